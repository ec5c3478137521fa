/*
 * Callback that receives a tapped row's view and the item bound to it.
 */
package cn.torsavio.albedor.android.adapter

import android.view.View

interface OnItemClickListener<T> {
    fun onItemClick(v: View?, t: T)
}
