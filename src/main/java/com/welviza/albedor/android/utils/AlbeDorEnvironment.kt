/*
 * Works out which store billing module is bundled with the app, and checks whether the Huawei
 * payment apps are on the device. getCurrentStoreType tries to load each known billing class in a
 * fixed order and returns the first one that loads. Despite the log wording, this tests the
 * classpath, not the installed stores. getHuaweiPaymentEnvAvailable asks the package manager of
 * the application held by AlbeDorBridge for two Huawei packages.
 */
package com.welviza.albedor.android.utils

import android.content.pm.PackageManager
import com.welviza.albedor.logging.mdebug

object AlbeDorEnvironment {
    fun getCurrentStoreType(): StoreType {
        // Order decides ties: Google, then Huawei, OneStore, Samsung, XiaoMi, so a build that
        // carries both the Google and Huawei classes reports GOOGLE.
        return try {
            Class.forName("com.welviza.albedor.support.GooglePayBilling")
            mdebug("Google Play Store is installed")
            StoreType.GOOGLE
        } catch (e: ClassNotFoundException) {
            try {
                Class.forName("com.welviza.albedor.support.HuaWeiBilling")
                mdebug("Huawei Store is installed")
                StoreType.HUAWEI
            } catch (e: ClassNotFoundException) {
                try {
                    Class.forName("com.welviza.albedor.support.OneStoreBilling")
                    mdebug("OneStore is installed")
                    StoreType.ONESTORE
                } catch (e: ClassNotFoundException) {
                    try {
                        Class.forName("com.welviza.albedor.support.SamsungBilling")
                        mdebug("Samsung Store is installed")
                        StoreType.SAMSUNG
                    } catch (e: ClassNotFoundException) {
                        try {
                            Class.forName("com.welviza.albedor.support.XiaoMiBilling")
                            mdebug("XiaoMi Store is installed")
                            StoreType.XIAOMI
                        } catch (e: ClassNotFoundException) {
                            // Reached only when none of the five classes load, so a missing class
                            // never escapes as an exception.
                            mdebug("Unknown Payment Store")
                            StoreType.UNKNOWN
                        }
                    }
                }
            }
        }
    }

    fun getHuaweiPaymentEnvAvailable(): Boolean {
        try {
            val application = AlbeDorBridge.getApplication()
            // A null application skips this block and falls through to false.
            application?.also {
                // getPackageInfo throws NameNotFoundException for an absent package, so true is
                // returned only when both packages are present.
                it.packageManager.getPackageInfo("com.huawei.appmarket", 0)
                it.packageManager.getPackageInfo("com.huawei.hwid", 0)
                return true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            mdebug("Huawei payment env is not available")
        }
        return false
    }
}
