package cn.torsavio.albedor.android

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.opengl.GLSurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.torsavio.albedor.WebURLKit
import cn.torsavio.albedor.android.activity.AlbeDorAccountInfoActivity
import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.android.activity.AlbeDorPayHistoryActivity
import cn.torsavio.albedor.android.activity.AlbeDorResetPasswordActivity
import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.view.UiSetting
import cn.torsavio.albedor.entities.EmailPasswordCredentials
import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.utils.PromiseInterface
import com.elmetia.open.ElmeTia
import com.torsavio.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Logs in with [platform] (registration or password) through the SDK's own login call. */
internal fun loginByEmail(platform: Platform, email: String, password: String): Player? {
    val result = AlbeDorBridge.baseAlbeDor!!.loginForPlatform(platform, EmailPasswordCredentials(email, password))
    SdkTestHost.idleUntil { result.state != PromiseInterface.PromiseState.PENDING }
    var player: Player? = null
    result.then { player = it }
    return player
}

/** Builds the screen [from] started, as the system would. */
@Suppress("UNCHECKED_CAST")
internal fun openStarted(from: Activity): Activity {
    val intent: Intent = shadowOf(from).nextStartedActivity
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
}

@RunWith(RobolectricTestRunner::class)
class PlayerCenterTest {
    @Test
    fun textTaggedAsHeadlineTakesTheThemesHeadlineColour() {
        val game = SdkTestHost.startSdk()
        val headline = UiSetting(game, Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, "headline").build())
        assertEquals(Color.parseColor(AlbeDorBridge.remoteConfig!!.gameTheme.headline.textColor.light), headline.currentTextColor)
    }

    @Test
    fun playerCenterShowsThePlayerAndEachRowOpensWhatItNames() {
        SdkTestHost.server.setConfig("forum_allowed", true)
        val game = SdkTestHost.startSdk()
        MarsAlbeDor.showPlayerCenter(game)
        assertNull("nobody logged in: nothing opens", shadowOf(game).nextStartedActivity)

        val player = loginByEmail(Platform.REGISTRATION, "centre@example.com", "secret12")!!
        SdkTestHost.server.unreadMessages[player.playerId] = 2
        assertTrue(SdkTestHost.fetchNewsUntil { MarsAlbeDor.getCustomerUnreadQuantity() == 2 })
        // the forum needs a game role: without one the row only says so
        MarsAlbeDor.showPlayerCenter(game)
        openStarted(game).findViewById<View>(R.id.personalCenter_bbs).performClick()
        SdkTestHost.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(game.getString(R.string.albedor_bbs_not_login_game), ShadowToast.getTextOfLatestToast())
        assertFalse(ElmeTia.isShowing)

        MarsAlbeDor.setGameRole("r1", "Hero", "s1", "Server One", GameRole.ServerType.ANDROID, 3, 0, 0)
        MarsAlbeDor.showPlayerCenter(game)
        val centre = openStarted(game)
        fun text(id: Int) = centre.findViewById<TextView>(id).text.toString()
        assertEquals("ID:${player.playerId}", text(R.id.albedor_personal_text_uid))
        assertEquals("Hero", text(R.id.albedor_personal_text_rolename))
        assertEquals("Server One", text(R.id.albedor_personal_text_roleservername))
        assertEquals("2", text(R.id.personalCenter_custom_service_unread))
        fun hasGlView(v: View): Boolean = v is GLSurfaceView || (v as? ViewGroup)?.let { g -> (0 until g.childCount).any { hasGlView(g.getChildAt(it)) } } == true
        assertTrue("the GPU probe is removed", SdkTestHost.idleUntil { !hasGlView(centre.window.decorView) })

        fun click(row: Int): Intent? {
            assertTrue(centre.findViewById<View>(row).isShown)
            centre.findViewById<View>(row).performClick()
            SdkTestHost.idleUntil(200) { false }
            return shadowOf(centre).nextStartedActivity
        }
        assertEquals(AlbeDorAccountInfoActivity::class.java.name, click(R.id.personalCenter_connect)!!.component!!.className)
        assertEquals(AlbeDorResetPasswordActivity::class.java.name, click(R.id.personalCenter_changePassword)!!.component!!.className)
        assertEquals(AlbeDorPayHistoryActivity::class.java.name, click(R.id.personalCenter_chargeHistory)!!.component!!.className)
        assertEquals(WebURLKit.customerServiceUrl, click(R.id.personalCenter_custom_service)!!.getStringExtra(AlbeDorWebActivity.URL))
        assertFalse("opening support clears the badge", centre.findViewById<View>(R.id.personalCenter_custom_service_unread).isShown)
        assertEquals(WebURLKit.accountInfoUrl, click(R.id.personalCenter_account_info)!!.getStringExtra(AlbeDorWebActivity.URL))
        assertEquals(WebURLKit.accountDeletionUrl, click(R.id.personalCenter_account_deletion)!!.getStringExtra(AlbeDorWebActivity.URL))
        click(R.id.personalCenter_bbs)
        assertTrue("the forum panel opens", ElmeTia.isShowing)
        assertEquals(AlbeDorFragmentLoginActivity::class.java.name, click(R.id.personalCenter_switch)!!.component!!.className)
    }
}
