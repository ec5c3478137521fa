package cn.torsavio.albedor.android

import android.app.Application
import cn.torsavio.albedor.globals.Language
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A game in the sandbox environment has its logs and its tracking calls collected. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SandboxLogTest.SandboxGame::class)
class SandboxLogTest {
    /** A game's application that starts the SDK in the sandbox (its server is the stand-in). */
    class SandboxGame : Application() {
        override fun onCreate() {
            super.onCreate()
            SdkTestHost.server
            MarsAlbeDor.preInitialize(this, true, Language.ENGLISH)
        }
    }

    @Test
    fun sandboxLogsAndTrackingCallsReachTheSandboxServer() {
        SdkTestHost.startSdk()
        assertTrue(MarsAlbeDor.releaseInfo.isSandBox)
        MarsAlbeDor.currentLanguage
        val logs = { SdkTestHost.server.sandboxLogs() }
        assertTrue(SdkTestHost.idleUntil { logs().any { it.fields["event_name"] == "current_language" } })
        val read = logs().last { it.fields["event_name"] == "current_language" }
        assertEquals("sandbox", read.fields["platform"])
        assertEquals("en", Json.parseToJsonElement(read.fields["body"]!!).jsonObject.str("currentLanguage"))
        // the SDK's own log lines go up in batches of 20
        assertTrue(SdkTestHost.idleUntil { logs().any { it.path == "/event/log" } })
        assertEquals(20, Json.parseToJsonElement(logs().first { it.path == "/event/log" }.fields["content"]!!).jsonArray.size)
        // events tracked for Firebase are mirrored to the sandbox as well
        assertTrue(logs().any { it.fields["platform"] == "firebase" && it.fields["event_name"] == "sdk_initialize_done" })
    }
}
