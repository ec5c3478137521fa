package cn.torsavio.albedor.android

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.payment.exceptions.WillReachMaxLimitReason
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    @Test
    fun purchaseNeedsARoleAndAProductOnSaleShowsALimitAnswerAndEndsUnpaid() {
        SdkTestHost.startSdk()
        SdkTestHost.loginAsGuest()
        assertEquals("currentGameRole is null", MarsAlbeDor.purchase("gem_60", "").outcome().exceptionOrNull()?.message)
        MarsAlbeDor.setGameRole("role-1", "Hero", "s1", "Server 1", GameRole.ServerType.ANDROID, 10, 1, 100)
        assertEquals("ChannelList is Empty: no_such_gem", buy("no_such_gem").outcome().exceptionOrNull()?.message)
        // the server refuses the order: the player is told how much is left
        SdkTestHost.server.setOrderError(4004, "30")
        val refused = buy("gem_60")
        val dialog = dialogShown { it is AlertDialog } as AlertDialog
        assertEquals("You can spend 30 more this month.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(refused.outcome().exceptionOrNull() is WillReachMaxLimitReason)
        // the Play Billing stand-in answers unpaid: the order placed stays pending
        assertEquals("Store payment FAILED", buy("gem_60", "chest-7").outcome().exceptionOrNull()?.message)
        val order = SdkTestHost.server.orders().single()
        assertEquals("pending" to "role-1", order.payStatus to order.roleId)
        assertTrue(order.optionalParams.contains("chest-7"))
    }
}
