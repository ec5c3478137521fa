/*
 * Stand-in for Google Sign-In (play-services-auth, com.google.android.gms.auth.api.signin).
 * signInIntent opens the sign-in screen (under Robolectric: it is only recorded); the screen's
 * answer is read by getSignedInAccountFromIntent from the result data it is given: null data means
 * the user backed out (a failed task, status 12501, as with Google). Otherwise the account
 * `GoogleSignIn.account` signs in, with an id token built from the requested client id and that
 * account: "google-token-<clientId>-<account>". Test code may set `cancel` (a cancelled task) or
 * `error` (a failed task, status 12500, with that message).
 */
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInOptions private constructor(val requestsEmail: Boolean, val serverClientId: String?) {
    class Builder(options: GoogleSignInOptions) {
        private var email = options.requestsEmail
        private var clientId = options.serverClientId
        fun requestEmail(): Builder = apply { email = true }
        fun requestIdToken(serverClientId: String): Builder = apply { clientId = serverClientId }
        fun build() = GoogleSignInOptions(email, clientId)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(false, null)
    }
}

class GoogleSignInAccount internal constructor(val id: String?, val email: String?, val idToken: String?) {
    val isExpired: Boolean get() = false
}

class GoogleSignInClient internal constructor(private val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() {
            GoogleSignIn.pending = options
            return Intent(ACTION_SIGN_IN).putExtra("client_id", options.serverClientId)
        }

    fun signOut(): Task<Void> {
        GoogleSignIn.last = null
        return Tasks.forResult(null)
    }

    companion object {
        const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    }
}

object GoogleSignIn {
    /** The Google account on this device that signs in. */
    @JvmField
    var account = "player@example.com"

    /** While true, sign-ins end as a cancelled task. */
    @JvmField
    var cancel = false

    /** While set, sign-ins fail with this message. */
    @JvmField
    var error: String? = null

    internal var pending: GoogleSignInOptions? = null
    internal var last: GoogleSignInAccount? = null

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(options)

    @JvmStatic
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = last

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val options = pending
        pending = null
        val failure = error
        return when {
            cancel -> Tasks.forCanceled()
            failure != null -> Tasks.forException(ApiException(Status(12500, failure)))
            data == null || options == null -> Tasks.forException(ApiException(Status(12501, "Sign in cancelled")))
            else -> {
                val clientId = options.serverClientId
                val signedIn = GoogleSignInAccount(
                    "google-$account",
                    if (options.requestsEmail) account else null,
                    clientId?.let { "google-token-$it-$account" },
                )
                last = signedIn
                Tasks.forResult(signedIn)
            }
        }
    }
}
