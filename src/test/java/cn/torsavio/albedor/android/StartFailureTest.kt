package cn.torsavio.albedor.android

import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.utils.PromiseInterface
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartFailureTest {
    @Test
    fun withTheServerDownTheStartRetriesThenReportsTheFailure() {
        val server = SdkTestHost.server
        val login = synchronized(server.lock) {
            // the start's configuration request waits in the stand-in, so a login asked for now
            // waits for the start
            val game = Robolectric.buildActivity(StartExample.GameActivity::class.java).setup().get()
            MarsAlbeDor.login(game).also { server.stop() }
        }
        val events = { AlbeDorBridge.baseAlbeDor!!.engine.eventLogStorage.let { s -> s.allKeys().mapNotNull { s.get(it) } } }
        assertTrue(SdkTestHost.idleUntil { events().any { "sdk_initialize_failed" in it } })
        assertTrue(events().any { "sdk_config_retry" in it })
        assertNull(AlbeDorBridge.remoteConfig)
        // and fails with it
        assertTrue(SdkTestHost.idleUntil { login.state == PromiseInterface.PromiseState.REJECTED })
    }
}
