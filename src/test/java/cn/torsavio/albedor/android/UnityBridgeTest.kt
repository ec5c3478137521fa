package cn.torsavio.albedor.android

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.android.activity.AlbeDorPaymentCallActivity
import cn.torsavio.albedor.android.activity.AlbeDorPersonalCenterActivity
import cn.torsavio.albedor.android.activity.AlbeDorShareActivity
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.manager.CacheDataManager
import com.albedor.unity.AlbedorUnityUtil
import com.android.billingclient.api.PlayStore
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.tallatia.android.MainActivity
import com.tallatia.android.SDKManager
import com.torsavio.sdk.R
import com.unity3d.player.UnityPlayer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The Unity bridges run each job and tell Unity its outcome through UnitySendMessage. */
@RunWith(RobolectricTestRunner::class)
@Config(application = GameApplication::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class UnityBridgeTest {
    private lateinit var game: MainActivity

    @Before
    fun start() {
        UnityPlayer.sent.clear()
        game = SdkTestHost.startSdk(UnityExample.UnityGameActivity::class.java)
    }

    /** The payload of the last message [method] sent to Unity's SDKManager object, waiting for it. */
    private fun unityGot(method: String): String? {
        check(SdkTestHost.idleUntil { UnityPlayer.sent.any { it.method == method } }) { "Unity got no $method" }
        return UnityPlayer.sent.last { it.method == method }.also { assertEquals("SDKManager", it.gameObject) }.payload
    }

    @Test
    fun a_unknownNamesThrowAndFailuresReachUnityAsTheirMessages() {
        assertThrows(IllegalArgumentException::class.java) { AlbedorUnityUtil.initialize(game, true, "english") }
        assertThrows(IllegalArgumentException::class.java) { SDKManager.setCurrentLanguage("en") }
        assertThrows(IllegalArgumentException::class.java) { SDKManager.shareChannel("SNAPCHAT", "") }
        SDKManager.switchAccount()
        assertEquals("not login", unityGot("OnSwitchAccountFailure"))
        SDKManager.sdkPay("gem_60", "")
        assertEquals("currentGameRole is null", unityGot("OnSdkPayFailure"))
    }

    @Test
    fun b_userLoginSendsThePlayerTokenThenTheDeepLinkTheGameWasOpenedWith() {
        Robolectric.buildActivity(UnityExample.UnityGameActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("tallatia://gift/7"))).setup()
        SDKManager.userLogin()
        Screens.click(Screens.open(AlbeDorFragmentLoginActivity::class.java), R.id.albedor_quick_play)
        assertEquals("tallatia://gift/7", unityGot("OnDeepLinkPath"))
        assertEquals(listOf("OnUserLoginSuccess" to MarsAlbeDor.currentPlayer!!.playerToken, "OnDeepLinkPath" to "tallatia://gift/7"),
            UnityPlayer.sent.map { it.method to it.payload })
        assertNull(MainActivity.deepLinkdata)
    }

    @Test
    fun c_switchAccountSendsTheNewPlayersToken() {
        val guest = MarsAlbeDor.currentPlayer!!
        loginByEmail(Platform.REGISTRATION, "unity@example.com", "secret12")!!
        SdkTestHost.idleUntil { CacheDataManager.loginHistory.isEmpty() }
        SDKManager.addPlayerSwitchedListener()
        val switchedTo = mutableListOf<String>()
        MarsAlbeDor.backgroundEvents!!.playerSwitched.then { switchedTo += it.newPlayer.playerId + " " + it.newPlayer.playerToken }
        SDKManager.switchAccount()
        // the login history offers both accounts: back to the guest
        val screen = Screens.open(AlbeDorFragmentLoginActivity::class.java)
        Screens.click(screen, R.id.albedor_history_current)
        Screens.popupList().let { it.adapter.getView(1, null, it).performClick() }
        Screens.click(screen, R.id.albedor_submit)
        val token = unityGot("OnSwitchAccountSuccess")
        assertEquals(listOf(guest.playerId + " " + token), switchedTo)
        assertEquals(guest.playerId, MarsAlbeDor.currentPlayer!!.playerId)
    }

    @Test
    fun d_payTellsUnityTheStoresFailureOrTheDelivery() {
        SDKManager.setGameRole("role-1", "Hero", "s1", "Server 1", 10, 1)
        assertEquals(MarsAlbeDor.getSdkChannelInfo().fcmToken, unityGot("OnUserFCMToken"))
        SDKManager.sdkPay("gem_60", "chest-7")
        opened(AlbeDorPaymentCallActivity::class.java)
        assertEquals("Store payment FAILED", unityGot("OnSdkPayFailure"))
        PlayStore.answer = PayingStore
        try {
            SDKManager.sdkPay("gem_60", "")
            opened(AlbeDorPaymentCallActivity::class.java)
            assertEquals("SUCCESS", unityGot("OnSdkPaySuccess"))
        } finally {
            PlayStore.answer = PlayStore.Unpaid
        }
    }

    @Test
    fun e_shareToSnsPostsTheImageToFacebookAndACancelIsToastedAndSent() {
        val image = File(game.cacheDir, "shot.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        SDKManager.shareToSNS(image.path)
        opened(AlbeDorShareActivity::class.java)
        assertEquals("Success", unityGot("OnShareSuccessCallback"))
        assertTrue(ShareDialog.shared.last() is SharePhotoContent)
        ShareDialog.cancel = true
        try {
            SDKManager.shareChannel("FACEBOOK", image.path)
            opened(AlbeDorShareActivity::class.java)
            assertEquals("User cancel", unityGot("OnShareFailureCallback"))
            assertEquals("Share Failure User cancel", ShadowToast.getTextOfLatestToast())
        } finally {
            ShareDialog.cancel = false
        }
    }

    @Test
    fun f_playerCenterOpensFromTheGamesActivity() {
        SDKManager.playerCenter()
        assertEquals(AlbeDorPersonalCenterActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
        AlbedorUnityUtil.showPlayerCenter(game)
        assertEquals(AlbeDorPersonalCenterActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
        assertTrue(UnityPlayer.sent.isEmpty())
    }
}
