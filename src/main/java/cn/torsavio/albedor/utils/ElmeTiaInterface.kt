/*
 * Contract for a showable component that reports show, dismissal and boolean status changes
 * through callbacks.
 */
package cn.torsavio.albedor.utils

interface ElmeTiaInterface {
    fun show()
    fun onDismiss(callback:()-> Unit)
    fun onStatusChanged(callback:(Boolean)-> Unit)
    fun onShow(callback:()-> Unit)
}
