/*
 * Forwards every call unchanged to a wrapped PlugInterface, which callers can receive but not
 * build because the constructor is internal. The onDismiss and onShow methods turn argument-less
 * notifications into Listener calls by passing null.
 */
package cn.torsavio.albedor.android.converjava

import cn.torsavio.albedor.utils.PlugInterface

class PlugProxy internal constructor(private val plug: PlugInterface) {
    fun dismiss() {
        plug.dismiss()
    }

    fun dismissWidget() {
        plug.dismissWidget()
    }

    fun onDismiss(callback: Listener<Void?>) {
        plug.onDismiss{
            callback.onCallback(null)
        }
    }

    fun onShow(callback: Listener<Void?>) {
        plug.onShow {
            callback.onCallback(null)
        }
    }

    fun setWidgetStartPosition(isLeft: Boolean, heightPercentage: Int) {
        plug.setWidgetStartPosition(isLeft, heightPercentage)
    }

    fun show(isShowWidgetWhenUnloadSdk: Boolean) {
        plug.show(isShowWidgetWhenUnloadSdk)
    }

    fun showWidget() {
        plug.showWidget()
    }

}
