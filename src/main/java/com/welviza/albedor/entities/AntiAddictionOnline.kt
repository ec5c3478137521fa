/*
 * Tracks an online anti-addiction session: a JSON element builds the nested AntiAddiction, refresh
 * counts down its remaining active time, and each tick saves the whole object as JSON to
 * persistent storage.
 */
package com.welviza.albedor.entities

import com.welviza.albedor.globals.Globals
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

@Serializable
class AntiAddictionOnline() {
    constructor(element: JsonElement): this() {
        if (!element.contains("anti_addiction")) {
            throw IllegalArgumentException("Invalid AntiAddictionOnline format")
        }
        // The whole element, not its nested value, is passed to AntiAddiction.
        antiAddiction = AntiAddiction(element)
    }
    @SerialName("anti_addiction")
    var antiAddiction: AntiAddiction? = null
    val identifyId: String
        get() = antiAddiction?.identifyId ?: ""

    private fun recording() {
        Globals.persistent.set("anti_addiction_online", this.toString())
    }

    fun refresh(interval: Int = 10) {
        // Without a remote config, ticking goes ahead; with one, it needs an available
        // anti-addiction config.
        if (Globals.remoteGameConfig != null) {
            val config = Globals.remoteGameConfig ?: return
            val antiAddictionConfig = config.antiAddictionConfig ?: return
            if (!antiAddictionConfig.isAvailable) {
                return
            }
        }
        antiAddiction?.let {
            // For example, with 30 left and an interval of 10, 20 remain and spent time grows by
            // 10; once zero or below is left, ticks stop.
            if (it.leftActiveTimeDuration > 0) {
                it.leftActiveTimeDuration -= interval
                it.clientActiveSpentTime += interval
                recording()
            }
        }
    }

    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }
}
