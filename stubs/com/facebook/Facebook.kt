/*
 * Stand-in for the Facebook SDK core (com.facebook:facebook-core): access token, callbacks,
 * CallbackManager and the Graph "me" request. The Graph stand-in answers from the access token it
 * is given (the user's id and name); see login/LoginManager.kt for how tokens are made.
 */
package com.facebook

import android.content.Intent
import android.os.Bundle
import org.json.JSONObject

class AccessToken(val token: String, val userId: String, val userName: String, val permissions: Set<String>) {
    companion object {
        @Volatile
        private var current: AccessToken? = null

        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = current

        @JvmStatic
        fun setCurrentAccessToken(accessToken: AccessToken?) {
            current = accessToken
        }

        /** Stand-in tokens do not expire, so the current one is active while it is set. */
        @JvmStatic
        fun isCurrentAccessTokenActive(): Boolean = current != null
    }
}

open class FacebookException(message: String?) : RuntimeException(message)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

/** Results come straight from the stand-ins, so no activity result is ever waited for here. */
interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}

class GraphResponse(val jsonObject: JSONObject?, val error: String?)

class GraphRequest private constructor(private val accessToken: AccessToken?, private val callback: GraphJSONObjectCallback) {
    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject?, response: GraphResponse?)
    }

    var parameters = Bundle()

    /** Answers the "me" request with the fields asked for that the token knows: id and name. */
    fun executeAsync() {
        val token = accessToken
        if (token == null) {
            callback.onCompleted(null, GraphResponse(null, "An active access token must be used to query information about the current user."))
            return
        }
        val fields = parameters.getString("fields")?.split(",")?.map { it.trim() } ?: listOf("id", "name")
        val me = JSONObject()
        if ("id" in fields) me.put("id", token.userId)
        if ("name" in fields) me.put("name", token.userName)
        callback.onCompleted(me, GraphResponse(me, null))
    }

    companion object {
        @JvmStatic
        fun newMeRequest(accessToken: AccessToken?, callback: GraphJSONObjectCallback) = GraphRequest(accessToken, callback)
    }
}
