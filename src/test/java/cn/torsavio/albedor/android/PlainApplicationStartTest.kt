package cn.torsavio.albedor.android

import android.app.Application
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A game whose Application neither is MarsApplication nor pre-initialises the SDK: its activity's initialize does it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlainApplicationStartTest {
    @Test
    fun initializeStartsTheSdkOnAFreshInstallAndKeepsTheBackedUpDeviceId() {
        // a new install whose backup preferences were restored: the device id of the earlier install is kept
        RuntimeEnvironment.getApplication().getSharedPreferences("albedor_backup_prefs", Context.MODE_PRIVATE)
            .edit().putString("device_id", "kept-device-4f1c9a").commit()
        SdkTestHost.startSdk()
        SdkTestHost.loginAsGuest()
        assertEquals("kept-device-4f1c9a", SdkTestHost.server.logins().last().deviceId)
    }
}
