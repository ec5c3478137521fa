package cn.torsavio.albedor.android

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import cn.torsavio.albedor.android.activity.AlbeDorLoginByVK
import cn.torsavio.albedor.android.activity.AlbeDorShareActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.entities.ShareContent
import cn.torsavio.albedor.entities.SocialPlatform
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.PromiseInterface.PromiseState
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.torsavio.sdk.R
import com.vk.api.sdk.VKApiManager
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Sharing through each stand-in, and the Twitter composer's results. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    private lateinit var game: StartExample.GameActivity
    private val finished = mutableListOf<Pair<SocialPlatform, Boolean>>()

    @Before
    fun start() {
        game = SdkTestHost.startSdk()
        // each test's application pre-initialises the SDK anew, while MarsAlbeDor keeps the first hub
        AlbeDorBridge.backgroundEvents!!.shareFinished.then { finished += it.platform to it.isSuccess }
    }

    @After
    fun resetStandIns() {
        ShareDialog.cancel = false
        AlbeDorBridge.remoteConfig?.isShareToFacebook = true
    }

    @Test
    fun shareOfALinkToFacebookResolvesWhenTheDialogPosts() {
        val shared = MarsAlbeDor.share(game, arrayOf(content(SocialPlatform.FACEBOOK) { url = "https://localhost/share/facebook" }))
        val screen = openedShareScreen()
        assertSettled(PromiseState.FULFILLED, shared)
        assertEquals("https://localhost/share/facebook", (ShareDialog.shared.last() as ShareLinkContent).contentUrl.toString())
        assertEquals(listOf(SocialPlatform.FACEBOOK to true), finished)
        assertTrue(SdkTestHost.idleUntil { screen.isFinishing })
    }

    @Test
    fun pickerSharesTextAndLinkToTheVkWallAfterTheVkSignIn() {
        val shared = MarsAlbeDor.share(game, arrayOf(
            content(SocialPlatform.FACEBOOK) { url = "https://localhost/share/facebook" },
            content(SocialPlatform.VK) { text = "Join me"; url = "https://localhost/share/vk" },
        ))
        val picker = openedShareScreen()
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.share_facebook).visibility)
        assertEquals(View.GONE, picker.findViewById<View>(R.id.share_instagram).visibility)
        picker.findViewById<View>(R.id.share_vk).performClick()
        // no VK session on the device: the player signs in with VK ID first
        val signIn = shadowOf(picker).nextStartedActivity
        assertEquals(AlbeDorLoginByVK::class.java.name, signIn.component?.className)
        Screens.returnResult(Robolectric.buildActivity(AlbeDorLoginByVK::class.java, signIn).setup().get(), picker)
        assertSettled(PromiseState.FULFILLED, shared)
        val post = VKApiManager.calls.last()
        assertEquals("wall.post", post.method)
        assertEquals(mapOf("message" to "Join me", "attachments" to "https://localhost/share/vk"), post.params)
        assertEquals(listOf(SocialPlatform.VK to true), finished)
    }

    @Test
    fun imageGoesToInstagramThroughTheSendSheetAsAProviderUri() {
        shadowOf(game.packageManager).installPackage(PackageInfo().apply { packageName = "com.instagram.android" })
        val image = File(game.cacheDir, "shot.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val shared = MarsAlbeDor.share(game, arrayOf(content(SocialPlatform.INSTAGRAM) { imagePath = image.path }))
        val send = shadowOf(openedShareScreen()).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.instagram.android", send.`package`)
        assertEquals("image/*", send.type)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.torsavio.sdk.provider", stream.authority)
        assertEquals(image.name, stream.lastPathSegment)
        assertSettled(PromiseState.FULFILLED, shared)
        assertEquals(listOf(SocialPlatform.INSTAGRAM to true), finished)
    }

    @Test
    fun emptyContentsAndSwitchedOffPlatformsRejectWithoutAScreen() {
        assertSettled(PromiseState.REJECTED, MarsAlbeDor.share(game, arrayOf()))
        AlbeDorBridge.remoteConfig!!.isShareToFacebook = false
        assertSettled(PromiseState.REJECTED, MarsAlbeDor.share(game, arrayOf(content(SocialPlatform.FACEBOOK) { url = "https://localhost/" })))
        assertEquals(null, shadowOf(game).nextStartedActivity)
    }

    @Test
    fun cancelledShareAndCancelledPickerReject() {
        ShareDialog.cancel = true
        val cancelled = MarsAlbeDor.share(game, arrayOf(content(SocialPlatform.FACEBOOK) { url = "https://localhost/" }))
        openedShareScreen()
        assertSettled(PromiseState.REJECTED, cancelled)

        val picked = MarsAlbeDor.share(game, arrayOf(content(SocialPlatform.FACEBOOK) { url = "https://localhost/" }, content(SocialPlatform.VK)))
        openedShareScreen().findViewById<View>(R.id.cancel_button).performClick()
        assertSettled(PromiseState.REJECTED, picked)
        assertEquals(listOf(SocialPlatform.FACEBOOK to false, SocialPlatform.FACEBOOK to false), finished)
    }

    @Test
    fun instagramMissingRejectsWithItsMessage() {
        val shared = MarsAlbeDor.share(game, arrayOf(content(SocialPlatform.INSTAGRAM) { imagePath = "/sdcard/shot.png" }))
        openedShareScreen()
        assertSettled(PromiseState.REJECTED, shared)
        assertEquals(game.getString(R.string.albedor_share_not_installed_ins), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun twitterComposerResultsBecomeShareFinishedEvents() {
        listOf("UPLOAD_SUCCESS", "UPLOAD_FAILURE", "TWEET_COMPOSE_CANCEL").forEach {
            RuntimeEnvironment.getApplication().sendBroadcast(Intent("com.twitter.sdk.android.tweetcomposer.$it"))
        }
        SdkTestHost.idleUntil { finished.size == 3 }
        assertEquals(listOf(SocialPlatform.TWITTER to true, SocialPlatform.TWITTER to false, SocialPlatform.TWITTER to false), finished)
    }

    private fun content(platform: SocialPlatform, fill: ShareContent.() -> Unit = {}) = ShareContent(platform).apply(fill)

    private fun openedShareScreen(): AlbeDorShareActivity =
        Robolectric.buildActivity(AlbeDorShareActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()

    private fun assertSettled(state: PromiseState, promise: PromiseInterface<*>) {
        SdkTestHost.idleUntil(2_000) { promise.state != PromiseState.PENDING }
        assertEquals(state, promise.state)
    }
}
