/*
 * Picks the billing implementation for a pay channel. Each store channel's class is created by
 * name through ClazzUtil.invokeClass and cast to AlbeDorBilling (Google's is CloudGoogleBilling in a
 * cloud game), and any other channel falls back to WebBilling.
 */
package cn.torsavio.albedor.android.payment

import cn.torsavio.albedor.android.utils.ClazzUtil
import cn.torsavio.albedor.android.utils.cloud.CloudGame
import cn.torsavio.albedor.payment.entities.PayChannelType

internal class AlbeDorBillingFactory(private var channelType: PayChannelType) {

    fun getInstance(): AlbeDorBilling {
        return when (channelType) {
            // The cast throws if the object returned by invokeClass is not a AlbeDorBilling.
            PayChannelType.GOOGLE -> ClazzUtil.invokeClass(googleBillingClassName) as AlbeDorBilling
            PayChannelType.QOOAPP -> ClazzUtil.invokeClass("cn.torsavio.albedor.support.QooappBilling") as AlbeDorBilling
            PayChannelType.ONESTORE -> ClazzUtil.invokeClass("cn.torsavio.albedor.support.OneStoreBilling") as AlbeDorBilling
            PayChannelType.HUAWEI -> ClazzUtil.invokeClass("cn.torsavio.albedor.support.HuaWeiBilling") as AlbeDorBilling
            PayChannelType.SAMSUNG -> ClazzUtil.invokeClass("cn.torsavio.albedor.support.SamsungBilling") as AlbeDorBilling
            PayChannelType.XIAOMI -> ClazzUtil.invokeClass("cn.torsavio.albedor.support.XiaoMiBilling") as AlbeDorBilling
            else -> WebBilling()
        }
    }
}

/** Google Play's billing class, which both factories create: CloudGoogleBilling in a cloud game. */
internal val googleBillingClassName: String
    get() = if (CloudGame.isCloudGame) "cn.torsavio.albedor.support.CloudGoogleBilling" else "cn.torsavio.albedor.support.GoogleBilling"
