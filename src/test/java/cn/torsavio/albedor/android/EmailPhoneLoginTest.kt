package cn.torsavio.albedor.android

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import cn.torsavio.albedor.android.utils.PhoneUtil
import cn.torsavio.albedor.android.view.LoginView
import cn.torsavio.albedor.entities.PhoneAreaItem
import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import com.torsavio.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Email and phone registration and login on the SDK's login screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = GameApplication::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class EmailPhoneLoginTest {
    private val server get() = SdkTestHost.server
    private val email = "player@example.com"

    @Test
    fun a_loginRegistersByEmailThroughTheRecaptchaStandIn() {
        val promise = MarsAlbeDor.login(Screens.start())
        val screen = Screens.open(AlbeDorFragmentLoginActivity::class.java)
        Screens.click(screen, R.id.albedor_login_with_email)
        Screens.click(screen, R.id.albedor_register)
        Screens.type(screen, R.id.albedor_input_email, email)
        Screens.type(screen, R.id.albedor_input_password, "secret12")
        Screens.find<CheckBox>(screen, R.id.albedor_register_checkbox).isChecked = true
        Screens.click(screen, R.id.albedor_submit)
        val player = Screens.result(promise)
        assertEquals(email, player.email)
        val sent = server.logins().last().fields
        assertEquals("registration", sent["platform"])
        assertTrue(sent["platform_credentials"]!!.contains("\"recaptcha_token\":\"recaptcha-token-demo-recaptcha-signup-signup-"))
    }

    @Test
    fun b_registrationRejectsEmptyMalformedAndExistingEmails() {
        Screens.start()
        val promise = MarsAlbeDor.switchAccount()
        val screen = Screens.open(AlbeDorFragmentLoginActivity::class.java)
        Screens.click(screen, R.id.albedor_next)
        Screens.click(screen, R.id.albedor_register)
        Screens.find<CheckBox>(screen, R.id.albedor_register_checkbox).isChecked = true
        Screens.type(screen, R.id.albedor_input_password, "secret12")
        for (bad in listOf("", "player@")) {
            Screens.type(screen, R.id.albedor_input_email, bad)
            Screens.click(screen, R.id.albedor_submit)
            assertEquals(Screens.string(R.string.albedor_toast_invalide_email), Screens.toast())
        }
        Screens.type(screen, R.id.albedor_input_email, email)
        Screens.click(screen, R.id.albedor_submit)
        assertEquals(Screens.string(R.string.albedor_direct_login), Screens.toast())
        // closing the screen cancels the switch
        Screens.click(screen, R.id.albedor_close)
        val e = assertThrows(Throwable::class.java) { Screens.result(promise) }
        assertEquals(Screens.string(R.string.albedor_cancel), e.message)
    }

    @Test
    fun c_emailLoginRejectsEmptyPasswordUnknownUserAndWrongPasswordThenLogsIn() {
        Screens.start()
        val promise = MarsAlbeDor.switchAccount()
        val screen = Screens.open(AlbeDorFragmentLoginActivity::class.java)
        Screens.type(screen, R.id.albedor_input_email, email)
        Screens.click(screen, R.id.albedor_next)
        val tries = listOf(
            Triple(email, "", R.string.albedor_hint_password),
            Triple("nobody@example.com", "secret12", R.string.albedor_reason_account_unexist), // 1001
            Triple(email, "wrong123", R.string.albedor_Incorrect_info), // 1002
        )
        for ((address, password, message) in tries) {
            Screens.type(screen, R.id.albedor_input_email, address)
            Screens.type(screen, R.id.albedor_input_password, password)
            Screens.click(screen, R.id.albedor_submit)
            assertEquals(Screens.string(message), Screens.toast())
        }
        Screens.type(screen, R.id.albedor_input_email, email)
        Screens.type(screen, R.id.albedor_input_password, "secret12")
        Screens.click(screen, R.id.albedor_submit)
        assertEquals(email, Screens.result(promise).email)
        assertEquals("password", server.logins().last().fields["platform"])
    }

    @Test
    fun d_phoneCodeLoginRejectsAWrongCodeThenAsksForAPassword() {
        Screens.start()
        val promise = MarsAlbeDor.switchAccount()
        val screen = Screens.open(AlbeDorFragmentLoginActivity::class.java)
        Screens.click(screen, R.id.albedor_login_with_phone)
        Screens.click(screen, R.id.albedor_login_code)
        // the area codes come from the server; pick the United States
        Screens.click(screen, R.id.albedor_country_code)
        val areas = Screens.popupList()
        val us = (0 until areas.adapter.count).first { (areas.adapter.getItem(it) as PhoneAreaItem).countryCode == "US" }
        areas.adapter.getView(us, null, areas).performClick()
        assertEquals("+1", Screens.find<TextView>(screen, R.id.albedor_country_code).text.toString())
        Screens.type(screen, R.id.albedor_input_phone, "2015550123")
        Screens.click(screen, R.id.albedor_code_send_text)
        val code = checkNotNull(waitForCode(phone))
        Screens.find<CheckBox>(screen, R.id.albedor_register_checkbox).isChecked = true
        Screens.type(screen, R.id.albedor_input_code, "000000")
        Screens.click(screen, R.id.albedor_submit)
        assertEquals(Screens.string(R.string.albedor_code_error), Screens.toast()) // 1010
        Screens.type(screen, R.id.albedor_input_code, code)
        Screens.click(screen, R.id.albedor_submit)
        // a player without a password sets one before the login completes
        Screens.setPassword(screen, "secret34")
        val player = Screens.result(promise)
        assertEquals(phone, player.phone)
        assertTrue(server.player(player.playerId)!!.hasPassword)
    }

    @Test
    fun e_emailCodeLoginFromTheHistory() {
        Screens.start()
        val promise = MarsAlbeDor.switchAccount()
        val screen = Screens.open(AlbeDorFragmentLoginActivity::class.java)
        pickFromHistory(screen, email)
        Screens.click(screen, R.id.albedor_forgot_password)
        Screens.tap(Screens.dialog(R.id.verification_code_button), R.id.verification_code_button)
        Screens.click(screen, R.id.albedor_code_send_text)
        Screens.type(screen, R.id.albedor_input_code, checkNotNull(waitForCode(email)))
        Screens.click(screen, R.id.albedor_submit)
        val player = Screens.result(promise)
        assertEquals(email, player.email)
        assertTrue(player.isEmailVerified)
    }

    @Test
    fun f_phonePasswordLoginFromTheHistory() {
        Screens.start()
        val promise = MarsAlbeDor.switchAccount()
        val screen = Screens.open(AlbeDorFragmentLoginActivity::class.java)
        pickFromHistory(screen, PhoneUtil.phoneFormat(phone))
        Screens.type(screen, R.id.albedor_input_password, "secret34")
        Screens.click(screen, R.id.albedor_submit)
        assertEquals(phone, Screens.result(promise).phone)
    }

    @Test
    fun g_registrationChallengedByTheServerIsConfirmedByAnEmailCode() {
        server.recaptchaChallenge = true
        Screens.start()
        val promise = MarsAlbeDor.switchAccount()
        val screen = Screens.open(AlbeDorFragmentLoginActivity::class.java)
        Screens.click(screen, R.id.albedor_login_select)
        Screens.click(screen, R.id.albedor_next)
        Screens.click(screen, R.id.albedor_register)
        Screens.type(screen, R.id.albedor_input_email, "second@example.com")
        Screens.type(screen, R.id.albedor_input_password, "secret12")
        Screens.find<CheckBox>(screen, R.id.albedor_register_checkbox).isChecked = true
        Screens.click(screen, R.id.albedor_submit) // 7004
        // the challenge's answer opens the code step
        assertTrue(SdkTestHost.idleUntil { runCatching { Screens.find<View>(screen, R.id.albedor_verify_now) }.isSuccess })
        Screens.click(screen, R.id.albedor_code_send_text)
        Screens.type(screen, R.id.albedor_input_code, checkNotNull(waitForCode("second@example.com")))
        Screens.click(screen, R.id.albedor_verify_now)
        val player = Screens.result(promise)
        assertEquals("second@example.com", player.email)
        assertTrue(server.player(player.playerId)!!.hasPassword)
    }

    @Test
    fun h_theLoginViewAsksForAnEmailLoginCode() {
        val view = LoginView(Screens.start()).apply {
            setUIType(LoginView.BehaviorType.LOGIN, LoginView.PlatformType.EMAIL_CODE)
            setEmail("third@example.com")
        }
        view.findViewById<View>(R.id.albedor_code_send_text).performClick()
        // the stand-in sends a code only for an email code type
        assertTrue(waitForCode("third@example.com") != null)
    }

    private val phone = "+12015550123"

    private fun waitForCode(address: String): String? {
        SdkTestHost.idleUntil { server.lastCode(address) != null }
        return server.lastCode(address)
    }

    /** Chooses the account shown as [name] in the history drop-down and logs in with it. */
    private fun pickFromHistory(screen: Activity, name: String) {
        Screens.click(screen, R.id.albedor_history_current)
        val list = Screens.popupList()
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        rows.first { it.findViewById<TextView>(R.id.albedor_login_history_account).text.toString() == name }.performClick()
        Screens.click(screen, R.id.albedor_submit)
    }
}
