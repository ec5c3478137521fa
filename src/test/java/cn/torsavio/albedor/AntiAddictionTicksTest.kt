package cn.torsavio.albedor

import android.widget.TextView
import cn.torsavio.albedor.android.SdkTestHost
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.reasons.MaxTimeAntiAddictionReason
import cn.torsavio.albedor.reasons.WillReachMaxTimeAntiAddictionReason
import cn.torsavio.albedor.storage.PersistentKey
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The anti-addiction duration tick (10 s), the active-log tick (300 s) and the offline reports. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AntiAddictionTicksTest {
    companion object {
        private val server get() = SdkTestHost.server
        /** An identified 15-year-old (daily limit 5400 s) with [left] seconds of play left today. */
        val minor by lazy {
            server.setConfig("anti_addiction", JsonObject(server.config.getValue("anti_addiction").jsonObject + ("is_available" to JsonPrimitive(true))))
            SdkTestHost.startSdk()
            server.player(SdkTestHost.loginAsGuest().playerId)!!.apply { realName = "Li Lei"; socialNumber = "110101201001011234"; age = 15 }
        }

        fun loginWith(left: Int) {
            minor.spentSeconds = 5400 - left
            SdkTestHost.loginAsGuest()
        }

        fun offlineReports() = server.events().filter { it.path == "/player/anti-addiction-offline-event" }.map { it.fields["action_type"] }
    }

    @Test
    fun a_nearTheDailyLimitThePlayerIsWarnedAndTheServerTold() {
        loginWith(left = 305)
        RecordDurationTick()
        assertTrue(SdkTestHost.idleUntil { offlineReports() == listOf("5-min-later") })
        assertEquals("认证用户,即将下线提示。", server.events().last().fields["content"])
        assertTrue(SdkTestHost.idleUntil { ShadowToast.getTextOfLatestToast() == WillReachMaxTimeAntiAddictionReason().message })
        // the play time goes with the active log
        assertTrue(SdkTestHost.idleUntil { minor.spentSeconds >= 5400 - 295 })
    }

    @Test
    fun b_theActiveLogTickReportsThePlayTime() {
        loginWith(left = 1000)
        minor.spentSeconds = 0
        LogActiveTick()
        // (the 10-second tick may have added its 10 s too)
        assertTrue(SdkTestHost.idleUntil { minor.spentSeconds >= 4400 })
    }

    @Test
    fun c_atTheDailyLimitTheServerIsToldAndThePlayerMustLeave() {
        loginWith(left = 10)
        RecordDurationTick()
        assertTrue(SdkTestHost.idleUntil { "immediately" in offlineReports() })
        // the exit dialog comes half a second later
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(MaxTimeAntiAddictionReason().message, ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        assertTrue(SdkTestHost.idleUntil { minor.spentSeconds >= 5400 })
    }

    @Test
    fun d_aTickThatOvershootsTheLimitStillReportsThePlayTime() {
        // the device's copy of the spent day from c_ would make the server refuse the login
        Globals.persistent.remove(PersistentKey.ANTI_ADDICTION_ONLINE)
        loginWith(left = 5)
        AntiAddictionListener.resetStatus()
        minor.spentSeconds = 0
        // 5 - 10 leaves the budget at -5
        RecordDurationTick()
        assertTrue(SdkTestHost.idleUntil { minor.spentSeconds >= 5400 })
    }
}
