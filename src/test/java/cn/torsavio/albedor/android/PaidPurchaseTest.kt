package cn.torsavio.albedor.android

import android.widget.TextView
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.payment.entities.DeliveryStatus
import cn.torsavio.albedor.payment.entities.PurchaseStatus
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayStore
import com.torsavio.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaidPurchaseTest {
    @Test
    fun paidPurchaseIsVerifiedOnRetryConsumedAndDelivered() {
        startWithRole()
        PlayStore.answer = PayingStore
        // the first verification answers "could retry": the player tries again
        SdkTestHost.server.setVerification(1000003)
        val purchase = buy("gem_60")
        val retry = R.id.albedor_common_dialog_notitle_sure
        dialogShown { it.findViewById<TextView>(retry) != null }.findViewById<TextView>(retry).performClick()
        val result = purchase.outcome().getOrThrow()
        val order = SdkTestHost.server.orders().single()
        assertEquals(listOf(order.id, PurchaseStatus.PURCHASED, DeliveryStatus.SUCCESS, "GPA.${order.id}"),
            listOf(result.orderId, result.purchaseStatus, result.deliveryStatus, result.channelOrderId))
        assertEquals("settled" to "send_ok", order.payStatus to order.sendStatus)
        // consumed at the store and no longer kept by the SDK
        assertTrue(PlayStore.owned(BillingClient.ProductType.INAPP).isEmpty())
        assertTrue(AlbeDorBridge.baseAlbeDor!!.engine.paymentOrderStorage.allKeys().isEmpty())
    }
}
