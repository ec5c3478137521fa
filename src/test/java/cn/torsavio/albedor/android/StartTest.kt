package cn.torsavio.albedor.android

import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.globals.Language
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun initializeTakesTheConfigurationTheServerServes() {
        SdkTestHost.server.setConfig("facebook_allowed", false)
        SdkTestHost.server.setConfig("login_page_logo", "server-logo")
        Robolectric.buildActivity(StartExample.GameActivity::class.java).setup()
        assertTrue(SdkTestHost.idleUntil { AlbeDorBridge.remoteConfig != null })
        val config = AlbeDorBridge.remoteConfig!!
        assertEquals("server-logo", config.loginPageLogo)
        assertFalse(config.facebookAllowed)
        assertTrue(config.emailAllowed)
        // the third-party tokens fetched after the configuration are kept for the trackers
        assertTrue(SdkTestHost.idleUntil { AlbeDorBridge.baseAlbeDor?.engine?.persistentStorage?.get("third-party-tokens")?.isNotEmpty() == true })
        assertEquals(Language.ENGLISH, MarsAlbeDor.currentLanguage)
    }
}
