/*
 * Stand-in for the VK SDK (com.vk:android-sdk-core). Its session is what the real SDK keeps in the
 * app's SharedPreferences "com.vkontakte.android_pref_name" under "access_token" (the SDK reads
 * that file by name too): logged in means a token is there. A VK ID sign-in (the VK ID stand-in,
 * ../../id/VKID.kt) leaves its user's access token there, so the VK API then answers for that user.
 * A command runs against the VK API stand-in, VKApiManager, which keeps every method call made.
 */
package com.vk.api.sdk

import android.content.Context
import com.vk.api.sdk.internal.ApiCommand

interface VKApiCallback<T> {
    fun success(result: T)
    fun fail(error: Exception)
}

/** The VK API as the stand-in answers it: each call is kept, and answered with a new id. */
class VKApiManager internal constructor(val accessToken: String) {
    class Call(val method: String, val params: Map<String, Any?>)

    fun call(method: String, params: Map<String, Any?>): Int = synchronized(calls) {
        calls.add(Call(method, params.toMap()))
        calls.size
    }

    companion object {
        /** Every API method called so far. */
        @JvmField
        val calls: MutableList<Call> = mutableListOf()
    }
}

object VK {
    private var context: Context? = null

    @JvmStatic
    fun initialize(context: Context) {
        this.context = context.applicationContext ?: context
    }

    private fun session(context: Context) = context.getSharedPreferences("com.vkontakte.android_pref_name", Context.MODE_PRIVATE)

    private fun token(): String? = context?.let { session(it) }?.getString("access_token", null)?.ifEmpty { null }

    /** The session a VK ID sign-in leaves for its user. */
    internal fun signedIn(context: Context, accessToken: String) {
        session(context).edit().putString("access_token", accessToken).commit()
    }

    @JvmStatic
    fun isLoggedIn(): Boolean = token() != null

    @JvmStatic
    fun <T> execute(command: ApiCommand<T>, callback: VKApiCallback<in T>) {
        val token = token() ?: return callback.fail(IllegalStateException("VK: user authorization failed: no access token"))
        val result = try {
            command.execute(VKApiManager(token))
        } catch (e: Exception) {
            return callback.fail(e)
        }
        callback.success(result)
    }
}
