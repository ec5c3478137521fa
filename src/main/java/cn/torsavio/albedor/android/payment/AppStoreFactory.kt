package cn.torsavio.albedor.android.payment

import cn.torsavio.albedor.android.utils.ClazzUtil

/**
 * Maps a store code to a billing class loaded by name, so only the store modules packaged with the
 * app can be created. In a cloud game, Google's is CloudGoogleBilling.
 */
class AppStoreFactory(private val appStoreCode: String) {

    @Throws(Exception::class)
    fun getInstance(): AlbeDorBilling {
        // Codes are matched exactly and case-sensitively; any other code falls through to null.
        var billing = when (appStoreCode) {
            "google" -> ClazzUtil.invokeClass(googleBillingClassName)
            "huawei" -> ClazzUtil.invokeClass("cn.torsavio.albedor.support.HuaWeiBilling")
            "qooapp" -> ClazzUtil.invokeClass("cn.torsavio.albedor.support.QooappBilling")
            "xiaomi" -> ClazzUtil.invokeClass("cn.torsavio.albedor.support.XiaoMiBilling")
            "samsung" -> ClazzUtil.invokeClass("cn.torsavio.albedor.support.SamsungBilling")
            "onestore" -> ClazzUtil.invokeClass("cn.torsavio.albedor.support.OneStoreBilling")
            else -> null
        }
        // The cast fails with a ClassCastException if the loaded class does not implement
        // AlbeDorBilling.
        if (billing != null) return billing as AlbeDorBilling
        throw Exception("Not support store: $appStoreCode")
    }
}
