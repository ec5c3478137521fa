package cn.torsavio.albedor.android

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentPackagesTest {
    @Test
    fun paymentPackagesAreTheServersCatalogueByChannel() {
        SdkTestHost.startSdk()
        SdkTestHost.loginAsGuest()
        val set = MarsAlbeDor.getPaymentPackages().outcome().getOrThrow()
        assertEquals(listOf("gem_60/google", "gem_300/google", "gem_300/webpay", "month_card/webpay"),
            set.packageList.map { "${it.productId}/${it.channel.code}" })
        assertEquals("gem_300-card" to "4.99", set.packageList[2].let { it.amountId to it.payPrice })
        assertEquals(listOf("US"), set.countryList.map { it.code })
        assertEquals(listOf("Google Play", "Web pay"), set.channelList.map { it.name })
    }
}
