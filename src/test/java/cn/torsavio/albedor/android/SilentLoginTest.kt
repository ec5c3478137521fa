package cn.torsavio.albedor.android

import cn.torsavio.albedor.globals.Language
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start's silent login: the last player of the device, as the remote configuration allows. */
@RunWith(RobolectricTestRunner::class)
class SilentLoginTest {
    @Test
    fun theStartLogsTheLastPlayerInOnlyWhenTheConfigurationAllowsIt() {
        SdkTestHost.startSdk()
        // the stand-in serves silence_login_allowed false by default: nobody is logged in
        assertTrue(SdkTestHost.idleUntil { TrackedEvents.named("sdk_skip_silent_login").isNotEmpty() })
        assertNull(MarsAlbeDor.currentPlayer)
        val guest = SdkTestHost.loginAsGuest()
        // the next start of the game on this device, with silent login allowed
        SdkTestHost.server.setConfig("silence_login_allowed", true)
        val logins = SdkTestHost.server.logins().size
        MarsAlbeDor.preInitialize(RuntimeEnvironment.getApplication(), false, Language.ENGLISH)
        Robolectric.buildActivity(StartExample.GameActivity::class.java).setup()
        assertTrue(SdkTestHost.idleUntil { TrackedEvents.named("sdk_silent_logged_in").isNotEmpty() })
        assertEquals(guest.playerId, SdkTestHost.server.logins().drop(logins).first().playerId)
        assertEquals(guest.playerId, MarsAlbeDor.currentPlayer?.playerId)
    }
}
