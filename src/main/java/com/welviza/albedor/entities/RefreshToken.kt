/*
 * Holds a serializable refresh token and its expiry timestamp, reports whether it has expired
 * against the current timestamp, and renders itself as stable JSON text.
 */
package com.welviza.albedor.entities

import com.welviza.albedor.globals.Globals
import com.welviza.albedor.logging.merror
import com.welviza.albedor.mp.getTimestamp
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class RefreshToken(var token: String = "",
                   var exp: Int = 0) {

    fun isExpired(): Boolean {
        // An empty token is always reported as expired, whatever exp holds.
        if (token.isNullOrEmpty()) {
            merror("current refresh token is null")
            return true
        }
        var current = getTimestamp()

        Globals.isSandBox()
        // Expired once exp is at or before now: exp 100 with current 100 gives 0, so true.
        return exp - current <= 0
    }

    override fun toString(): String {
        return JSON.stableJSON.encodeToString(this)
    }
}
