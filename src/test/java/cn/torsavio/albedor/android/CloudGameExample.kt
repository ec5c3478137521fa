package cn.torsavio.albedor.android

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import cn.torsavio.albedor.android.utils.cloud.CloudGame
import cn.torsavio.albedor.android.utils.cloud.entity.MicroDeviceInfo
import cn.torsavio.albedor.utils.Promise
import com.kptech.vms.CloudPhoneMessenger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The example of a game on a cloud phone: the host's part is the cloud-phone service that the SDK
 * binds (here the stand-in, handed over by Robolectric's bindService). The game sets the bridge up
 * and prints the device info, then signs in with Google and asks for two products. Run it with
 * `mvn -B test -Dtest=CloudGameExample`.
 */
@RunWith(RobolectricTestRunner::class)
class CloudGameExample {
    @Test
    fun setUpTheBridgeAndPrintWhatTheCloudPhoneAnswered() {
        val application = RuntimeEnvironment.getApplication()
        connectCloudPhone(application)
        println("device info: ${setUp(application)}")
        println("google login: ${CloudGame.googleLogin().outcome().getOrThrow()}")
        println("products: ${CloudGame.getGoogleProductsInfo(listOf("gem_60", "rss_month")).outcome().getOrThrow()}")
    }

    companion object {
        /** The host's part: the cloud-phone service that the SDK binds is the stand-in. */
        fun connectCloudPhone(application: Application) = CloudPhoneMessenger(application).also {
            val intent = Intent("com.kptech.vms.VmsMessengerService").setPackage("com.kptech.cloudservice")
            val service = ComponentName("com.kptech.cloudservice", "com.kptech.vms.VmsMessengerService")
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, service, it)
        }

        /** The game's call: CloudGame.setup, until it hands over the device info. */
        fun setUp(application: Application): MicroDeviceInfo {
            val info = Promise<MicroDeviceInfo>()
            CloudGame.setup(application) { info.resolve(it) }
            return info.outcome().getOrThrow()
        }
    }
}
