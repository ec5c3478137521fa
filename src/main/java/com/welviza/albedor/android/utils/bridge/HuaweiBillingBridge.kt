/*
 * Forwards setAdjustReadOAID to a Huawei support class through reflection, but only when the
 * current store type is Huawei and that class can be found. For any other store it only logs. On a
 * Huawei build without the class, the call is skipped and nothing is logged.
 */
package com.welviza.albedor.android.utils.bridge

import android.content.Context
import android.util.Log
import com.welviza.albedor.android.utils.ClazzUtil
import com.welviza.albedor.android.utils.AlbeDorEnvironment
import com.welviza.albedor.android.utils.StoreType
import com.welviza.albedor.logging.minfo

class HuaweiBillingBridge {
    companion object {
        fun setAdjustReadOAID(context: Context) {
            if (AlbeDorEnvironment.currentStoreType == StoreType.HUAWEI) {
                if (ClazzUtil.checkClazz("com.welviza.albedor.support.HuaweiBillingUtils")) {
                    // The function is looked up on the nested $Companion class, because that is
                    // where a Kotlin companion's functions live. The context is declared as
                    // Context so the lookup matches that parameter type.
                    ClazzUtil.invokeStaticMethod("com.welviza.albedor.support.HuaweiBillingUtils\$Companion", "setAdjustReadOAID", arrayOf(context), arrayOf(Context::class.java))
                }
            } else {
                minfo("setAdjustReadOAID not support")
                Log.i("HuaweiBillingBridge: ", "HuaweiBillingUtils not found")
            }
        }
    }
}
