/*
 * Stand-in for Facebook Login (com.facebook:facebook-login). logIn answers at once through the
 * registered callback: the Facebook user `LoginManager.user` signs in with the permissions asked
 * for and gets the token "facebook-token-<app package>-<user>", which also becomes the current
 * AccessToken. Test code may set `cancel` (onCancel) or `error` (onError with that message).
 */
package com.facebook.login

import android.app.Activity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginResult(val accessToken: AccessToken, val recentlyGrantedPermissions: Set<String>)

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>) {
        this.callback = callback
    }

    fun logIn(activity: Activity, permissions: Collection<String>) {
        val callback = callback ?: return
        val failure = error
        when {
            cancel -> callback.onCancel()
            failure != null -> callback.onError(FacebookException(failure))
            else -> {
                val granted = permissions.toSet()
                val token = AccessToken("facebook-token-${activity.packageName}-$user", "facebook-$user", user, granted)
                AccessToken.setCurrentAccessToken(token)
                callback.onSuccess(LoginResult(token, granted))
            }
        }
    }

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
    }

    companion object {
        /** The Facebook user who signs in. */
        @JvmField
        var user = "player"

        /** While true, logins are cancelled by the user. */
        @JvmField
        var cancel = false

        /** While set, logins fail with this message. */
        @JvmField
        var error: String? = null

        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
