/*
 * Picks the billing implementation for a payment channel type. Store channels are loaded by class
 * name through ClazzUtil and cast to AlbeDorBilling, and every other type gets a new WebBilling. A
 * new instance is produced on each getInstance call.
 */
package com.welviza.albedor.android.payment

import com.welviza.albedor.android.utils.ClazzUtil
import com.welviza.albedor.payment.entities.PayChannelType

/**
 * 区分 商店支付 和 网络支付
 */
class AlbeDorBillingFactory(private var channelType: PayChannelType) {

    fun getInstance(): AlbeDorBilling {
        // The "as" cast throws if the loaded object is missing or is not a AlbeDorBilling; adding
        // a channel means adding a branch with its class name here.
        return when (channelType) {

            PayChannelType.GOOGLE -> {
                ClazzUtil.invokeClass("com.welviza.albedor.support.GooglePayBilling") as AlbeDorBilling
            }

            PayChannelType.QOOAPP -> {
                ClazzUtil.invokeClass("com.welviza.albedor.support.QooappBilling") as AlbeDorBilling
            }

            PayChannelType.ONESTORE -> {
                ClazzUtil.invokeClass("com.welviza.albedor.support.OneStoreBilling") as AlbeDorBilling
            }

            PayChannelType.HUAWEI -> {
                ClazzUtil.invokeClass("com.welviza.albedor.support.HuaWeiBilling") as AlbeDorBilling
            }

            PayChannelType.SAMSUNG -> {
                ClazzUtil.invokeClass("com.welviza.albedor.support.SamsungBilling") as AlbeDorBilling
            }

            PayChannelType.XIAOMI -> {
                ClazzUtil.invokeClass("com.welviza.albedor.support.XiaoMiBilling") as AlbeDorBilling
            }

            else -> WebBilling()
        }
    }
}
