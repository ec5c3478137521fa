package cn.torsavio.albedor.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Display
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.CallbackManager
import cn.torsavio.albedor.globals.Language
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The example host: Robolectric creates the game's application (MarsApplication, from the
 * manifest), the game's activity initialises the SDK, and the example prints what the start
 * brought back: the configuration, the release info and the silent login's outcome. Run it with
 * `mvn -B test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    class GameActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            MarsAlbeDor.initialize(application, true, Language.ENGLISH)
        }

        // The host hands activity results to the SDK (the screen capture consent comes back here).
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            CallbackManager.onActivityResult(requestCode, resultCode, data)
        }

        // Robolectric gives activities no display of their own; a device always does.
        override fun getDisplay(): Display = windowManager.defaultDisplay
    }

    @Test
    fun startTheSdkAndPrintWhatItFetched() {
        SdkTestHost.server
        Robolectric.buildActivity(GameActivity::class.java).setup()
        SdkTestHost.idleUntil { AlbeDorBridge.remoteConfig != null }
        val config = AlbeDorBridge.remoteConfig
        println("remote configuration: code=${config?.code} name=${config?.name} " +
            "email=${config?.emailAllowed} mobile=${config?.mobileAllowed} facebook=${config?.facebookAllowed} " +
            "og button=${config?.ogButtonAllowed} login history=${config?.loginHistoryAllowed}")
        println("release info: ${MarsAlbeDor.releaseInfo}")
        // the start's last step: the silent login, as the configuration allows it
        val outcomes = listOf("sdk_silent_logged_in", "sdk_skip_silent_login", "sdk_silent_login_failed")
        SdkTestHost.idleUntil { TrackedEvents.all().any { it.str("event") in outcomes } }
        TrackedEvents.all().firstOrNull { it.str("event") in outcomes }?.let {
            println("silent login: ${it.str("event")} ${it.obj("params").str("error_reason")}".trim())
        }
        println("current player: ${MarsAlbeDor.currentPlayer?.playerId ?: "nobody"}")
        assertNotNull(config)
    }
}
