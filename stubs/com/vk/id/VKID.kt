/*
 * Stand-in for VK ID (com.vk.id:vkid). authorize answers at once: the VK user `VKID.user` signs in
 * with the scopes asked for and gets the access token "vk-token-<app package>-<user>" and the id
 * token "vk-id-token-<app package>-<user>", and the VK API stand-in (../api/sdk/VK.kt) holds that
 * user's session from then on. Test code may set `cancel` (fail: cancelled by the user) or `error`
 * (fail with that description).
 */
package com.vk.id

import android.app.Activity
import com.vk.api.sdk.VK
import com.vk.id.auth.VKIDAuthCallback
import com.vk.id.auth.VKIDAuthParams

class VKIDUser(val firstName: String, val lastName: String)

class AccessToken(val token: String, val idToken: String?, val userID: Long, val scopes: Set<String>, val userData: VKIDUser)

class VKIDAuthFail(val description: String) {
    override fun toString() = "VKIDAuthFail(description=$description)"
}

class VKID private constructor() {
    fun authorize(activity: Activity, callback: VKIDAuthCallback, params: VKIDAuthParams = VKIDAuthParams.Builder().build()) {
        val failure = error
        when {
            cancel -> callback.onFail(VKIDAuthFail("Canceled by user"))
            failure != null -> callback.onFail(VKIDAuthFail(failure))
            else -> {
                val app = activity.packageName
                VK.signedIn(activity, "vk-token-$app-$user")
                callback.onAuth(
                    AccessToken(
                        "vk-token-$app-$user",
                        "vk-id-token-$app-$user",
                        (user.hashCode().toLong() and 0x7fffffffL) + 1,
                        params.scopes,
                        VKIDUser(user.substringBefore(' '), user.substringAfter(' ', "")),
                    )
                )
            }
        }
    }

    companion object {
        /** The VK user who signs in ("first last"). */
        @JvmField
        var user = "player"

        /** While true, sign-ins are cancelled by the user. */
        @JvmField
        var cancel = false

        /** While set, sign-ins fail with this description. */
        @JvmField
        var error: String? = null

        @JvmStatic
        val instance = VKID()
    }
}
