package cn.torsavio.albedor.android

import cn.torsavio.albedor.android.utils.AlbeDorBridge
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
        SdkTestHost.server.stop()
        Robolectric.buildActivity(StartExample.GameActivity::class.java).setup()
        val events = { AlbeDorBridge.baseAlbeDor!!.engine.eventLogStorage.let { s -> s.allKeys().mapNotNull { s.get(it) } } }
        assertTrue(SdkTestHost.idleUntil { events().any { "sdk_initialize_failed" in it } })
        assertTrue(events().any { "sdk_config_retry" in it })
        assertNull(AlbeDorBridge.remoteConfig)
    }
}
