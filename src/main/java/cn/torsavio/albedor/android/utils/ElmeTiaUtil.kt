/*
 * Implements ElmeTiaInterface by forwarding each call through ClazzUtil.invokeStaticMethod to the
 * Companion of cn.torsavio.albedor.support.ElmeTiaUtil. Each call passes the class name, method
 * name, arguments and parameter types. Only show has logic of its own: it checks for a current
 * game role first.
 */
package cn.torsavio.albedor.android.utils

import cn.torsavio.albedor.utils.ElmeTiaInterface
import com.torsavio.sdk.R

class ElmeTiaUtil : ElmeTiaInterface {

    override fun onStatusChanged(callback: (Boolean) -> Unit) {
        // Kotlin lambdas are passed with Function1 or Function0 as the declared parameter type, so
        // the method lookup matches the lambda's arity.
        ClazzUtil.invokeStaticMethod(
            "cn.torsavio.albedor.support.ElmeTiaUtil\$Companion",
            "setOnActivityStatusChangedListener",
            arrayOf<Any>(callback),
            arrayOf(Function1::class.java)
        )
    }

    override fun onDismiss(callback: () -> Unit) {
        ClazzUtil.invokeStaticMethod(
            "cn.torsavio.albedor.support.ElmeTiaUtil\$Companion",
            "onDismiss",
            arrayOf<Any>(callback),
            arrayOf(Function0::class.java)
        )
    }

    override fun onShow(callback: () -> Unit) {
        ClazzUtil.invokeStaticMethod(
            "cn.torsavio.albedor.support.ElmeTiaUtil\$Companion",
            "onShow",
            arrayOf<Any>(callback),
            arrayOf(Function0::class.java)
        )
    }

    override fun show() {
        // With a role, a show_elmetia sandbox event is logged first, and that step is skipped if
        // trackingKit is null. Without a role, a not-logged-in toast appears only if there is a
        // current activity.
        if (AlbeDorBridge.currentGameRole != null) {
            AlbeDorBridge.trackingKit?.logSandboxEvent("show_elmetia", null)
            ClazzUtil.invokeStaticMethod(
                "cn.torsavio.albedor.support.ElmeTiaUtil\$Companion",
                "show",
                arrayOf<Any>(),
                arrayOf()
            )
        } else {
            val activity = ActivityUtil.getCurrentActivity()
            activity?.let {
                // The base context is wrapped so the message follows the AlbeDor language rather
                // than the system one.
                ToastUtil.showL(
                    LanguageUtil.attachBaseContext(activity.baseContext)
                        .getString(R.string.albedor_bbs_not_login_game))
            }
        }
    }
}
