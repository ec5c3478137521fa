/*
 * Fetches a user's friend list for Facebook or VK by getting an access token and passing it to the
 * shared core's getFriends. startSelf stores a promise in the companion object and starts this
 * activity with the platform ordinal. onCreate then either reuses an existing session token or
 * launches the matching login activity through one of the two result launchers. Each handled path
 * ends in resultHandle, which settles the stored promise and finishes the activity.
 */
package com.welviza.albedor.android.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.facebook.AccessToken
import com.welviza.albedor.android.entity.ThirdInfo
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.entities.Friend
import com.welviza.albedor.entities.SocialPlatform
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface
import com.vk.api.sdk.VK

class AlbeDorGetFriendsActivity : AlbeDorBaseActivity() {
    companion object {
        private const val PLATFORM_TYPE = "platformType"
        /**
         * Held statically so the new activity instance can settle the promise its caller received.
         * Each startSelf call replaces it, so only the most recent caller is settled.
         */
        private var activityPromise: Promise<List<Friend>>? = null
        val TAG: String = AlbeDorGetFriendsActivity::class.java.name
        fun startSelf(activity: Activity, platform: SocialPlatform?) : PromiseInterface<List<Friend>> {
            val promise = Promise<List<Friend>>()
            activityPromise = promise
            activity.startActivity(
                Intent(activity, AlbeDorGetFriendsActivity::class.java)
                    .putExtra(PLATFORM_TYPE, platform?.ordinal)
            )
            return promise
        }
    }

    /**
     * Reads the AlbeDorLoginByVK result: code 200 with a ThirdInfo in the "data" extra passes its
     * token on, and any other code rejects the promise.
     */
    private val vkLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        when(it.resultCode) {
            200 -> {
                if (it.data != null) {
                    val thirdInfo = it.data?.getSerializableExtra("data")
                    if (thirdInfo is ThirdInfo) {
                        resultHandle(thirdInfo.token, SocialPlatform.VK)
                    }
                }
            }
            201 -> {resultHandle("", SocialPlatform.VK, false)}
            202 -> {resultHandle("", SocialPlatform.VK, false)}
            else -> {resultHandle("", SocialPlatform.VK, false)}
        }
    }
    /**
     * Handles AlbeDorLoginByFacebook's result the same way, tagged as FACEBOOK.
     */
    private val facebookLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        when(it.resultCode) {
            200 -> {
                if (it.data != null) {
                    val thirdInfo = it.data?.getSerializableExtra("data")
                    if (thirdInfo is ThirdInfo) {
                        resultHandle(thirdInfo.token, SocialPlatform.FACEBOOK)
                    }
                }
            }
            201 -> {resultHandle("", SocialPlatform.FACEBOOK, false)}
            202 -> {resultHandle("", SocialPlatform.FACEBOOK, false)}
            else -> {resultHandle("", SocialPlatform.FACEBOOK, false)}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An absent extra reads as -1, which matches neither ordinal.
        when (intent.getIntExtra(PLATFORM_TYPE, -1)) {
            SocialPlatform.FACEBOOK.ordinal -> {
                mdebug("$TAG FROM_TYPE_FACEBOOK")
                when {
                    // A still-active Facebook session lets the friend fetch start at once, without
                    // showing any login screen.
                    AccessToken.isCurrentAccessTokenActive() && AccessToken.getCurrentAccessToken() != null -> {

                        AccessToken.getCurrentAccessToken()?.let {accessToken ->
                            resultHandle(accessToken.token, SocialPlatform.FACEBOOK)
                        }

                    }
                    else -> {facebookLauncher.launch(Intent(this, Class.forName("com.welviza.albedor.android.activity.AlbeDorLoginByFacebook")))}
                }
            }
            SocialPlatform.VK.ordinal -> {
                mdebug(TAG+" FROM_TYPE_VK")
                // The when tests a negated flag. False means VK reports a logged-in user, so the
                // stored token is reused. True launches AlbeDorLoginByVK, whose result comes back
                // through vkLauncher.
                when(!VK.isLoggedIn()) {
                    false ->{
                        // Token stored by the VK SDK in its own preferences
                        val token = getSharedPreferences("com.vkontakte.android_pref_name", Context.MODE_PRIVATE)
                            .getString("access_token", "")
                        token?.let {
                            resultHandle(it, SocialPlatform.VK)
                        }
                    }
                    true -> vkLauncher.launch(Intent(this, Class.forName("com.welviza.albedor.android.activity.AlbeDorLoginByVK")))
                }
            }
            else -> {
                activityPromise?.reject(Throwable("get friends fail"))
                finish()
            }
        }
    }


    /**
     * On success, asks AlbeDorBridge.albeDorCore for the friends of the token's owner and chains
     * onto its promise. Results are copied into a new list and resolve the stored promise, errors
     * reject it with the same message, and finish runs once either settles. When isSuccess is
     * false, the promise is rejected with a fixed message and the activity finishes at once.
     */
    private fun resultHandle(token: String, type: SocialPlatform, isSuccess: Boolean = true) {
        when(isSuccess) {
            true -> {
                val friends = AlbeDorBridge.albeDorCore?.getFriends(token, type)
                friends?.then { res ->
                    activityPromise?.resolve(arrayListOf<Friend>().plus(res))
                }
                friends?.otherwise { reject ->
                    activityPromise?.reject(Throwable(reject.message))
                }
                friends?.eventually {
                    finish()
                }
            }
            false -> {
                activityPromise?.reject(Throwable("get friends fail"))
                finish()
            }
        }

    }


}
