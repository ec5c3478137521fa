/*
 * Fetches the signed-in user's friends from Facebook or VK and hands them back through a promise
 * rather than through an activity result. startSelf stores a new Promise in the companion and
 * starts this activity with the platform ordinal. onCreate reuses a live platform token when there
 * is one; otherwise it launches the matching login activity, whose ThirdInfo token comes back
 * through facebookLauncher or vkLauncher. Either path ends in resultHandle, which asks
 * AlbeDorBridge.baseAlbeDor for the friends and settles the shared promise. Because
 * activityPromise is a single static field, a later startSelf call replaces it, and callbacks then
 * settle only the newest promise.
 */
package cn.torsavio.albedor.android.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import cn.torsavio.albedor.android.entity.ThirdInfo
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.Constant
import cn.torsavio.albedor.entities.Friend
import cn.torsavio.albedor.entities.SocialPlatform
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import com.facebook.AccessToken
import com.vk.api.sdk.VK

class AlbeDorGetFriendsActivity : AlbeDorBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra holds a SocialPlatform ordinal; when it is missing this defaults to -1, which
        // matches no branch, so the promise is rejected and the activity finishes.
        val platformType = intent.getIntExtra(PLATFORM_TYPE, -1)
        if (platformType == SocialPlatform.FACEBOOK.ordinal) {
            mdebug("$TAG FROM_TYPE_FACEBOOK")
            // A token is reused only when the SDK reports it active and it is non-null; an expired
            // or absent token sends the user through the login activity instead.
            if (AccessToken.isCurrentAccessTokenActive() && AccessToken.getCurrentAccessToken() != null) {
                val accessToken = AccessToken.getCurrentAccessToken()
                accessToken?.let {
                    resultHandle(accessToken.token, SocialPlatform.FACEBOOK)
                }
            } else {
                // AlbeDorLoginByFacebook is looked up by name at runtime; its result comes back in
                // facebookLauncher.
                facebookLauncher.launch(
                    Intent(
                        this,
                        Class.forName("cn.torsavio.albedor.android.activity.AlbeDorLoginByFacebook")
                    )
                )
            }
        } else if (platformType == SocialPlatform.VK.ordinal) {
            mdebug("$TAG FROM_TYPE_VK")
            if (VK.isLoggedIn()) {
                // The VK token is read from the shared preferences file named here; if the key is
                // absent, the empty default is passed on as the token.
                val sharedPref: SharedPreferences =
                    getSharedPreferences("com.vkontakte.android_pref_name", Context.MODE_PRIVATE)
                val vkToken = sharedPref.getString("access_token", "")
                vkToken?.let {
                    resultHandle(it, SocialPlatform.VK)
                }
            } else {
                vkLauncher.launch(
                    Intent(
                        this,
                        Class.forName("cn.torsavio.albedor.android.activity.AlbeDorLoginByVK")
                    )
                )
            }
        } else {
            activityPromise?.reject(Throwable("get friends fail"))
            finish()
        }
    }

    private fun resultHandle(token: String, platform: SocialPlatform, isSuccess: Boolean = true) {
        if (isSuccess) {
            // When baseAlbeDor is null, friends is null too, so none of the callbacks below run
            // and the activity neither finishes nor settles the promise.
            val friends = AlbeDorBridge.baseAlbeDor?.getFriends(token, platform)
            friends?.then {
                // The result is copied into a new list before it resolves the promise.
                activityPromise?.resolve(listOf<Friend>() + it)
            }
            friends?.otherwise {
                activityPromise?.reject(Throwable(it.message))
            }
            friends?.eventually {
                finish()
            }
        } else {
            activityPromise?.reject(Throwable("get friends fail"))
            finish()
        }
    }

    /**
     * Both launchers are registered in property initializers, which run while the activity is
     * being constructed and so before onCreate can call launch on them; registerForActivityResult
     * must be called before the activity reaches STARTED.
     */
    private val vkLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Constant.SUCCESS -> {
                    if (result.data != null) {
                        // Only a ThirdInfo extra under the key data leads on to resultHandle with
                        // its token.
                        result.data?.let { intent ->
                            val data = intent.getSerializableExtra("data")
                            if (data is ThirdInfo) {
                                resultHandle(data.token, SocialPlatform.VK)
                            }
                        }
                    }
                }
                // Failure, cancel and any unknown result code are treated alike: the promise is
                // rejected and the activity finishes.
                Constant.FAIL -> {
                    resultHandle("", SocialPlatform.VK, false)
                }
                Constant.CANCEL -> {
                    resultHandle("", SocialPlatform.VK, false)
                }
                else -> {
                    resultHandle("", SocialPlatform.VK, false)
                }
            }
        }

    /**
     * Mirrors vkLauncher, reading the result of AlbeDorLoginByFacebook and tagging the token with
     * FACEBOOK.
     */
    private val facebookLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Constant.SUCCESS -> {
                    if (result.data != null) {
                        result.data?.let { intent ->
                            val data = intent.getSerializableExtra("data")
                            if (data is ThirdInfo) {
                                resultHandle(data.token, SocialPlatform.FACEBOOK)
                            }
                        }
                    }
                }
                Constant.FAIL -> {
                    resultHandle("", SocialPlatform.FACEBOOK, false)
                }
                Constant.CANCEL -> {
                    resultHandle("", SocialPlatform.FACEBOOK, false)
                }
                else -> {
                    resultHandle("", SocialPlatform.FACEBOOK, false)
                }
            }
        }

    companion object {
        val TAG = AlbeDorGetFriendsActivity::class.java.name
        private const val PLATFORM_TYPE = "platformType"
        /**
         * Shared between startSelf and the running activity instance, since the promise cannot
         * travel inside the intent.
         */
        private var activityPromise: Promise<List<Friend>>? = null

        fun startSelf(
            activity: Activity,
            platform: SocialPlatform?
        ): PromiseInterface<List<Friend>> {
            val activityPromise = Promise<List<Friend>>()
            Companion.activityPromise = activityPromise
            activity.startActivity(
                Intent(activity, AlbeDorGetFriendsActivity::class.java).putExtra(
                    PLATFORM_TYPE,
                    platform?.ordinal
                )
            )
            // Returned before the activity has even started; the caller observes the outcome only
            // through this promise.
            return activityPromise
        }
    }
}
