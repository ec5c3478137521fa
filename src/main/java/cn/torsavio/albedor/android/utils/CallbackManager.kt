/*
 * Routes activity results by request code. The Huawei payment code goes by reflection to
 * HuaWeiPayUtil's companion, and only when that class exists. The screen-capture code goes to
 * ScreenCastUtil, and any other code is ignored.
 */
package cn.torsavio.albedor.android.utils

import android.content.Intent

object CallbackManager {

    /**
     * Callers starting the Huawei payment flow must use this request code for the result to reach
     * the Huawei handler.
     */
    const val HUAWEI_PAY_RESULT_CODE = 60001

    // 录屏截图请求码
    const val MEDIA_PROJECTION_REQUEST_CODE = 60002

    /**
     * 最终返回逻辑
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        println("CallbackManager $requestCode $resultCode $data")
        when (requestCode) {
            HUAWEI_PAY_RESULT_CODE -> {
                // 华为SDK
                if (ClazzUtil.checkClazz("cn.torsavio.albedor.support.HuaWeiPayUtil")) {
                    // Primitive int classes make the lookup match an onActivityResult(Int, Int,
                    // Intent?) signature.
                    ClazzUtil.invokeStaticMethod(
                        "cn.torsavio.albedor.support.HuaWeiPayUtil\$Companion",
                        "onActivityResult",
                        arrayOf(requestCode, resultCode, data),
                        arrayOf(
                            Int::class.javaPrimitiveType as Class<*>,
                            Int::class.javaPrimitiveType as Class<*>,
                            Intent::class.java
                        )
                    )
                }
            }
            MEDIA_PROJECTION_REQUEST_CODE -> {
                ScreenCastUtil.onActivityResult(requestCode, resultCode, data)
            }
            else -> {}
        }
    }
}
