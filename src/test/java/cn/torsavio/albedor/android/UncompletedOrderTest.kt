package cn.torsavio.albedor.android

import android.widget.TextView
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.globals.Language
import cn.torsavio.albedor.payment.entities.PurchaseStatus
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayStore
import com.torsavio.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UncompletedOrderTest {
    private val storedOrders get() = AlbeDorBridge.baseAlbeDor!!.engine.paymentOrderStorage.allKeys()

    @Test
    fun aPaidOrderLeftUnverifiedIsVerifiedAfterTheNextStart() {
        startWithRole()
        PlayStore.answer = PayingStore
        SdkTestHost.server.setVerification(1000003)
        val purchase = buy("gem_60")
        // the player does not retry the verification: the paid order stays stored
        val close = R.id.albedor_common_dialog_notitle_cancel
        dialogShown { it.findViewById<TextView>(close) != null }.findViewById<TextView>(close).performClick()
        purchase.outcome().getOrThrow()
        val order = SdkTestHost.server.orders().single()
        assertEquals("pending", order.payStatus)
        assertEquals(1, storedOrders.size)
        // the next start: the game's application and activity start the SDK again
        MarsAlbeDor.preInitialize(RuntimeEnvironment.getApplication(), false, Language.ENGLISH)
        Robolectric.buildActivity(StartExample.GameActivity::class.java).setup()
        assertTrue(SdkTestHost.idleUntil { order.payStatus == "settled" })
        assertTrue(SdkTestHost.idleUntil { storedOrders.isEmpty() })
        // the start's consume had no store chosen: buying the product again meets the owned purchase,
        // which is verified as the old order and consumed; the new order is left unpaid
        ShadowToast.reset()
        val rebuy = buy("gem_60").outcome().getOrThrow()
        assertEquals(PurchaseStatus.CANCELLED, rebuy.purchaseStatus)
        // the owned purchase's toast, then the consumed old order's
        assertTrue(SdkTestHost.idleUntil { ShadowToast.shownToastCount() == 2 })
        val text = RuntimeEnvironment.getApplication().getString(R.string.albedor_detail_uncomplete_order)
        assertEquals(text, ShadowToast.getTextOfLatestToast())
        val newOrder = SdkTestHost.server.orders().single { it !== order }
        assertEquals(newOrder.id, rebuy.orderId)
        assertEquals("settled" to "pending", order.payStatus to newOrder.payStatus)
        assertTrue(PlayStore.owned(BillingClient.ProductType.INAPP).isEmpty())
    }
}
