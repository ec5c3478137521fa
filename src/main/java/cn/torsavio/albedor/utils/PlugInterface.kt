/*
 * Contract for a showable panel with a separately controlled widget, its start position, and show
 * and dismiss callbacks.
 */
package cn.torsavio.albedor.utils

interface PlugInterface {
    fun show(isShowWidgetWhenUnloadSdk: Boolean)
    fun dismiss()
    fun showWidget()
    fun dismissWidget()
    fun setWidgetStartPosition(isLeft: Boolean, heightPercentage: Int)
    fun onDismiss(callback: () -> Unit)
    fun onShow(callback: () -> Unit)
}
