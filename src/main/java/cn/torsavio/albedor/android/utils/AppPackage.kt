/*
 * Picks the payment store by probing for billing support classes, and checks whether Huawei
 * payment prerequisites are installed. getStoreType tries Google, Huawei, OneStore, Samsung and
 * XiaoMi in that order and returns the first class found. If several are present the earliest
 * wins, and UNKNOWN comes back when none are. getHuaweiPaymentEnvAvailable queries installed
 * packages through the bridge's application.
 */
package cn.torsavio.albedor.android.utils

import android.content.pm.PackageManager
import cn.torsavio.albedor.logging.mdebug

object AppPackage {

    /**
     * 获取渠道类型
     */
    fun getStoreType(): StoreType {
        // Each nested catch moves on to the next candidate only when the previous class is absent.
        try {
            Class.forName("cn.torsavio.albedor.support.GoogleBilling")
            mdebug("Google Play Store is installed")
            return StoreType.GOOGLE
        } catch (e: ClassNotFoundException) {
            try {
                Class.forName("cn.torsavio.albedor.support.HuaWeiBilling")
                mdebug("Huawei Store is installed")
                return StoreType.HUAWEI
            } catch (e: ClassNotFoundException) {
                try {
                    Class.forName("cn.torsavio.albedor.support.OneStoreBilling")
                    mdebug("OneStore is installed")
                    return StoreType.ONESTORE
                } catch (e: ClassNotFoundException) {
                    try {
                        Class.forName("cn.torsavio.albedor.support.SamsungBilling")
                        mdebug("Samsung Store is installed")
                        return StoreType.SAMSUNG
                    } catch (e: ClassNotFoundException) {
                        try {
                            Class.forName("cn.torsavio.albedor.support.XiaoMiBilling")
                            mdebug("XiaoMi Store is installed")
                            return StoreType.XIAOMI
                        } catch (e: ClassNotFoundException) {
                            mdebug("Unknown Payment Store")
                            return StoreType.UNKNOWN
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取华为支付需要的环境是否具备
     */
    fun getHuaweiPaymentEnvAvailable(): Boolean {
        try {
            // Both Huawei packages must be installed: the first missing one throws
            // NameNotFoundException and yields false, and a null application also yields false.
            AlbeDorBridge.application?.let {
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
