/*
 * Calls setAdjustReadOAID on the HuaweiBillingUtils companion through reflection when that class
 * can be loaded, and otherwise only logs, so this code needs no compile-time link to it.
 */
package cn.torsavio.albedor.android.utils.bridge

import android.content.Context
import android.util.Log

import cn.torsavio.albedor.android.utils.ClazzUtil
import cn.torsavio.albedor.logging.minfo

class HuaweiBillingBridge {

    companion object {
        fun setAdjustReadOAID(context: Context) {
            if (ClazzUtil.checkClazz("cn.torsavio.albedor.support.HuaweiBillingUtils")) {
                // The companion name with \$ and the Context parameter type must match the target
                // method exactly for the reflective lookup to succeed.
                ClazzUtil.invokeStaticMethod(
                    "cn.torsavio.albedor.support.HuaweiBillingUtils\$Companion",
                    "setAdjustReadOAID",
                    arrayOf(context),
                    arrayOf(Context::class.java)
                )
            } else {
                minfo("HuaweiBillingUtils not found")
                Log.i("HuaweiBillingBridge: ", "HuaweiBillingUtils not found")
            }
        }
    }
}
