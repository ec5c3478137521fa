package cn.torsavio.albedor.android

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.torsavio.albedor.android.activity.AlbeDorFragmentBindActivity
import cn.torsavio.albedor.android.activity.AlbeDorLoginByFacebook
import cn.torsavio.albedor.entities.ConnectPlatform
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.RevealedPlatform
import com.linecorp.linesdk.auth.LineLoginApi
import com.torsavio.sdk.R
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Connect (bind screen: third-party platforms, email, phone) and the connected platforms. */
@RunWith(RobolectricTestRunner::class)
@Config(application = GameApplication::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ConnectTest {
    private val server get() = SdkTestHost.server

    @Test
    fun a_connectAndTheConnectedPlatformsRejectWhenNobodyIsLoggedIn() {
        val game = Screens.start()
        for (promise in listOf(MarsAlbeDor.connect(game, ConnectPlatform.FACEBOOK), MarsAlbeDor.fetchConnectedPlatforms())) {
            assertEquals("not login", assertThrows(Throwable::class.java) { Screens.result(promise) }.message)
        }
    }

    @Test
    fun b_eachThirdPartyPlatformIsConnectedToThePlayerAndListed() {
        val game = Screens.start()
        val guest = SdkTestHost.loginAsGuest()
        val connected = Collections.synchronizedList(mutableListOf<String>())
        MarsAlbeDor.backgroundEvents!!.playerConnected.then { connected += it.player.playerId }
        val platforms = mapOf(ConnectPlatform.FACEBOOK to SignIn.FACEBOOK, ConnectPlatform.GOOGLE to SignIn.GOOGLE,
            ConnectPlatform.TWITTER to SignIn.TWITTER, ConnectPlatform.LINE to SignIn.LINE, ConnectPlatform.VK to SignIn.VK)
        for ((platform, signIn) in platforms) {
            val promise = MarsAlbeDor.connect(game, platform)
            val bind = Screens.open(AlbeDorFragmentBindActivity::class.java)
            SignIn.through(signIn.first, bind)
            assertEquals(guest.playerId, Screens.result(promise).playerId)
            assertTrue(SdkTestHost.idleUntil { bind.isFinishing })
        }
        assertTrue(SdkTestHost.idleUntil { connected.size == 5 })
        assertEquals(setOf(guest.playerId), connected.toSet())
        val listed = Screens.result(MarsAlbeDor.fetchConnectedPlatforms())
        assertEquals(setOf(RevealedPlatform.DEVICE, RevealedPlatform.FACEBOOK, RevealedPlatform.GOOGLE,
            RevealedPlatform.TWITTER, RevealedPlatform.LINE, RevealedPlatform.VK), listed.toSet())
    }

    @Test
    fun c_thePickerConnectsAnEmailWithItsCode() {
        val game = Screens.start()
        val promise = MarsAlbeDor.connect(game, ConnectPlatform.ALL)
        val bind = Screens.open(AlbeDorFragmentBindActivity::class.java)
        // the five platforms connected above
        assertEquals(5, platformButtons(bind, R.id.albedor_connected_content).size)
        Screens.click(bind, R.id.albedor_login_with_email)
        Screens.type(bind, R.id.albedor_input_email, "bound@example.com")
        Screens.click(bind, R.id.albedor_code_send_text)
        Screens.type(bind, R.id.albedor_input_code, code("bound@example.com"))
        Screens.click(bind, R.id.albedor_submit)
        // an email without a password: the player sets one
        Screens.setPassword(bind, "secret56")
        val player = Screens.result(promise)
        assertEquals("bound@example.com", player.email)
        assertTrue(server.player(player.playerId)!!.emailVerified)
        assertTrue(SdkTestHost.idleUntil { bind.isFinishing })
    }

    @Test
    fun d_aPhoneIsConnectedWithItsCode() {
        val game = Screens.start()
        val promise = MarsAlbeDor.connect(game, ConnectPlatform.PHONE)
        val bind = Screens.open(AlbeDorFragmentBindActivity::class.java)
        // the area code follows the device's region (US) once the area codes are in
        assertTrue(SdkTestHost.idleUntil { Screens.find<TextView>(bind, R.id.albedor_country_code).text.toString() == "+1" })
        Screens.type(bind, R.id.albedor_input_phone, "2015550147")
        Screens.click(bind, R.id.albedor_code_send_text)
        Screens.type(bind, R.id.albedor_input_code, code("+12015550147"))
        Screens.click(bind, R.id.albedor_submit)
        val player = Screens.result(promise)
        assertEquals("+12015550147", player.phone)
        assertTrue(server.player(player.playerId)!!.phoneVerified)
    }

    @Test
    fun e_aPlatformHeldByAnotherPlayerIsShownAndACancelledSignInRejects() {
        val game = Screens.start()
        // another player, whose Facebook sign-in is the one the guest holds
        loginByEmail(Platform.REGISTRATION, "other@example.com", "secret12")!!
        MarsAlbeDor.connect(game, ConnectPlatform.ALL)
        val bind = Screens.open(AlbeDorFragmentBindActivity::class.java)
        platformButtons(bind, R.id.albedor_unconnected_content)
            .single { shadowOf(it.background).createdFromResId == R.drawable.albedor_common_logo_facebook }.performClick()
        SignIn.through(AlbeDorLoginByFacebook::class.java, bind)
        assertTrue(Screens.toasted(Screens.string(R.string.albedor_connect_error_detail_exited))) // 2001
        assertFalse(bind.isFinishing)
        // LINE's sign-in cancelled by the user
        LineLoginApi.cancel = true
        val promise = MarsAlbeDor.connect(game, ConnectPlatform.LINE)
        SignIn.through(SignIn.LINE.first, Screens.open(AlbeDorFragmentBindActivity::class.java))
        LineLoginApi.cancel = false
        assertEquals(Screens.string(R.string.albedor_cancel), assertThrows(Throwable::class.java) { Screens.result(promise) }.message)
    }

    private fun code(address: String): String {
        SdkTestHost.idleUntil { server.lastCode(address) != null }
        return server.lastCode(address)!!
    }

    /** The platform buttons of a row of the picker, once the picker has listed the platforms. */
    private fun platformButtons(bind: Activity, row: Int): List<View> {
        val content = Screens.find<ViewGroup>(bind, row)
        SdkTestHost.idleUntil { content.childCount > 0 }
        return (0 until content.childCount).map { content.getChildAt(it).findViewById(R.id.albedor_platfrom_button) }
    }
}
