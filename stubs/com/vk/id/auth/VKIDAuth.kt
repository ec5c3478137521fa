/*
 * Stand-in for VK ID (com.vk.id.auth): sign-in callback and parameters; see ../VKID.kt.
 */
package com.vk.id.auth

import com.vk.id.AccessToken
import com.vk.id.VKIDAuthFail

interface VKIDAuthCallback {
    fun onAuth(accessToken: AccessToken)
    fun onFail(fail: VKIDAuthFail)
}

class VKIDAuthParams private constructor(val scopes: Set<String>) {
    class Builder {
        var scopes: Set<String> = emptySet()
        fun build() = VKIDAuthParams(scopes.toSet())
    }
}
