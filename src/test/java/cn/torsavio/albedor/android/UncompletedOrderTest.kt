package cn.torsavio.albedor.android

import android.widget.TextView
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.globals.Language
import com.android.billingclient.api.PlayStore
import com.torsavio.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
    }
}
