/*
 * Runs a share flow for one of several social platforms and reports the outcome through a promise
 * and a background event. startSelf stores the contents and a new promise in companion fields,
 * then launches the activity; onCreate reads them back and either shares at once when there is one
 * entry or shows a picker whose buttons route through onClick. share dispatches to a per-platform
 * method. Facebook and VK finish from SDK callbacks, the VK login and Twitter results arrive
 * through onActivityResult, and Instagram finishes right after handing an intent to the app. The
 * exit paths resolve or reject the promise before calling finish, and many of them also notify
 * shareFinished.
 */
package cn.torsavio.albedor.android.activity

import com.twitter.sdk.android.core.TwitterSession
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View

import androidx.core.content.FileProvider

import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.Constant
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.android.utils.VKWallPostCommand
import cn.torsavio.albedor.entities.ShareContent
import cn.torsavio.albedor.entities.SocialPlatform
import cn.torsavio.albedor.events.ShareFinishedEvent
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorShareBinding
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCallback

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class AlbeDorShareActivity : AlbeDorBaseActivity() {
    companion object {
        /**
         * Shared by all instances: set by startSelf and settled by whichever share path ends the
         * flow. A later startSelf replaces it, so only the latest caller receives a result.
         */
        private var activityPromise: Promise<SocialPlatform>? = null
        /**
         * Candidates set by startSelf. Nothing here clears them after finish, so they stay in
         * place until the next startSelf.
         */
        private var shareContents: Array<ShareContent>? = null

        // The Twitter session the Twitter login hands over for sharing.
        var session: TwitterSession? = null

        /**
         * Request codes for startActivityForResult. Only the Twitter one is compared in
         * onActivityResult; the VK result is recognized by the selected platform and resultCode
         * alone.
         */
        const val REQUEST_CODE_SHARE_VK = 20002
        const val REQUEST_CODE_SHARE_TWITTER = 20003

        /**
         * True only when both companion fields are set; onBackPressed relies on it before using !!
         * on activityPromise.
         */
        fun isThingInitialized(): Boolean {
            return shareContents != null && activityPromise != null
        }

        /**
         * Call this instead of starting the activity directly. It stores the contents and a fresh
         * promise in the companion before the Intent is sent, because onCreate reads them from
         * there. The returned promise settles with the chosen platform or a Throwable.
         */
        fun startSelf(activity: Activity, contents: Array<ShareContent>): PromiseInterface<SocialPlatform> {
            val promise: Promise<SocialPlatform> = Promise()
            activityPromise = promise
            shareContents = contents

            activity.startActivity(Intent(activity, AlbeDorShareActivity::class.java))
            return promise
        }
    }

    /**
     * Lazy, so the layout is inflated only when the picker is shown; the single-entry path never
     * touches it.
     */
    private val shareBinding: AlbedorShareBinding by lazy { AlbedorShareBinding.inflate(layoutInflater) }

    /**
     * Created for each Facebook share and kept so that onActivityResult can forward the result to
     * the SDK.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Platform being shared. It is set in onCreate or onClick before share runs, and read by
     * onActivityResult and onBackPressed.
     */
    private var selectedShareContent: ShareContent? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the static contents were never set, the activity finishes at once.
        if (shareContents != null) {
            // Reaching the else branch here means the array is empty or no promise exists; in the
            // latter case the safe-call reject does nothing. Example: startSelf with an empty
            // array rejects with "No share contents".
            if (isThingInitialized() && shareContents!!.isNotEmpty()) {
                // A single entry skips the picker entirely; share() then either opens the platform
                // UI or finishes.
                if (shareContents!!.count() == 1) {
                    selectedShareContent = shareContents!!.first()
                    share()
                } else {
                    GAAnalytics.INSTANCE.logEvent("share_pop_up_window_show")
                    setContentView(shareBinding.root)

                    // Each entry reveals its own button. Platforms other than these three get no
                    // button, so a picker made only of such entries offers nothing but cancel.
                    shareContents!!.forEach {
                        when(it.platform) {
                            SocialPlatform.FACEBOOK -> {
                                shareBinding.shareFacebook.visibility = View.VISIBLE
                            }
                            SocialPlatform.VK -> {
                                shareBinding.shareVk.visibility = View.VISIBLE
                            }
                            SocialPlatform.INSTAGRAM -> {
                                shareBinding.shareInstagram.visibility = View.VISIBLE
                            }
                            else -> {
                                //没有实现的其他平台
                            }
                        }
                    }
                }

            } else {
                activityPromise?.reject(Throwable("No share contents"))
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Runs once an entry is selected: it logs the tap, then dispatches by platform. Unsupported
     * platforms notify failure, reject and finish at once.
     */
    private fun share() {
        if (selectedShareContent != null) {
            GAAnalytics.INSTANCE.logEvent("share_button", mapOf("share_platform" to selectedShareContent!!.platform.platform))
            when(selectedShareContent!!.platform) {
                SocialPlatform.FACEBOOK -> shareFaceBook()
                SocialPlatform.VK -> shareVK()
                SocialPlatform.INSTAGRAM -> shareInstagram()
                else -> {
                    mdebug("AlbeDorShareActivity unrealized " + (selectedShareContent!!.platform) + " platform")
                    AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(selectedShareContent!!.platform, false))
                    activityPromise?.reject(Throwable("unrealized ${selectedShareContent!!.platform} platform"))
                    finish()
                }
            }
        } else {
            mdebug("AlbeDorShareActivity unrealized platform")
            activityPromise?.reject(Throwable("unrealized platform"))
            finish()
        }
    }

    /**
     * Notifies failure only if a platform was chosen. It rejects only while the promise is still
     * pending, so a promise already settled by a callback is left untouched.
     */
    override fun onBackPressed() {
        if (selectedShareContent != null) {
            AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(selectedShareContent!!.platform, false))
        }

        if (isThingInitialized() && activityPromise!!.state == PromiseInterface.PromiseState.PENDING) {
            activityPromise!!.reject(Throwable("User cancel"))
        }
        super.onBackPressed()
    }

    /**
     * Bound from the picker layout. Tapping the background or the cancel button rejects as a user
     * cancel. A platform button picks the first matching entry; filter().first() needs a match,
     * and buttons are only made visible for platforms present in the array. The picker container
     * is then hidden.
     */
    fun onClick(v: View) {
        when(v.id) {
            R.id.view_parent, R.id.cancel_button -> {
                AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(SocialPlatform.FACEBOOK, false))
                activityPromise?.reject(Throwable("User cancel"))
                finish()
            }
            R.id.share_facebook -> {
                shareContents?.let {
                    selectedShareContent = it.filter { it.platform == SocialPlatform.FACEBOOK }.first()
                }
                share()
                shareBinding.viewParent.visibility = View.GONE
            }
            R.id.share_vk -> {
                shareContents?.let {
                    selectedShareContent = it.filter { it.platform == SocialPlatform.VK }.first()
                }
                share()
                shareBinding.viewParent.visibility = View.GONE
            }
            R.id.share_instagram -> {
                shareContents?.let {
                    selectedShareContent = it.filter { it.platform == SocialPlatform.INSTAGRAM }.first()
                }
                share()
                shareBinding.viewParent.visibility = View.GONE
            }
        }
    }

    /**
     * Dispatches on the selected platform, not on the request code. Facebook forwards to the
     * callback manager. VK treats Constant.SUCCESS as a finished login and posts, and rejects
     * otherwise. Twitter settles through onActivityResultTwitter only for its own request code.
     * The remaining platforms ignore results.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mdebug("onActivityResult " + requestCode + " " + resultCode)
        if (selectedShareContent != null) {
            when( selectedShareContent!!.platform) {
                SocialPlatform.FACEBOOK -> callbackManager?.onActivityResult(requestCode, resultCode, data)
                SocialPlatform.VK -> {
                    if (resultCode == Constant.SUCCESS) {
                        executeVK()
                    } else {
                        mdebug("VK error")
                        activityPromise?.reject(Throwable("VK auth failed"))
                        finish()
                    }
                }
                SocialPlatform.TWITTER -> {
                    if (requestCode == REQUEST_CODE_SHARE_TWITTER) {
                        onActivityResultTwitter(resultCode)
                    }
                }
                SocialPlatform.LINE -> {
                    // empty
                }
                SocialPlatform.INSTAGRAM -> {
                    // empty
                }
                SocialPlatform.TIKTOK -> {
                    // empty
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    //region facebook
    //---------------------------facebook-----------------------------
    private fun shareFaceBook() {
        // A new manager for each share; registerCallback ties the dialog's result to it.
        val manager = CallbackManager.Factory.create()
        callbackManager = manager

        val shareDialog = ShareDialog(this)
        shareDialog.registerCallback(
            manager, object : FacebookCallback<Sharer.Result> {
                override fun onSuccess(result: Sharer.Result) {
                    GAAnalytics.INSTANCE.logEvent("share_succeed", mapOf("share_platform" to SocialPlatform.FACEBOOK.platform))

                    AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(SocialPlatform.FACEBOOK, true))

                    activityPromise?.resolve(SocialPlatform.FACEBOOK)
                    finish()
                }

                override fun onCancel() {
                    AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(SocialPlatform.FACEBOOK, false))
                    activityPromise?.reject(Throwable("User cancel"))
                    finish()
                }

                override fun onError(error: FacebookException) {
                    AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(SocialPlatform.FACEBOOK, false))
                    activityPromise?.reject(Throwable("facebook share error: " + error.message))

                    finish()
                }
            }
        )

        if (selectedShareContent != null) {
            val shareContent: com.facebook.share.model.ShareContent<*, *>
            // An image takes precedence over a URL. With neither, an empty link content is passed
            // to canShow.
            if (!selectedShareContent!!.imagePath.isNullOrEmpty()) {
                // Drops anything before the first slash so that the path starts at "/". For
                // example, "x:/data/a.png" becomes "/data/a.png"; a path with no slash is kept
                // whole.
                val i = selectedShareContent!!.imagePath.indexOf("/")
                val imageFileName = selectedShareContent!!.imagePath.substring( if (i >= 0) i else 0)
                val bitmap = BitmapFactory.decodeFile(imageFileName)
                val photo = SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build()
                val photoContent = SharePhotoContent.Builder()
                    .setPhotos(mutableListOf(photo))
                    .build()

                shareContent = photoContent

            } else if (!selectedShareContent!!.url.isNullOrEmpty()) {
                val content = ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(selectedShareContent!!.url))
                    .build()
                shareContent = content
            } else {
                val content = ShareLinkContent.Builder()
                    .build()
                shareContent = content
            }
            // If the dialog cannot present this content, the flow rejects and finishes without
            // notifying shareFinished.
            if (shareDialog.canShow(shareContent)) {
                mdebug("facebook can show true")
                shareDialog.show(shareContent)
            } else {
                mdebug("facebook can show false")
                activityPromise?.reject(Throwable("facebook can't show"))
                finish()
            }
        }
    }
    //region VK
    private fun shareVK() {
        // When VK is not logged in, AlbeDorLoginByVK is started, and the post happens later from
        // onActivityResult if the login succeeds.
        if (!VK.isLoggedIn()) {
            startActivityForResult(Intent(this, AlbeDorLoginByVK::class.java), REQUEST_CODE_SHARE_VK)
        } else {
            executeVK()
        }
    }

    private fun executeVK() {
        // The overlay stays visible until one of the callbacks below clears it.
        isShowLoadingOverlay(true)
        if (selectedShareContent != null) {
            val arrayOfUri = ArrayList<Uri>()
            if (!selectedShareContent!!.imagePath.isNullOrEmpty()) {
                // The path is parsed as given here, without the slash trimming used for Facebook
                // and Instagram.
                arrayOfUri.add(Uri.parse(selectedShareContent!!.imagePath))
            }

            // The Int that VKWallPostCommand yields is only logged; success is decided by which
            // callback runs.
            VK.execute(VKWallPostCommand(selectedShareContent!!.text, arrayOfUri,
            selectedShareContent!!.url), object: VKApiCallback<Int> {
                override fun success(result: Int) {
                    GAAnalytics.INSTANCE.logEvent("share_succeed", mapOf("share_platform" to SocialPlatform.VK.platform))

                    isShowLoadingOverlay(false)
                    mdebug("VK success $result")
                    AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(SocialPlatform.VK, true))
                    activityPromise?.resolve(SocialPlatform.VK)
                    finish()
                }

                override fun fail(error: Exception) {
                    isShowLoadingOverlay(false)
                    mdebug("VK error " + error.message)
                    AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(SocialPlatform.VK, false))
                    activityPromise?.reject(Throwable(error.message))
                    finish()
                }
            })
        }
    }
    //endregion
    //---------------------------VK END-----------------------------

    //region Instagram
    //---------------------------Instagram-----------------------------
    private fun shareInstagram() {
        // Checks for the Instagram package first. When it is missing, a toast is shown and the
        // promise rejects with the same string, with no shareFinished event.
        val isAppInstalled = ActivityUtil.checkAppInstalled(this, "com.instagram.android")
        if(isAppInstalled) {
            // A null content or a null path both become "", so either one takes the empty-path
            // rejection below.
            var path = selectedShareContent?.imagePath ?: ""
            if (path.isEmpty()) {
                AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(SocialPlatform.INSTAGRAM, false))
                activityPromise?.reject(Throwable("Image path cannot be empty"))
                finish()
                return
            }
            val i = path.indexOf("/")
            path = path.substring( if (i >= 0) i else 0)
            // FileProvider needs a provider declared with the authority "<package>.provider" whose
            // paths cover this file; otherwise getUriForFile throws.
            val photoUri = FileProvider.getUriForFile(this, "$packageName.provider", File(path))
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri)
            shareIntent.putExtra(Intent.EXTRA_TITLE, "share oneHope")
            // setPackage limits the send intent to the Instagram app instead of opening a chooser.
            shareIntent.setPackage("com.instagram.android")
            startActivity(shareIntent)
            // Success is reported as soon as the intent is launched; Instagram's own result is
            // never awaited.
            GAAnalytics.INSTANCE.logEvent("share_succeed", mapOf("share_platform" to SocialPlatform.INSTAGRAM.platform))

            AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(SocialPlatform.INSTAGRAM, true))
            activityPromise?.resolve(SocialPlatform.INSTAGRAM)
            finish()
        } else {
            ToastUtil.showL(getString(R.string.albedor_share_not_installed_ins))
            activityPromise?.reject(Throwable(getString(R.string.albedor_share_not_installed_ins)))
            finish()
        }
    }
    //endregion
    //---------------------------Instagram END-----------------------------
    private fun onActivityResultTwitter(resultCode: Int) {
        // RESULT_OK resolves. RESULT_CANCELED and any other code both reject, each with its own
        // message.
        when (resultCode) {
            RESULT_OK -> {
                GAAnalytics.INSTANCE.logEvent("share_succeed", mapOf("share_platform" to SocialPlatform.TWITTER.platform))

                AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(SocialPlatform.TWITTER, true))
                activityPromise?.resolve(SocialPlatform.TWITTER)
                finish()
            }
            RESULT_CANCELED -> {
                AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(SocialPlatform.TWITTER, false))
                activityPromise?.reject(Throwable("twitter cancel"))
                finish()
            }
            else -> {
                AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(SocialPlatform.TWITTER, false))
                activityPromise?.reject(Throwable("twitter share error"))
                finish()
            }
        }
    }

    /**
     * Reads the whole file into memory and returns it Base64-encoded with Base64.DEFAULT, which
     * inserts line breaks. Any exception is printed, and the result is then null.
     */
    private fun fileToBase64(path: String): String? {
        var encodedString: String? = null
        var inputStream1: InputStream? = null

        try {
            inputStream1 = FileInputStream(path)
            // The buffer is sized from File.length() converted to Int, and a single read call
            // fills it.
            val bytes = ByteArray(File(path).length().toInt())
            inputStream1.read(bytes)
            inputStream1.close()
            encodedString = Base64.encodeToString(bytes, Base64.DEFAULT)

        } catch (e: Exception) {
            e.printStackTrace()

        } finally {
            try {
                // Runs on every path, so the stream is closed even when opening or reading throws.
                inputStream1?.close()

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return encodedString
    }
}
