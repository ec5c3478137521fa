package cn.torsavio.albedor.android

import cn.torsavio.albedor.android.entity.PackageSettings
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.RewardedAdCallback
import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.entities.SubscribeInfo
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.globals.Language
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.tiktok.TikTokBusinessSdk
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner

/** Settings and info, game roles, rewarded ad. Tests run in name order. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SettingsAndRolesTest {
    companion object {
        val player by lazy {
            // the game's ad unit, served with the third-party tokens
            SdkTestHost.server.thirdPartyTokens = buildJsonObject {
                putJsonObject("adjust") {}
                putJsonObject("admob") { put("daily_bonus", "ca-app-pub-test/daily") }
            }
            SdkTestHost.startSdk()
            SdkTestHost.loginAsGuest()
        }
    }

    private val player get() = Companion.player

    private class AdCalls : RewardedAdCallback {
        val calls = mutableListOf<String>()
        override fun onRewardedAdLoaded() { calls += "loaded" }
        override fun onRewardedAdFailed(errorMessage: String?) { calls += "failed: $errorMessage" }
        override fun onRewardedAdOpened() { calls += "opened" }
        override fun onRewardedAdReward() { calls += "reward" }
        override fun onRewardedAdClosed() { calls += "closed" }
    }

    private fun showAd(name: String): List<String> {
        val ad = AdCalls()
        MarsAlbeDor.showRewardedAd(name, "chest-3", ad)
        SdkTestHost.idleUntil { ad.calls.lastOrNull().let { it == "closed" || it?.startsWith("failed") == true } }
        return ad.calls
    }

    @Test
    fun a_firstActivityLogsInitDoneAndTheChannelOfPlayerAndDevice() {
        player
        MarsAlbeDor.onFirstActivityCreated()
        assertTrue(FirebaseAnalytics.getInstance(AlbeDorBridge.application!!).events.any { it.first == "sdk_init_done" })
        val channels = TrackedEvents.named("sdk_update_channel")
        assertEquals(setOf(player.playerId, PackageSettings.get("deviceId")), channels.map { it.str("uuid") }.toSet())
        // the channel is the attribution Adjust gave this install
        assertTrue(channels.all { it.str("channel") == "Organic" })
    }

    @Test
    fun b_settingsAndInfoReadBackThroughTheFacade() {
        player
        MarsAlbeDor.setDebug(true)
        assertTrue(Globals.isDebug)
        MarsAlbeDor.purchasedReachedLevelMoney = 9.99
        assertEquals(9.99, MarsAlbeDorJava.getPurchasedReachedLevelMoney(), 0.0)
        assertEquals("7.17.25", MarsAlbeDor.releaseInfo.version)
        assertEquals(player.playerId, MarsAlbeDorJava.getCurrentPlayer().playerId)
        // the channel info carries the device, the attribution and the push token subscribed at start
        val info = MarsAlbeDor.getSdkChannelInfo()
        assertEquals(PackageSettings.get("deviceId"), info.deviceId)
        assertEquals("Organic", info.channel1)
        assertTrue(SdkTestHost.idleUntil { MarsAlbeDor.getSdkChannelInfo().fcmToken == FirebaseMessaging.getInstance().token.result })
    }

    @Test
    fun c_aLanguageChangeRefetchesAreaCodesNoticesAndAnUnreportedSubscription() {
        player
        SdkTestHost.server.unreadMessages[player.playerId] = 4
        // a push token the server has not accepted yet is sent again
        Globals.persistent["remote_notification_subscribe"] = SubscribeInfo("token-not-reported").toString()
        val subscriptions = SdkTestHost.server.events().count { it.path == "/event/firebase-subscribe" }
        MarsAlbeDor.currentLanguage = Language.JAPANESE
        assertEquals(Language.JAPANESE, MarsAlbeDor.currentLanguage)
        assertTrue(SdkTestHost.idleUntil { MarsAlbeDor.getCustomerUnreadQuantity() == 4 })
        assertTrue(SdkTestHost.idleUntil { SdkTestHost.server.events().count { it.path == "/event/firebase-subscribe" } > subscriptions })
        assertEquals("token-not-reported", SdkTestHost.server.events().last { it.path == "/event/firebase-subscribe" }.fields["device_token"])
        var japan = ""
        assertTrue(SdkTestHost.idleUntil { AlbeDorBridge.baseAlbeDor!!.getPhoneAreaCode("81").then { japan = it.single().countryName }; japan == "日本" })
    }

    @Test
    fun d_aRewardedAdWithoutAGameRoleFails() {
        player
        assertEquals(listOf("failed: currentGameRole is null"), showAd("daily_bonus"))
    }

    @Test
    fun e_setGameRoleSendsTheRoleAndTheRoleListReturnsIt() {
        player
        MarsAlbeDor.setGameRole("role-7", "Knight", "s1", "Server One", GameRole.ServerType.UNSET, 3, 1, 500)
        assertTrue(SdkTestHost.idleUntil { SdkTestHost.server.roles(player.playerId).any { it.str("role_id") == "role-7" } })
        assertTrue(TrackedEvents.named("sdk_update_role").any { it.str("uuid") == "role-7" })
        // a higher level of the same role is tracked as a level-up and sent again
        MarsAlbeDorJava.setGameRole("role-7", "Knight", "s1", "Server One", GameRole.ServerType.UNSET, 4, 1, 500)
        assertTrue(SdkTestHost.idleUntil { SdkTestHost.server.roles(player.playerId).single().str("level") == "4" })
        assertTrue(TrackedEvents.named("sdk_level_up").any { it.obj("params").str("old_level") == "3" })

        var roles: List<GameRole>? = null
        MarsAlbeDor.fetchGameRoleList().then { roles = it }
        assertTrue(SdkTestHost.idleUntil { roles != null })
        assertEquals(listOf("role-7" to "Knight"), roles!!.map { it.roleID to it.roleName })
    }

    @Test
    fun f_aRewardedAdLoadsShowsAndGrantsItsReward() {
        player
        assertEquals(listOf("loaded", "opened", "reward", "closed"), showAd("daily_bonus"))
    }

    @Test
    fun g_aRewardedAdNotConfiguredFails() {
        player
        assertEquals(listOf("failed: weekly_bonus is not configured in ODP"), showAd("weekly_bonus"))
    }
}
