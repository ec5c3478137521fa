/*
 * Routes activity results to optional modules by request code, printing every call to standard
 * output first. Only HUAWEI_PAY_RESULT_CODE is handled, and other codes are ignored. Its handler
 * is found by class name at run time, so the module may be absent.
 */
package com.welviza.albedor.android.utils

import android.content.Intent

object CallbackManager {
    const val HUAWEI_PAY_RESULT_CODE = 60001

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val text = "CallbackManager ${requestCode} ${resultCode} ${data}"
        println(text)
        when (requestCode) {
            HUAWEI_PAY_RESULT_CODE -> {
                // 华为支付
                if (ClazzUtil.checkClazz("com.welviza.albedor.support.HuaWeiPayUtil")) {
                    val args = arrayOf<Any?>(requestCode, resultCode, data)
                    val parameterTypes = arrayOf<Class<*>>(
                        Int::class.java,
                        Int::class.java,
                        Intent::class.java
                    )
                    // The Int, Int, Intent types must match the declared signature exactly,
                    // because getDeclaredMethod looks the method up by them.
                    ClazzUtil.invokeStaticMethod(
                        "com.welviza.albedor.support.HuaWeiPayUtil\$Companion",
                        "onActivityResult",
                        args,
                        parameterTypes
                    )
                }
            }
            else -> {}
        }
    }
}
