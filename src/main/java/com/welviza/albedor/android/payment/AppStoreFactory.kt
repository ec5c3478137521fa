/*
 * Turns a store code into a billing adapter by passing a fixed class name to
 * ClazzUtil.invokeClass, so each store implementation is found by name at runtime. A code outside
 * the six listed cases, or a null from the lookup, leaves result null, and the method throws
 * instead of returning null.
 */
package com.welviza.albedor.android.payment

import com.welviza.albedor.android.utils.ClazzUtil

class AppStoreFactory(private val appStoreCode: String) {

    @Throws(Exception::class)
    fun getInstance(): AlbeDorBilling {
        var result: Any? = null
        when (appStoreCode) {
            "qooapp" ->
                result = ClazzUtil.invokeClass("com.welviza.albedor.support.QooappBilling")
            "google" ->
                result = ClazzUtil.invokeClass("com.welviza.albedor.support.GooglePayBilling")
            "samsung" ->
                result = ClazzUtil.invokeClass("com.welviza.albedor.support.SamsungBilling")
            "xiaomi" ->
                result = ClazzUtil.invokeClass("com.welviza.albedor.support.XiaoMiBilling")
            "onestore" ->
                result = ClazzUtil.invokeClass("com.welviza.albedor.support.OneStoreBilling")
            "huawei" ->
                result = ClazzUtil.invokeClass("com.welviza.albedor.support.HuaWeiBilling")

        }

        if (result == null) {
            throw Exception("Not support store: $appStoreCode")
        }

        // The unchecked cast throws ClassCastException if the created object does not implement
        // AlbeDorBilling.
        return result as AlbeDorBilling
    }

}
