/*
 * Holds a serializable anti-addiction record, built from a JSON element that must carry an
 * "anti_addiction" key. Each refresh counts its remaining active time down and writes the whole
 * object's JSON to Globals.persistent under "anti_addiction_online".
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

@Serializable
class AntiAddictionOnline() {
    @SerialName("anti_addiction")
    var antiAddiction: AntiAddiction? = null

    constructor(element: JsonElement) : this() {
        if(contains(element, "anti_addiction")) {
            antiAddiction = AntiAddiction(element)
        } else {

            throw IllegalArgumentException("Invalid AntiAddictionOnline format")
        }
    }

    /**
     * Falls back to an empty string when no record was loaded.
     */
    val identifyId: String
        get() = antiAddiction?.identifyId ?: ""

    private fun recording() {
        Globals.persistent["anti_addiction_online"] = this.toString()
    }

    // Without a remote config the countdown still runs; with one it must enable anti-addiction
    fun refresh(interval: Int = 10) {
        if(Globals.remoteGameConfig != null && Globals.remoteGameConfig?.antiAddictionConfig?.isAvailable != true) {
            return
        }

        antiAddiction?.let {
            // A positive balance is charged the full interval: 5 left with interval 10 becomes -5,
            // and later refreshes then leave the record and its saved copy untouched.
            if (it.leftActiveTimeDuration > 0) {
                it.leftActiveTimeDuration -= interval
                it.clientActiveSpentTime += interval
                recording()
            }
        }
    }

    override fun toString(): String {
        // recording() stores this JSON form, so the persisted value is the full serialized object.
        return Json.encodeToString(this)
    }
}
