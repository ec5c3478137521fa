/*
 * Single-method callback type that the proxies use to forward values.
 */
package cn.torsavio.albedor.android.converjava

interface Listener<T> {
    fun onCallback(t: T)
}
