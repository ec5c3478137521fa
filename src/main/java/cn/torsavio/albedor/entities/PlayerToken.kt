/*
 * Holds a player token with its expiry value and reports whether it has expired or is close to
 * expiring.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.mp.timestamp
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class PlayerToken(var token: String = "", var exp: Int = 0) {

    val isExpired: Boolean
        get() {
            if (token.isEmpty()) {
                merror("current player token is null")
                return true
            }

            val current = timestamp
            Globals.isSandBox

            // Counts as expired within 120 of exp: with exp 1000 and current 900 the gap is 100,
            // so this returns true.
            return exp - current <= 120
        }

    override fun toString(): String {
        return JSON.stableJSON.encodeToString(this)
    }
}
