package cn.torsavio.albedor.android

import android.app.Activity
import android.content.Intent
import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.android.activity.AlbeDorLoginByFacebook
import cn.torsavio.albedor.android.activity.AlbeDorLoginByGoogle
import cn.torsavio.albedor.android.activity.AlbeDorLoginByLine
import cn.torsavio.albedor.android.activity.AlbeDorLoginByTwitter
import cn.torsavio.albedor.android.activity.AlbeDorLoginByVK
import cn.torsavio.albedor.utils.PromiseInterface
import com.facebook.login.LoginManager
import com.torsavio.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The third-party sign-in screens, with what each platform's stand-in hands back (the app is com.torsavio.sdk). */
internal object SignIn {
    val FACEBOOK = Triple(AlbeDorLoginByFacebook::class.java, "facebook", "facebook-token-com.torsavio.sdk-player")
    val GOOGLE = Triple(AlbeDorLoginByGoogle::class.java, "google", "google-token-demo-web-client-id-player@example.com")
    val TWITTER = Triple(AlbeDorLoginByTwitter::class.java, "twitter", "twitter-token-com.torsavio.sdk-player")
    val LINE = Triple(AlbeDorLoginByLine::class.java, "line", "line-token-demo-line-channel-player")
    val VK = Triple(AlbeDorLoginByVK::class.java, "vk", "vk-id-token-com.torsavio.sdk-player")

    /**
     * Opens the sign-in screen [type] that [caller] started; where it opened the platform's own
     * sign-in screen (Google, LINE), that screen answers with [resultCode]; then hands the sign-in's
     * result back to [caller].
     */
    fun through(type: Class<out Activity>, caller: Activity, resultCode: Int = Activity.RESULT_OK) {
        val signIn = Screens.open(type)
        generateSequence { shadowOf(signIn).nextStartedActivityForResult }.lastOrNull { it.intent.component == null }?.let {
            shadowOf(signIn).receiveResult(it.intent, resultCode, Intent())
        }
        Screens.returnResult(signIn, caller)
    }
}

/** Login with Facebook, Google, Twitter, LINE and VK from the login screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = GameApplication::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ThirdPartyLoginTest {
    private val server get() = SdkTestHost.server

    @Test
    fun a_eachPlatformSignsInAndLogsInAtTheServer() {
        var promise = MarsAlbeDor.login(Screens.start())
        var screen = Screens.open(AlbeDorFragmentLoginActivity::class.java)
        val buttons = mapOf(
            SignIn.FACEBOOK to R.id.albedor_login_style_selector_facebook,
            SignIn.GOOGLE to R.id.albedor_login_style_selector_google,
            SignIn.TWITTER to R.id.albedor_login_style_selector_twitter,
            SignIn.LINE to R.id.albedor_login_style_selector_line,
            SignIn.VK to R.id.albedor_login_style_selector_vk,
        )
        for ((signIn, button) in buttons) {
            val (type, platform, token) = signIn
            if (platform != "facebook") {
                // the next one switches account: from the history to the login choice
                promise = MarsAlbeDor.switchAccount()
                screen = Screens.open(AlbeDorFragmentLoginActivity::class.java)
                Screens.click(screen, R.id.albedor_login_select)
            }
            Screens.click(screen, button)
            SignIn.through(type, screen)
            val player = Screens.result(promise)
            val sent = server.logins().last().fields
            assertEquals(platform, sent["platform"])
            assertTrue(sent["platform_credentials"]!!, sent["platform_credentials"]!!.contains("\"$token\""))
            assertEquals(player.playerId, MarsAlbeDor.currentPlayer!!.playerId)
            assertTrue(SdkTestHost.idleUntil { screen.isFinishing })
        }
        assertEquals(5, server.players().size)
        assertTrue("Twitter sends its token secret", server.logins().single { it.fields["platform"] == "twitter" }
            .fields["platform_credentials"]!!.contains("twitter-secret-com.torsavio.sdk-player"))
    }

    @Test
    fun b_aSignInCancelledInTheStandInLeavesTheLoginScreenOpen() {
        Screens.start()
        val logins = server.logins().size
        val promise = MarsAlbeDor.switchAccount()
        val screen = Screens.open(AlbeDorFragmentLoginActivity::class.java)
        Screens.click(screen, R.id.albedor_login_select)
        LoginManager.cancel = true
        Screens.click(screen, R.id.albedor_login_style_selector_facebook)
        SignIn.through(AlbeDorLoginByFacebook::class.java, screen)
        LoginManager.cancel = false
        assertFalse(screen.isFinishing)
        assertEquals(PromiseInterface.PromiseState.PENDING, promise.state)
        assertEquals(logins, server.logins().size)
    }
}
