/*
 * Stand-in for the VK SDK (com.vk:android-sdk-core). Its session is what the real SDK keeps in the
 * app's SharedPreferences "com.vkontakte.android_pref_name" under "access_token" (the SDK reads
 * that file by name too): logged in means a token is there. Nothing in the app logs the VK SDK in,
 * so only a session that test code writes there makes it so. A command runs against the VK API
 * stand-in, VKApiManager, which keeps every method call made.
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

    private fun token(): String? = context
        ?.getSharedPreferences("com.vkontakte.android_pref_name", Context.MODE_PRIVATE)
        ?.getString("access_token", null)
        ?.ifEmpty { null }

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
