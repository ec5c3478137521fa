package cn.torsavio.albedor.android

import cn.torsavio.albedor.android.utils.cloud.CloudGame
import cn.torsavio.albedor.payment.entities.DeliveryStatus
import cn.torsavio.albedor.payment.entities.PurchaseStatus
import cn.torsavio.albedor.payment.exceptions.UnknownReason
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CloudPurchaseTest {
    @Test
    fun cloudPurchaseFailsUnpaidAndWhenPaidIsVerifiedAndConsumedThroughTheCloud() {
        val application = RuntimeEnvironment.getApplication()
        val phone = CloudGameExample.connectCloudPhone(application)
        CloudGameExample.setUp(application)
        startWithRole()
        // the cloud phone's store answers unpaid
        assertEquals("Store payment FAILED", buy("gem_60").outcome().exceptionOrNull()?.message)
        phone.paid = true
        val result = buy("gem_60").outcome().getOrThrow()
        val order = SdkTestHost.server.orders().last()
        assertEquals(listOf(order.id, PurchaseStatus.PURCHASED, DeliveryStatus.SUCCESS, "GPA.${order.id}", "settled"),
            listOf(result.orderId, result.purchaseStatus, result.deliveryStatus, result.channelOrderId, order.payStatus))
        // the token the server verified was consumed through the cloud: it can't be consumed again
        assertTrue(CloudGame.googlePayConsume(order.token).outcome().exceptionOrNull() is UnknownReason)
    }
}
