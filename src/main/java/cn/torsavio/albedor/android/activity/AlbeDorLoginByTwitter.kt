/*
 * Starts a Twitter sign-in as soon as the screen is created and returns the outcome to the caller,
 * then closes. The SDK's auth result arrives in onActivityResult, which forwards it to the client,
 * which then invokes the callback. Success and failure both end in setResult, which packs a
 * ThirdInfo under the "data" extra and finishes. On success, the session is also stored on
 * AlbeDorShareActivity for later use.
 */
package cn.torsavio.albedor.android.activity

import android.content.Intent
import android.os.Bundle

import cn.torsavio.albedor.android.entity.ThirdInfo
import cn.torsavio.albedor.android.utils.Constant
import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.logging.mdebug

import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient


class AlbeDorLoginByTwitter : AlbeDorBaseActivity() {
    var client: TwitterAuthClient ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        client = TwitterAuthClient()

        // Clears any pending authorization on this client before starting a new one.
        client?.cancelAuthorize()
        client?.authorize(this, object : Callback<TwitterSession>() {
            override fun success(result: Result<TwitterSession>?) {
                // A session counts as valid only if it has data and a positive userId; anything
                // else is reported as a failure.
                if (result != null && result.data != null && result.data.userId > 0) {
                    mdebug("client.authorize -> ${result.data.userId} -> ${result.data.userName}")
                    val thirdInfo = ThirdInfo(RevealedPlatform.TWITTER, Constant.SUCCESS, "login ${RevealedPlatform.TWITTER.platform} is success")
                    thirdInfo.id = result.data.userId.toString()
                    thirdInfo.name = result.data.userName
                    thirdInfo.token = result.data.authToken.token
                    // The message field ends up holding the token secret, which replaces the text
                    // set in the constructor.
                    thirdInfo.message = result.data.authToken.secret

                    // This static field is shared, so a later sign-in overwrites the session.
                    AlbeDorShareActivity.session = result.data

                    setResult(thirdInfo)
                }else {
                    mdebug("client.authorize -> success -> session result is null")
                    val thirdInfo = ThirdInfo(RevealedPlatform.TWITTER, Constant.FAIL, "login ${RevealedPlatform.TWITTER.platform} is fail")
                    setResult(thirdInfo)
                }
            }

            override fun failure(exception: TwitterException?) {
                exception?.printStackTrace()
                mdebug("client.authorize -> failure")
                val thirdInfo = ThirdInfo(RevealedPlatform.TWITTER, Constant.FAIL, "login ${RevealedPlatform.TWITTER.platform} is fail. ex:${exception?.message}")
                setResult(thirdInfo)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // request code used by the Twitter auth flow
        if (requestCode == 140) {
            // Without this forwarding, the authorize callback would never run and the activity
            // would stay open.
            client?.onActivityResult(requestCode, resultCode, data)
        }
        mdebug("client.authorize -> onActivityResult")
    }

    fun setResult(thirdInfo: ThirdInfo) {
        // The ThirdInfo type becomes the activity result code.
        setResult(thirdInfo.type, Intent().putExtra("data", thirdInfo))
        finish()
    }
}
