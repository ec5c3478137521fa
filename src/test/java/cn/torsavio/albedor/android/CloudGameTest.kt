package cn.torsavio.albedor.android

import android.os.Build
import cn.torsavio.albedor.android.utils.cloud.CloudGame
import cn.torsavio.albedor.android.utils.cloud.entity.GoogleLoginResult
import cn.torsavio.albedor.android.utils.cloud.entity.MicroDeviceInfo
import cn.torsavio.albedor.android.utils.cloud.message.MassageManager
import cn.torsavio.albedor.payment.exceptions.OperationCancelReason
import cn.torsavio.albedor.utils.Promise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CloudGameTest {
    @Test
    fun setupBringsTheDeviceInfoAnEarlyCallIsAnsweredOnceConnectedAndACancelRejects() {
        val application = RuntimeEnvironment.getApplication()
        val phone = CloudGameExample.connectCloudPhone(application)
        phone.user = "ann"
        val info = Promise<MicroDeviceInfo>()
        CloudGame.setup(application) { info.resolve(it) }
        // asked before the service is connected: the message waits until it is
        assertFalse(MassageManager.isConnected)
        val login = CloudGame.googleLogin()
        assertEquals(GoogleLoginResult("google-ann", "ann@example.com", "google-token-${application.packageName}-ann"),
            login.outcome().getOrThrow())
        val device = info.outcome().getOrThrow()
        assertEquals(listOf(Build.MODEL, Build.BRAND, Locale.getDefault().toLanguageTag()),
            listOf(device.deviceModel, device.deviceBrand, device.language))
        phone.cancel = true
        assertTrue(CloudGame.facebookLogin().outcome().exceptionOrNull() is OperationCancelReason)
    }
}
