package cn.torsavio.albedor.android

import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.globals.Language
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun initializeTakesTheConfigurationTheServerServes() {
        SdkTestHost.server.setConfig("facebook_allowed", false)
        SdkTestHost.server.setConfig("login_page_logo", "server-logo")
        SdkTestHost.startSdk()
        val config = AlbeDorBridge.remoteConfig!!
        assertEquals("server-logo", config.loginPageLogo)
        assertFalse(config.facebookAllowed)
        assertTrue(config.emailAllowed)
        // the third-party tokens fetched after the configuration are kept for the trackers
        assertTrue(SdkTestHost.idleUntil { AlbeDorBridge.baseAlbeDor?.engine?.persistentStorage?.get("third-party-tokens")?.isNotEmpty() == true })
        assertEquals(Language.ENGLISH, MarsAlbeDor.currentLanguage)
        // a guest logs in at the stand-in and becomes the current player
        val player = SdkTestHost.loginAsGuest()
        assertEquals(player.playerId, MarsAlbeDor.currentPlayer?.playerId)
    }
}
