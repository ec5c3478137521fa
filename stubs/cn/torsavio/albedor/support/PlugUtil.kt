/*
 * Stand-in for the optional community-panel module's PlugUtil (cn.torsavio.albedor.support, not in
 * this checkout), which the SDK looks up by name and calls through its Companion by reflection
 * (android/utils/PlugUtil.kt, AlbeDorBridge). It keeps the panel's state: started, panel (home)
 * and widget shown, widget position; opening and closing the panel call the onShow/onDismiss
 * callbacks.
 */
package cn.torsavio.albedor.support

import android.app.Activity

class PlugUtil {
    companion object {
        var isInitialized = false
            private set
        var isHomeShown = false
            private set
        var isWidgetShown = false
            private set
        var showWidgetWhenUnload = false
            private set
        var widgetOnLeft = false
            private set
        var widgetHeightPercentage = 0
            private set

        private var onShowCallback: (() -> Unit)? = null
        private var onDismissCallback: (() -> Unit)? = null

        fun init(activity: Activity?) {
            isInitialized = activity != null
        }

        fun startHome(activity: Activity?, isShowWidgetWhenUnloadSdk: Boolean) {
            if (!isInitialized || activity == null || isHomeShown) return
            isHomeShown = true
            showWidgetWhenUnload = isShowWidgetWhenUnloadSdk
            onShowCallback?.invoke()
        }

        fun stopHome(activity: Activity?) {
            if (!isHomeShown) return
            isHomeShown = false
            onDismissCallback?.invoke()
        }

        fun startWidget(activity: Activity?) {
            if (isInitialized && activity != null) isWidgetShown = true
        }

        fun stopWidget(activity: Activity?) {
            isWidgetShown = false
        }

        fun setWidgetStartPosition(activity: Activity?, isLeft: Boolean, heightPercentage: Int) {
            widgetOnLeft = isLeft
            widgetHeightPercentage = heightPercentage
        }

        fun onShow(callback: () -> Unit) {
            onShowCallback = callback
        }

        fun onDismiss(callback: () -> Unit) {
            onDismissCallback = callback
        }
    }
}
