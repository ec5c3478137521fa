/*
 * Defines the store codes and checks whether a payment channel belongs to the store the client
 * reports in Globals.clientInfo.storeCode.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.payment.entities.PayChannelType

class AppStoreConstant  {
    companion object {
        const val GOOGLE = "google"
        const val HUAWEI = "huawei"
        const val ONESTORE = "onestore"
        const val QOOAPP = "qooapp"
        const val SAMSUNG = "samsung"
        const val XIAOMI = "xiaomi"
        const val APPSTORE = "appstore"

        /**
         * Compares with the current store code. For example, "appstore" pairs only with
         * PayChannelType.IOS and "google" only with PayChannelType.GOOGLE. A store code not listed
         * here returns false for every channel.
         */
        fun isMatchStore(channelCode: PayChannelType): Boolean {
            when (Globals.clientInfo.storeCode) {
                GOOGLE -> {
                    return channelCode == PayChannelType.GOOGLE
                }
                HUAWEI -> {
                    return channelCode == PayChannelType.HUAWEI
                }
                QOOAPP -> {
                    return channelCode == PayChannelType.QOOAPP
                }
                XIAOMI -> {
                    return channelCode == PayChannelType.XIAOMI
                }
                APPSTORE -> {
                    return channelCode == PayChannelType.IOS
                }
                SAMSUNG -> {
                    return channelCode == PayChannelType.SAMSUNG
                }
                ONESTORE -> {
                    return channelCode == PayChannelType.ONESTORE
                }
                else -> return false
            }
        }
    }
}
