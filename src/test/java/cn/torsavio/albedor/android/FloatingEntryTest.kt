package cn.torsavio.albedor.android

import android.view.View
import cn.torsavio.albedor.WebURLKit
import cn.torsavio.albedor.android.activity.AlbeDorPersonalCenterActivity
import cn.torsavio.albedor.android.activity.AlbeDorShareActivity
import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import com.torsavio.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FloatingEntryTest {
    @Test
    fun floatingEntryMenuOpensThePlayerCenterAndItsOtherEntriesAndHides() {
        SdkTestHost.server.setConfig("forum_allowed", true)
        val game = SdkTestHost.startSdk()
        SdkTestHost.loginAsGuest()
        MarsAlbeDor.showFloatingEntry(game)
        assertTrue(SdkTestHost.idleUntil { game.findViewById<View>(R.id.floatingEntryView)?.isShown == true })
        val entry = game.findViewById<View>(R.id.floatingEntryView)
        val menu = listOf(R.id.floatingActionLayout1, R.id.floatingActionLayout3, R.id.floatingActionLayout4, R.id.floatingActionLayout5)
        assertTrue("the menu starts closed", menu.none { game.findViewById<View>(it).isShown })
        entry.performClick()
        assertTrue("a tap opens the menu", menu.all { game.findViewById<View>(it).isShown })

        fun press(button: Int) = game.findViewById<View>(button).performClick().let { shadowOf(game).nextStartedActivity }
        assertEquals(AlbeDorPersonalCenterActivity::class.java.name, press(R.id.floatingActionButton1).component!!.className)
        assertEquals(AlbeDorShareActivity::class.java.name, press(R.id.floatingActionButton4).component!!.className)
        assertEquals(WebURLKit.customerServiceUrl, press(R.id.floatingActionButton5).getStringExtra(AlbeDorWebActivity.URL))
        // the forum needs a game role: without one the entry only says so
        game.findViewById<View>(R.id.floatingActionButton3).performClick()
        SdkTestHost.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(game.getString(R.string.albedor_bbs_not_login_game), ShadowToast.getTextOfLatestToast())

        MarsAlbeDor.hideFloatingEntry()
        assertTrue(SdkTestHost.idleUntil { !entry.isShown })
    }

    @Test
    fun floatingEntryShownFromAnotherActivityAppearsInIt() {
        MarsAlbeDor.showFloatingEntry(SdkTestHost.startSdk())
        val next = SdkTestHost.startSdk()
        MarsAlbeDor.showFloatingEntry(next)
        assertTrue(SdkTestHost.idleUntil { next.findViewById<View>(R.id.floatingEntryView)?.isShown == true })
    }
}
