package cn.torsavio.albedor.android

import cn.torsavio.albedor.VerifyRewardTick
import cn.torsavio.albedor.android.converjava.Listener
import cn.torsavio.albedor.android.entity.PackageSettings
import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.support.PlugUtil
import com.elmetia.open.ElmeTia
import com.elmetia.open.KTAccountManager
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** ElmeTia forum and rewards, reward verification tick, Plug forum. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class CommunityTest {
    companion object {
        val heard: MutableList<String> = Collections.synchronizedList(mutableListOf())
        val player by lazy {
            SdkTestHost.server.setConfig("forum_allowed", true)
            SdkTestHost.server.setConfig("plug_allowed", true)
            SdkTestHost.startSdk()
            SdkTestHost.loginAsGuest()
        }

        fun <T> hear(what: String) = object : Listener<T> { override fun onCallback(t: T) { heard += what } }
        fun exchanges(messageId: String) =
            SdkTestHost.server.events().filter { it.path == "/player/elmetia/activity-exchange" && it.fields["msg_id"] == messageId }
        fun record(messageId: String) = Globals.persistent["elmetia_reward_for_message_id_$messageId"]
    }

    /** The facade keeps the first kit's events (Robolectric makes a kit per test): the listeners run here. */
    @Test
    fun a_theForumOpensForAPlayerWithARoleAndItsRewardsAreVerified() {
        player
        // without a game role neither forum opens
        MarsAlbeDor.elmeTia.show()
        SdkTestHost.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please log in to the game first.", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        MarsAlbeDorJava.getPlug().show(true)
        SdkTestHost.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please log in to the game first.", ShadowToast.getTextOfLatestToast())
        assertTrue(!PlugUtil.isHomeShown && !ElmeTia.isShowing)

        MarsAlbeDor.setGameRole("r5", "Bard", "s3", "Three", GameRole.ServerType.UNSET, 8, 0, 0)
        MarsAlbeDorJava.getElmeTia().onShow(hear<Void?>("shown"))
        MarsAlbeDorJava.getBackgroundEvents().addPlaybackStartedListener(hear("playback started"))
        MarsAlbeDorJava.getBackgroundEvents().addPlaybackFinishedListener(hear("playback finished"))
        MarsAlbeDorJava.getElmeTia().show()
        assertTrue(ElmeTia.isShowing)
        assertEquals("${PackageSettings.get("game_code")}_${player.playerId}", KTAccountManager.currentAccount().gameUserId)
        assertEquals("en", ElmeTia.language)
        ElmeTia.playSound()
        assertEquals(listOf("shown", "playback started", "playback finished"), heard)

        ElmeTia.dispatchReward("msg-1", listOf("gems x10"))
        assertTrue(SdkTestHost.idleUntil { record("msg-1").isEmpty() })
        val exchange = exchanges("msg-1").single().fields
        assertEquals(listOf("r5", "s3", player.playerId, "${PackageSettings.get("game_code")}_${player.playerId}"),
            listOf(exchange["role_id"], exchange["server_id"], exchange["player_id"], exchange["uid"]))
    }

    @Test
    fun b_aRewardTheServerDidNotExchangeIsVerifiedAgainByTheTick() {
        player
        SdkTestHost.server.refuseExchanges(1)
        ElmeTia.dispatchReward("msg-2", listOf("gold x100"))
        assertTrue(SdkTestHost.idleUntil { exchanges("msg-2").size == 1 })
        SdkTestHost.idleUntil(300) { false }
        assertTrue(record("msg-2").isNotEmpty())
        VerifyRewardTick()
        assertTrue(SdkTestHost.idleUntil { record("msg-2").isEmpty() })
        assertTrue(exchanges("msg-2").size >= 2)
    }

    @Test
    fun c_thePlugForumAndItsWidgetOpenAndClose() {
        player
        val plug = MarsAlbeDorJava.getPlug()
        plug.onShow(hear<Void?>("plug shown"))
        plug.onDismiss(hear<Void?>("plug dismissed"))
        plug.show(true)
        assertTrue(PlugUtil.isHomeShown && PlugUtil.showWidgetWhenUnload)
        plug.dismiss()
        assertTrue(!PlugUtil.isHomeShown)
        assertEquals(listOf("plug shown", "plug dismissed"), heard.filter { it.startsWith("plug") })
        plug.setWidgetStartPosition(true, 40)
        plug.showWidget()
        assertTrue(PlugUtil.isWidgetShown && PlugUtil.widgetOnLeft && PlugUtil.widgetHeightPercentage == 40)
        plug.dismissWidget()
        assertTrue(!PlugUtil.isWidgetShown)
    }
}
