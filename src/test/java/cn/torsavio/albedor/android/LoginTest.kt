package cn.torsavio.albedor.android

import android.widget.TextView
import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.entities.EmailPasswordCredentials
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.events.PlayerSwitchedEvent
import cn.torsavio.albedor.manager.CacheDataManager
import com.torsavio.sdk.R
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Login, relogin, switch account and the token refresh, through the facade and the login screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = GameApplication::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class LoginTest {
    private val server get() = SdkTestHost.server

    @Test
    fun a_switchAccountRejectsWhenNobodyIsLoggedIn() {
        Screens.start()
        val e = assertThrows(Throwable::class.java) { Screens.result(MarsAlbeDor.switchAccount()) }
        assertEquals("not login", e.message)
    }

    @Test
    fun b_loginOffersQuickPlayAndResolvesWithTheGuest() {
        val promise = MarsAlbeDor.login(Screens.start())
        val loading = Screens.dialog()
        val screen = Screens.open(AlbeDorFragmentLoginActivity::class.java)
        Screens.click(screen, R.id.albedor_quick_play)
        val player = Screens.result(promise)
        assertEquals(server.players().single().id, player.playerId)
        assertEquals(player.playerId, MarsAlbeDor.currentPlayer?.playerId)
        assertTrue(SdkTestHost.idleUntil { screen.isFinishing })
        assertFalse(loading.isShowing)
    }

    @Test
    fun c_reloginLogsInAgainWithTheStoredRefreshToken() {
        val game = Screens.start()
        val before = MarsAlbeDor.currentPlayer!!
        val refreshed = mutableListOf<String>()
        MarsAlbeDor.backgroundEvents!!.tokenRefresh.then { refreshed += it.token }
        val player = Screens.result(MarsAlbeDor.relogin(game))
        assertEquals(before.playerId, player.playerId)
        assertNotEquals(before.playerToken, player.playerToken)
        assertTrue(player.playerToken in refreshed)
        assertEquals("refresh-token", server.logins().last().fields["platform"])
    }

    @Test
    fun d_switchAccountShowsTheHistoryAndSwitchesToTheChosenAccount() {
        Screens.start()
        val guest = MarsAlbeDor.currentPlayer!!
        // a second account logged in on this device
        val other = Screens.result(AlbeDorBridge.baseAlbeDor!!.loginForPlatform(Platform.REGISTRATION,
            EmailPasswordCredentials("second@example.com", "secret12")))
        val switched = mutableListOf<PlayerSwitchedEvent>()
        MarsAlbeDor.backgroundEvents!!.playerSwitched.then { switched += it }
        // the login's clean-up (cached history dropped) runs just after its promise resolves
        SdkTestHost.idleUntil { CacheDataManager.loginHistory.isEmpty() }
        val promise = MarsAlbeDor.switchAccount()
        val screen = Screens.open(AlbeDorFragmentLoginActivity::class.java)
        val shown = screen.findViewById<TextView>(R.id.albedor_login_history_account)
        assertEquals("second@example.com", shown.text.toString())
        // the drop-down lists both accounts and "other account"; pick the guest
        Screens.click(screen, R.id.albedor_history_current)
        val list = Screens.popupList()
        assertEquals(3, list.adapter.count)
        list.adapter.getView(1, null, list).performClick()
        assertEquals(Screens.string(R.string.albedor_guest), shown.text.toString())
        Screens.click(screen, R.id.albedor_submit)
        val player = Screens.result(promise)
        assertEquals(guest.playerId, player.playerId)
        assertEquals(other.playerId, switched.single().oldPlayer.playerId)
        assertEquals(guest.playerId, switched.single().newPlayer.playerId)
    }

    @Test
    fun e_theTenSecondTickRenewsATokenNearItsExpiry() {
        val game = Screens.start()
        // a token living one minute counts as near its expiry (two minutes before it)
        server.playerTokenSeconds = 60
        Screens.result(MarsAlbeDor.relogin(game))
        server.playerTokenSeconds = 7200
        val old = MarsAlbeDor.currentPlayer!!.playerToken
        val refreshed = Collections.synchronizedList(mutableListOf<String>())
        MarsAlbeDor.backgroundEvents!!.tokenRefresh.then { refreshed += it.token }
        assertTrue(SdkTestHost.idleUntil(15_000) { refreshed.isNotEmpty() })
        assertNotEquals(old, MarsAlbeDor.currentPlayer!!.playerToken)
        assertEquals("refresh-token", server.logins().last().fields["platform"])
    }
}
