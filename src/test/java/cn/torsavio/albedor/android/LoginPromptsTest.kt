package cn.torsavio.albedor.android

import android.app.Dialog
import android.content.DialogInterface
import android.widget.TextView
import cn.torsavio.albedor.android.activity.AlbeDorBindDialogActivity
import cn.torsavio.albedor.android.activity.AlbeDorDialogUtilsActivity
import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import cn.torsavio.albedor.reasons.MaxTimeAntiAddictionReason
import cn.torsavio.albedor.reasons.NetworkErrorReason
import cn.torsavio.albedor.reasons.PlayerBlockReason
import cn.torsavio.albedor.reasons.PlayerTokenInvalidReason
import com.torsavio.sdk.R
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import kotlinx.serialization.json.addJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Locale

/** The prompts the login flow raises (PromptManager's network prompt is empty: no prompt shows). */
@RunWith(RobolectricTestRunner::class)
@Config(application = GameApplication::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class LoginPromptsTest {
    private val server get() = SdkTestHost.server
    private val playerId get() = MarsAlbeDor.currentPlayer!!.playerId

    /** Ticks every box of the agreement, then agrees. */
    private fun agree(agreement: Dialog) {
        Screens.tap(agreement, R.id.albedor_confirm_agreement_check_all)
        Screens.tap(agreement, R.id.albedor_confirm_agree)
    }

    @Test
    fun a_firstLoginConfirmsTheAgreementThenAsksForTheRealNameAndToConnect() {
        server.setConfig("priority_to_confirm_allowed", true)
        // the agreement asks the player to confirm the age the game sets
        server.setConfig("licence_show_type", "single")
        server.setConfig("must_confirm_licence", buildJsonObject { put("user_licence", false); put("secure_licence", false); put("years_old", 18) })
        server.setConfig("anti_addiction", buildJsonObject {
            put("is_available", true)
            putJsonObject("no_identified_user_rule") { put("total_game_time", 3600) }
            put("identified_user_rules", buildJsonArray {
                addJsonObject { put("from_age", 0); put("to_age", 18); put("daily_max_game_time_natural_day", 3600) }
            })
        })
        val promise = MarsAlbeDor.login(Screens.start())
        // the agreement comes before the login
        Screens.open(AlbeDorDialogUtilsActivity::class.java)
        val agreement = Screens.dialog(R.id.albedor_confirm_agree)
        assertTrue(agreement.findViewById<TextView>(R.id.albedor_confirm_agreement_check_age).text.contains("18"))
        agree(agreement)
        Screens.click(Screens.open(AlbeDorFragmentLoginActivity::class.java), R.id.albedor_quick_play)
        val player = Screens.result(promise)
        // the new player has not accepted the policy yet: asked again, the acceptance is reported
        Screens.open(AlbeDorDialogUtilsActivity::class.java)
        agree(Screens.dialog(R.id.albedor_confirm_agree))
        assertTrue(SdkTestHost.idleUntil { server.player(player.playerId)!!.acceptedPolicy })
        // anti-addiction is on and the player is not identified
        val realName = Screens.dialog(R.id.input_realname_id)
        realName.findViewById<TextView>(R.id.input_realname_name).text = "张三"
        // a birth date to come: the server refuses the number, the player is told and the dialog stays
        realName.findViewById<TextView>(R.id.input_realname_id).text = "110105209912310011"
        Screens.tap(realName, R.id.albedor_submit)
        assertTrue(Screens.toasted("身份验证失败，请重试"))
        assertTrue(realName.isShowing)
        // a minor is identified, and told that the anti-addiction rules apply
        realName.findViewById<TextView>(R.id.input_realname_id).text = "110105201501010011"
        Screens.tap(realName, R.id.albedor_submit)
        assertTrue(SdkTestHost.idleUntil { !realName.isShowing })
        val tips = Screens.dialog(android.R.id.message)
        assertEquals("根据国家政策规定，您的账号已被纳入防沉迷体系，请合理安排游戏时间。", Screens.message(tips))
        Screens.click(tips, DialogInterface.BUTTON_POSITIVE)
        assertTrue(server.player(player.playerId)!!.identified)
        // a guest is offered to connect an account; "continue" puts it off for a week
        Screens.open(AlbeDorBindDialogActivity::class.java)
        Screens.tap(Screens.dialog(R.id.albedor_continue), R.id.albedor_continue)
        Screens.result(MarsAlbeDor.relogin(Screens.start()))
        assertFalse(SdkTestHost.idleUntil(1_000) {
            shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
        })
    }

    @Test
    fun b_accountDeletionDialogLetsThePlayerRevokeTheDeletion() {
        val game = Screens.start()
        server.player(playerId)!!.deregisterTime = System.currentTimeMillis() / 1000
        Screens.result(MarsAlbeDor.relogin(game))
        val notice = Screens.dialog(R.id.albedor_account_deletion_continue)
        // the notice tells when the account goes
        val date = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(MarsAlbeDor.currentPlayer!!.deregister!!.applyDeregisterTime * 1000L)
        assertTrue(notice.findViewById<TextView>(R.id.albedor_account_deletion_description).text.contains(date))
        Screens.tap(notice, R.id.albedor_account_deletion_continue)
        assertTrue(SdkTestHost.idleUntil { server.player(playerId)!!.deregisterTime == 0L })
    }

    @Test
    fun c_refusedTokenRefreshAsksToLogInAgainAndAnInactiveAccountIsActivatedFirst() {
        val game = Screens.start()
        // a token living one minute counts as near its expiry: the 10-second tick refreshes it
        server.playerTokenSeconds = 60
        val before = Screens.result(MarsAlbeDor.relogin(game))
        server.expireTokens(before.playerId)
        server.playerTokenSeconds = 7200
        server.player(before.playerId)!!.activationPending = true
        // the tick's refresh-token login is refused (3003)
        val logins = server.logins().size
        assertTrue(SdkTestHost.idleUntil(25_000) { server.logins().size > logins })
        val prompt = Screens.dialog(android.R.id.message)
        assertEquals(Screens.string(R.string.albedor_prompt_playertoken_invalid), Screens.message(prompt))
        Screens.click(prompt, DialogInterface.BUTTON_POSITIVE)
        // the stored tokens are dropped: the login history is offered
        Screens.click(Screens.open(AlbeDorFragmentLoginActivity::class.java), R.id.albedor_submit)
        val activation = Screens.dialog(R.id.albedor_account_activate)
        Screens.tap(activation, R.id.albedor_account_activate)
        assertTrue(SdkTestHost.idleUntil { MarsAlbeDor.currentPlayer != null })
        assertTrue("the activation dialog closes", SdkTestHost.idleUntil { !activation.isShowing })
        assertEquals(before.playerId, playerId)
        assertNotEquals(before.playerToken, MarsAlbeDor.currentPlayer!!.playerToken)
        assertFalse(server.player(playerId)!!.activationPending)
    }

    @Test
    fun d_blockedPlayerIsShownTheBlockNoticeWithTheWayToSupport() {
        Screens.start()
        server.blockPlayer(playerId)
        assertThrows(PlayerBlockReason::class.java) { Screens.result(MarsAlbeDor.fetchGameRoleList()) } // 1006
        val notice = Screens.dialog(android.R.id.message)
        assertEquals(Screens.string(R.string.albedor_blocked_login_detail_account), Screens.message(notice))
        Screens.click(notice, DialogInterface.BUTTON_POSITIVE)
        Screens.open(AlbeDorWebActivity::class.java)
        server.blockPlayer(playerId, false)
    }

    @Test
    fun e_playTimeLimitRefusesTheLoginWithTheAntiAddictionPrompt() {
        Screens.start()
        // adults get no play time today
        server.setConfig("anti_addiction", buildJsonObject {
            put("is_available", true)
            put("identified_user_rules", buildJsonArray {
                addJsonObject { put("from_age", 0); put("to_age", 200); put("daily_max_game_time_natural_day", 0) }
            })
        })
        server.expireTokens(playerId)
        assertThrows(PlayerTokenInvalidReason::class.java) { Screens.result(MarsAlbeDor.fetchGameRoleList()) }
        Screens.click(Screens.dialog(android.R.id.message), DialogInterface.BUTTON_POSITIVE)
        Screens.click(Screens.open(AlbeDorFragmentLoginActivity::class.java), R.id.albedor_submit) // 5003
        // nobody is logged in at this point: the prompt is a toast
        assertTrue(Screens.toasted(MaxTimeAntiAddictionReason().message!!))
    }

    @Test
    fun f_unreachableServerRejectsWithTheNetworkReason() {
        Screens.start()
        server.stop()
        assertThrows(NetworkErrorReason::class.java) { Screens.result(MarsAlbeDor.fetchGameRoleList()) }
        // the player is told
        assertTrue(Screens.toasted(RuntimeEnvironment.getApplication().getString(R.string.albedor_reason_network_error)))
    }

    @Test
    fun g_leavingBeforeTheConnectOfferShowsRejectsItAsACancel() {
        Screens.start()
        val offer = AlbeDorBindDialogActivity.showDialog()
        Robolectric.buildActivity(AlbeDorBindDialogActivity::class.java).setup().get().finish()
        Screens.settle()
        assertEquals("User cancel", assertThrows(Throwable::class.java) { Screens.result(offer) }.message)
    }
}
