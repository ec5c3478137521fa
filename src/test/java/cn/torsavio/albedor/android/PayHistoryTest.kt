package cn.torsavio.albedor.android

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.torsavio.albedor.entities.GameRole
import com.torsavio.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayHistoryTest {
    @Test
    fun chargeHistoryListsThePlayersOrdersFromTheServer() {
        val game = SdkTestHost.startSdk()
        val player = SdkTestHost.loginAsGuest()
        MarsAlbeDor.setGameRole("r1", "Hero", "s1", "Server One", GameRole.ServerType.ANDROID, 3, 0, 0)
        val order = SdkTestHost.server.addPaidOrder(player.playerId, "gem_300", "s1", "Hero")
        SdkTestHost.server.addPaidOrder("another-player", "gem_60", "s1", "Other")
        MarsAlbeDor.showPlayerCenter(game)
        val centre = openStarted(game)
        centre.findViewById<View>(R.id.personalCenter_chargeHistory).performClick()
        val history = openStarted(centre)
        val list = history.findViewById<RecyclerView>(R.id.albedor_pay_history_layout)
        assertTrue(SdkTestHost.idleUntil { list.adapter!!.itemCount > 0 })
        assertEquals("only the player's own orders", 1, list.adapter!!.itemCount)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        assertEquals("300+30", text(R.id.albedor_pay_name))
        assertEquals("USD  4.99", text(R.id.albedor_pay_price))
        assertEquals(order.id, text(R.id.albedor_pay_id))
        assertEquals("s1", text(R.id.albedor_pay_server))
        assertEquals("Hero", text(R.id.albedor_pay_role))
        assertEquals("a single order is shown open", View.VISIBLE, row.findViewById<View>(R.id.albedor_pay_content_parent).visibility)
        row.findViewById<View>(R.id.albedor_pay_copy).performClick()
        val clip = (game.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(order.id, clip.getItemAt(0).text.toString())
    }
}
