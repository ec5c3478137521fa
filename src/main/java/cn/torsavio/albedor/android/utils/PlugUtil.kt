/*
 * Implements PlugInterface by forwarding each call by name to the companion of
 * cn.torsavio.albedor.support.PlugUtil through ClazzUtil.invokeStaticMethod, passing the current
 * activity from ActivityUtil where the target takes one. The parameter-type arrays must match the
 * target signatures exactly; Boolean::class.java and Int::class.java name the primitive boolean
 * and int types.
 */
package cn.torsavio.albedor.android.utils

import android.app.Activity
import cn.torsavio.albedor.utils.PlugInterface
import com.torsavio.sdk.R

class PlugUtil : PlugInterface {
    override fun show(isShowWidgetWhenUnloadSdk: Boolean) {
        // The home screen opens only once a game role is known; otherwise a localized
        // not-logged-in toast is shown, and nothing happens if there is no current activity.
        if (AlbeDorBridge.currentGameRole != null) {
            AlbeDorBridge.trackingKit?.logSandboxEvent(
                "show_plug",
                mapOf("isShowWidgetWhenUnloadSdk" to isShowWidgetWhenUnloadSdk)
            );
            // getCurrentActivity may return null here, and it is passed through as is.
            ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.support.PlugUtil\$Companion", "startHome", arrayOf(ActivityUtil.getCurrentActivity(), isShowWidgetWhenUnloadSdk), arrayOf(Activity::class.java, Boolean::class.java));
        } else {
            ActivityUtil.getCurrentActivity()?.let {
                ToastUtil.showL(LanguageUtil.attachBaseContext(it.baseContext).getString(R.string.albedor_bbs_not_login_game))
            }
        }
    }

    override fun dismiss(){
        ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.support.PlugUtil\$Companion", "stopHome", arrayOf(ActivityUtil.getCurrentActivity()), arrayOf(Activity::class.java));
    }

    override fun showWidget() {
        ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.support.PlugUtil\$Companion", "startWidget", arrayOf(ActivityUtil.getCurrentActivity()), arrayOf(Activity::class.java));
    }

    override fun dismissWidget() {
        ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.support.PlugUtil\$Companion", "stopWidget", arrayOf(ActivityUtil.getCurrentActivity()), arrayOf(Activity::class.java));
    }

    override fun setWidgetStartPosition(isLeft: Boolean, heightPercentage: Int) {
        ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.support.PlugUtil\$Companion", "setWidgetStartPosition", arrayOf(ActivityUtil.getCurrentActivity(), isLeft, heightPercentage), arrayOf(Activity::class.java, Boolean::class.java, Int::class.java));
    }

    override fun onShow(callback: () -> Unit) {
        // Callbacks are passed as Kotlin Function0, so the target must declare a () -> Unit
        // parameter.
        ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.support.PlugUtil\$Companion", "onShow", arrayOf(callback), arrayOf(Function0::class.java));
    }

    override fun onDismiss(callback: () -> Unit) {
        ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.support.PlugUtil\$Companion", "onDismiss", arrayOf(callback), arrayOf(Function0::class.java));
    }
}
