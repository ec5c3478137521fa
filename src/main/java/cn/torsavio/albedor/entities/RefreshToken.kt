/*
 * Holds a refresh token and its expiry timestamp. It is serializable, so toString renders it as
 * JSON through a shared stable encoder.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.mp.getTimestamp
import kotlinx.serialization.Serializable

@Serializable
class RefreshToken(
    var token: String = "",
    var exp: Int = 0
) {

    fun isExpired(): Boolean {
        if (token.isEmpty()) {
            merror("current refresh token is null")
            return true
        }

        val current = getTimestamp()

        Globals.isSandBox

        // Expiry counts as reached when exp is at or before now, e.g. exp 100 and current 100
        // gives 0, so the token is expired.
        if (exp - current <= 0) {
            return true
        }
        return false
    }

    override fun toString(): String {
        return JSON.stableJSON.encodeToString(serializer(), this)
    }
}
