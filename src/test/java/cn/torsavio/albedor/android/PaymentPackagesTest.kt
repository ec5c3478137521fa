package cn.torsavio.albedor.android

import android.app.Application
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class PaymentPackagesTest {
    @Test
    @Config(application = Application::class)
    fun a_beforeTheSdkIsInitialisedPaymentPackagesAreRejected() {
        assertNull(AlbeDorBridge.baseAlbeDor)
        assertEquals("albedor sdk not init", MarsAlbeDor.getPaymentPackages().outcome().exceptionOrNull()?.message)
    }

    @Test
    fun b_paymentPackagesAreTheServersCatalogueByChannel() {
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
