/*
 * Stand-in for Twitter Kit sign-in (com.twitter.sdk.android.core.identity.TwitterAuthClient).
 * authorize answers at once: the Twitter user `TwitterAuthClient.user` signs in with the token
 * "twitter-token-<app package>-<user>" (secret "twitter-secret-<app package>-<user>") and a user id
 * derived from the name. Twitter has no cancel answer: test code may set `cancel` (failure: the
 * request was cancelled) or `error` (failure with that message).
 */
package com.twitter.sdk.android.core.identity

import android.app.Activity
import android.content.Intent
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession

class TwitterAuthClient {
    private var pending: Callback<TwitterSession>? = null

    fun authorize(activity: Activity, callback: Callback<TwitterSession>) {
        pending = callback
        val failure = error
        when {
            cancel -> finish()?.failure(TwitterException("Authorization failed, request was canceled."))
            failure != null -> finish()?.failure(TwitterException(failure))
            else -> {
                val app = activity.packageName
                val token = TwitterAuthToken("twitter-token-$app-$user", "twitter-secret-$app-$user")
                finish()?.success(Result(TwitterSession(token, (user.hashCode().toLong() and 0x7fffffffL) + 1, user)))
            }
        }
    }

    fun cancelAuthorize() {
        pending = null
    }

    /** Answers come straight from authorize, so there is no activity result to read. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    private fun finish(): Callback<TwitterSession>? = pending.also { pending = null }

    companion object {
        /** The Twitter user who signs in. */
        @JvmField
        var user = "player"

        /** While true, sign-ins fail as cancelled. */
        @JvmField
        var cancel = false

        /** While set, sign-ins fail with this message. */
        @JvmField
        var error: String? = null
    }
}
