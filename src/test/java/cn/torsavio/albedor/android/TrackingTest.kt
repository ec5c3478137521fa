package cn.torsavio.albedor.android

import android.app.Activity
import android.os.Bundle
import android.view.Display
import cn.torsavio.albedor.android.entity.PackageSettings
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.entities.AlbeDorConfig
import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.entities.TiktokBusinessConfig
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.globals.Language
import cn.torsavio.albedor.tracking.AdjustEvent
import cn.torsavio.albedor.tracking.TrackingKit.TrackingConsumer
import com.adjust.sdk.Adjust
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.tiktok.TikTokBusinessSdk
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Event tracking, upload, lifecycle, play sessions, network detection, predictions. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class TrackingTest {
    /** A game that also tracks with the TikTok Business SDK. */
    class TikTokGameActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            MarsAlbeDor.initialize(application, true, Language.ENGLISH, AlbeDorConfig(tiktokBusinessConfig = TiktokBusinessConfig("tt-app", "tt-game")))
        }

        override fun getDisplay(): Display = windowManager.defaultDisplay
    }

    companion object {
        val game by lazy {
            SdkTestHost.server.apply {
                thirdPartyTokens = buildJsonObject { putJsonObject("adjust") { put("level_complete", "adj-lc") }; putJsonObject("admob") {} }
                setConfig("ping_stats_collection_allowed", true)
                setConfig("ping_count", 2)
                setConfig("ping_frequency", 3600)
                // a target ping can't resolve yields nothing; the next one is still probed
                setConfig("ping_domain_list", JsonArray(listOf(JsonPrimitive("no-such-host.invalid"), JsonPrimitive("https://localhost:8443"))))
                setConfig("trace_route_frequency", 3600)
                setConfig("trace_route_domain_list", JsonArray(listOf(JsonPrimitive("localhost"))))
            }
            // what the Firebase console holds for the predictions
            Firebase.remoteConfig.console["sdk_prediction_churn"] = "true"
            Robolectric.buildActivity(TikTokGameActivity::class.java).setup().also {
                check(SdkTestHost.idleUntil { AlbeDorBridge.remoteConfig != null })
                SdkTestHost.loginAsGuest()
            }
        }
        val helper get() = AlbeDorBridge.baseAlbeDor!!.trackingHelper
    }

    @Test
    fun a_logEventReachesMdataFirebaseFacebookAndAdjust() {
        game
        MarsAlbeDorJava.logEvent("level_complete", mapOf("level" to 5), TrackingConsumer.ALL)
        assertEquals(5, FirebaseAnalytics.getInstance(AlbeDorBridge.application!!).events.last { it.first == "level_complete" }.second.getInt("level"))
        assertEquals(5, AppEventsLogger.events.last { it.first == "level_complete" && it.second != null }.second!!.getInt("level"))
        assertEquals("5", Adjust.events.single { it.eventToken == "adj-lc" }.callbackParameters["level"])
        assertEquals("5", TrackedEvents.named("level_complete").single().obj("params").str("level"))
        MarsAlbeDor.tiktokTracking.trackCompleteTutorialEvent()
        assertEquals("COMPLETE_TUTORIAL", TikTokBusinessSdk.events.last().eventName)
    }

    @Test
    fun b_theUploadSendsTheBatchedEventsRc4EncodedAndDropsAdjustEventsWithoutToken() {
        game
        MarsAlbeDor.trackingKit!!.logEvent("chapter_done", mapOf("chapter" to "2"), TrackingConsumer.MDATA or TrackingConsumer.ADJUST)
        val storage = AlbeDorBridge.baseAlbeDor!!.engine.eventLogStorage
        assertTrue(storage.allKeys().any { it.startsWith("adjust_event_log_") })
        helper.doEventConsumer()
        assertTrue(SdkTestHost.idleUntil { TrackedEvents.named("chapter_done", TrackedEvents.uploaded()).isNotEmpty() })
        val sent = TrackedEvents.named("chapter_done", TrackedEvents.uploaded()).single()
        assertEquals(PackageSettings.get("mdata_app_id"), sent.str("appid"))
        assertEquals(MarsAlbeDor.currentPlayer!!.playerId, sent.str("uuid"))
        assertTrue(SdkTestHost.idleUntil { storage.allKeys().none { it.startsWith("mdata_event_log_") || it.startsWith("adjust_event_log_") } })
        assertTrue(Adjust.events.none { it.callbackParameters["chapter"] != null })
    }

    @Test
    fun c_theFirstStartLogsTheDeviceAndBackgroundAndReturnAreTracked() {
        game
        val device = TrackedEvents.named("sdk_log_device").single().obj("params")
        assertTrue(device.str("cpu_type").endsWith(";"))
        assertTrue(PackageSettings.get("screen").matches(Regex("\\d+\\*\\d+")))
        game.pause().stop()
        assertTrue(TrackedEvents.named("sdk_enter_bg").isNotEmpty())
        assertFalse(Adjust.isResumed)
        game.start().resume()
        assertTrue(TrackedEvents.named("sdk_restore").isNotEmpty())
        assertTrue(Adjust.isResumed)
    }

    @Test
    fun d_storedAdjustEventsThatCannotBeReadAreDroppedAndTheRestAreSent() {
        game
        val storage = AlbeDorBridge.baseAlbeDor!!.engine.eventLogStorage
        storage.set("adjust_event_log_1_1", "{\"event\":")
        storage.set("adjust_event_log_1_2", AdjustEvent("level_complete", params = buildJsonObject { put("level", 7); putJsonObject("extra") { put("a", 1) } }).toString())
        helper.doEventConsumer()
        assertTrue(storage.allKeys().none { it.startsWith("adjust_event_log_") })
        assertEquals("7", Adjust.events.last { it.eventToken == "adj-lc" }.callbackParameters["level"])
    }

    @Test
    fun e_aPlaySessionStartsWithARoleAndRestartsOnAnotherServer() {
        game
        val player = MarsAlbeDor.currentPlayer!!
        MarsAlbeDor.setGameRole("r1", "Mage", "s1", "One", GameRole.ServerType.UNSET, 10, 0, 0)
        helper.doRecording()
        assertEquals(listOf("s1"), TrackedEvents.named("start_play").map { it.str("server_id") })
        assertEquals(player.playerId, TrackedEvents.named("start_play").single().str("uuid"))
        // a later tick on the same server adds the time played
        Thread.sleep(1100)
        helper.doRecording()
        MarsAlbeDor.setGameRole("r1", "Mage", "s2", "Two", GameRole.ServerType.UNSET, 10, 0, 0)
        helper.doRecording()
        val end = TrackedEvents.named("end_play").single()
        assertEquals("s1", end.str("server_id"))
        assertTrue(end.obj("params").str("online_time").toInt() >= 1)
        assertEquals(setOf("s1", "s2"), TrackedEvents.named("start_play").map { it.str("server_id") }.toSet())
        // a new role is reported to TikTok once
        assertEquals(1, TikTokBusinessSdk.events.count { it.eventName == "CREATE_ROLE" })
    }

    @Test
    fun f_networkDetectionPingsAndTracesTheConfiguredTargets() {
        game
        assertTrue(SdkTestHost.idleUntil { TrackedEvents.named("network_ping").isNotEmpty() && TrackedEvents.named("network_traceroute").isNotEmpty() })
        val ping = TrackedEvents.named("network_ping").single().obj("params")
        assertEquals("https://localhost:8443", ping.str("target_address"))
        assertEquals("127.0.0.1", ping.str("target_ip"))
        assertEquals("2", ping.str("times"))
        assertEquals("0%", ping.str("packet_loss_rate"))
        val trace = TrackedEvents.named("network_traceroute").single().obj("params")
        assertEquals("127.0.0.1", trace.str("target_ip"))
        assertEquals("1 localhost", trace.str("trace_hops"))
    }

    @Test
    fun g_aPredictionSetOnTheFirebaseConsoleIsLogged() {
        game
        assertTrue(SdkTestHost.idleUntil { TrackedEvents.named("sdk_prediction_churn").isNotEmpty() })
        assertTrue(TrackedEvents.named("sdk_prediction_spend").isEmpty())
    }

    @Test
    fun z_aFailedUploadKeepsTheEventsAndTheError() {
        game
        SdkTestHost.server.stop()
        MarsAlbeDorJava.logEvent("kept_event", null, TrackingConsumer.MDATA)
        helper.doEventConsumer()
        assertTrue(SdkTestHost.idleUntil { Globals.persistent["mdata_latest_error"].isNotEmpty() })
        assertFalse(TrackedEvents.named("kept_event").isEmpty())
    }
}
