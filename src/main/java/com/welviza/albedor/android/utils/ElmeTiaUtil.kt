/*
 * Implements ElmeTiaInterface by forwarding each call through reflection to the companion of the
 * support ElmeTiaUtil class, so that module is reached only by class name. The callback methods
 * pass the Kotlin function as the single argument, and Function0 or Function1 is the parameter
 * type used to look the method up. show opens the support view only when a current game role
 * exists, logging a sandbox event first; otherwise it shows a localized not-logged-in toast.
 */
package com.welviza.albedor.android.utils

import com.welviza.albedor.R
import com.welviza.albedor.utils.ElmeTiaInterface
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

class ElmeTiaUtil : ElmeTiaInterface {

    override fun onStatusChanged(callback: (state: Boolean) -> Unit) {
        ClazzUtil.invokeStaticMethod(
            "com.welviza.albedor.support.ElmeTiaUtil\$Companion",
            "setOnActivityStatusChangedListener",
            arrayOf(callback),
            arrayOf(Function1::class.java),
        )
    }


    override fun onDismiss(callback: () -> Unit) {
        ClazzUtil.invokeStaticMethod(
            "com.welviza.albedor.support.ElmeTiaUtil\$Companion",
            "onDismiss",
            arrayOf(callback),
            arrayOf(Function0::class.java),
        )
    }

    override fun onShow(callback: () -> Unit) {
        ClazzUtil.invokeStaticMethod(
            "com.welviza.albedor.support.ElmeTiaUtil\$Companion",
            "onShow",
            arrayOf(callback),
            arrayOf(Function0::class.java),
        )
    }

    override fun show() {
        if (AlbeDorBridge.getCurrentGameRole() != null) {
            AlbeDorBridge.getTrackingKit()?.logSandboxEvent("show_elmetia", null)
            ClazzUtil.invokeStaticMethod(
                "com.welviza.albedor.support.ElmeTiaUtil\$Companion",
                "show",
                arrayOf(),
                arrayOf(),
            )
        } else {
            // When there is no current activity, nothing is shown at all.
            val currentActivity = ActivityUtil.getCurrentActivity()
            if (currentActivity != null) {
                val context = currentActivity.baseContext
                val context2 = LanguageUtil.attachBaseContext(context)
                val noLoginTips = context2.getString(R.string.albedor_bbs_not_login_game)
                ToastUtil.showL(noLoginTips)
            }
        }
    }
}
