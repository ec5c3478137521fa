/*
 * Wraps a reCAPTCHA token and its source, and keeps the latest one in persistent storage under
 * "cache_recaptcha". Constructing a token writes it there as JSON, current reads it back and
 * clearCurrent deletes it, so each new instance replaces the cached one.
 */
package com.welviza.albedor.entities

import com.welviza.albedor.globals.Globals
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable

@Serializable
data class RecaptchaToken(val type: RecaptchaType, val token: String) {
    init {
        // Every created token becomes the cached current one
        Globals.persistent.set("cache_recaptcha", JSON.stableJSON.encodeToString(serializer(), this))
    }

    /**
     * Builds request headers that send "true" only for WEB tokens.
     */
    fun toUdpRequestHeader(): Map<String, String> {
        return mapOf(
            "recaptcha-token" to token,
            "recaptcha-is-website" to when(type) {
                RecaptchaType.WEB -> "true"
                RecaptchaType.NATIVE -> "false"
            }
        )
    }

    companion object {
        fun current(): RecaptchaToken? {
            val cache = Globals.persistent.get("cache_recaptcha")
            // Any decode failure is printed and yields null instead of throwing.
            return try {
                JSON.stableJSON.decodeFromString(serializer().nullable, cache)
            } catch (exc: Exception) {
                exc.printStackTrace()
                null
            }
        }

        fun clearCurrent() {
            Globals.persistent.remove("cache_recaptcha")
        }
    }
}
