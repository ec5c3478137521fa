package cn.torsavio.albedor.android

import android.app.Activity
import android.os.Looper
import android.util.Base64
import cn.torsavio.albedor.android.entity.PackageSettings
import com.torsavio.sdk.R
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.entities.DeviceVerifiedCredentials
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.utils.PromiseInterface
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.GameServer

/**
 * The host's side of every SDK test: one game server stand-in per test JVM on a free port, the
 * package settings pointed at it, and a way to wait for the SDK's asynchronous work.
 */
object SdkTestHost {
    val server: GameServer by lazy {
        GameServer().also { s ->
            val host = "localhost:${s.start()}"
            val domains = listOf("udp", "customer_api", "user_center", "customer_center", "sandbox_panel",
                "sandbox_api", "pay_channel", "pay_back", "survey", "web_albedor")
                .joinToString(",") { "\"${it}_domain\":\"$host\"" } + ",\"mdata_domain\":[\"$host\"]"
            PackageSettings.put("domain_config", Base64.encodeToString("{$domains}".toByteArray(), Base64.NO_WRAP))
            // payment requests are signed with the game's secret, which the server checks
            s.paySignSalt = RuntimeEnvironment.getApplication().getString(R.string.order_verification_secret)
        }
    }

    /**
     * The host's start: Robolectric has created MarsApplication; the game's activity initialises the
     * SDK, which fetches its configuration from the stand-in.
     */
    fun <T : Activity> startSdk(host: Class<T>): T {
        server
        val activity = Robolectric.buildActivity(host).setup().get()
        // Robolectric makes a new application for each test of a class, while the SDK registered its
        // activity callbacks on the first one only: the game's activity is the one in front.
        AlbeDorBridge.currentActivity = activity
        check(idleUntil { AlbeDorBridge.remoteConfig != null }) { "the SDK did not start" }
        return activity
    }

    fun startSdk(): StartExample.GameActivity = startSdk(StartExample.GameActivity::class.java)

    /** A guest (device) player logged in through the SDK's own login call, for jobs that need one. */
    fun loginAsGuest(): Player {
        val result = AlbeDorBridge.baseAlbeDor!!.loginForPlatform(Platform.DEVICE, DeviceVerifiedCredentials())
        check(idleUntil { result.state != PromiseInterface.PromiseState.PENDING }) { "no login answer" }
        var player: Player? = null
        result.then { p -> player = p }
        return player ?: error("guest login failed")
    }

    /** Runs the news task until [done]: the login's own fetch may land before or after the login clears the cached notices. */
    fun fetchNewsUntil(done: () -> Boolean): Boolean {
        var polls = 0
        return idleUntil { if (polls++ % 25 == 0) AlbeDorBridge.baseAlbeDor!!.fetchNews(); done() }
    }

    /** Runs the main looper (where the SDK's callbacks land) until [done] or the timeout. */
    fun idleUntil(timeoutMillis: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }
}
