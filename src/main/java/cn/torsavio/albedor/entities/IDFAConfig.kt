/*
 * IDFAConfig holds prompt settings read from the "result" object of a JSON payload: call mode,
 * popup type, timing, a time value and optional custom popup info. The secondary constructor fills
 * these through readValue and the enums' getEnumByValue lookups, which fall back to defaults on
 * missing or unknown text. The two prompt flags combine those fields with
 * Globals.remoteGameConfig, which is read again on each access.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import java.util.Locale
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

class IDFAConfig() {
    /**
     * Re-evaluated on every access, so a null remote config or a null idfaAllowed both give false.
     */
    private val enable: Boolean get() = Globals.remoteGameConfig?. idfaAllowed ?: false

    /**
     * With default fields and idfaAllowed true, this is true and shouldPromptAfterLogin is false.
     */
    val shouldPromptAfterStart: Boolean
        get() = enable && mode == Mode.UDP && odds == Odds.AFTER_START

    val shouldPromptAfterLogin: Boolean
        get() = enable && mode == Mode.UDP && odds == Odds.AFTER_LOGIN

    var mode: Mode = Mode.UDP
    var type: Type = Type.SYSTEM
    var odds: Odds = Odds.AFTER_START
    var time: Int = 0
    var popupInfo: IDFAPopupInfo? = null

    enum class Mode(val value: String) {
        UDP("udp"),
        CP("cp");

        companion object {
            /**
             * Only the input is lowercased, so "CP" matches CP, while an empty or unrecognised
             * string returns UDP.
             */
            fun getEnumByValue(value: String): Mode {
                Mode.entries.forEach {
                    if (it.value == value.lowercase()) return it
                }

                return UDP
            }
        }
    }
    enum class Type(val value: String) {
        CUSTOMIZE("customize"),
        SYSTEM("system");

        companion object {
            fun getEnumByValue(value: String): Type {
                Type.entries.forEach {
                    if (it.value == value.lowercase()) return it
                }

                return SYSTEM
            }
        }
    }
    enum class Odds(val value: String) {
        AFTER_START("after_start"),
        AFTER_LOGIN("after_login");

        companion object {
            fun getEnumByValue(value: String): Odds {
                Odds.entries.forEach {
                    if (it.value == value.lowercase()) return it
                }

                return AFTER_START
            }
        }
    }

    constructor(element: JsonElement) : this() {
        // When "result" is absent, every field keeps its default.
        element.jsonObject["result"]?. let {
            mode = Mode.getEnumByValue(it.readValue<String>("idfa_call_mode") ?: "")
            type = Type.getEnumByValue(it.readValue<String>("idfa_popup_type") ?: "")
            odds = Odds.getEnumByValue(it.readValue<String>("idfa_time_type") ?: "")
            // An absent or non-integer idfa_time leaves 0.
            time = it.readValue<Int>("idfa_time") ?: 0

            val popupInfoObj = it.jsonObject["idfa_customize_popup_image"]

            // popupInfo stays null when the key is missing.
            if (popupInfoObj != null) {
                popupInfo = IDFAPopupInfo(popupInfoObj)
            }
        }
    }

    // Reads the primitive under [key] as T; booleans also accept non-zero numbers and "Y"/"ON"/"YES"/"TRUE".
    private inline fun <reified T> JsonElement.readValue(key: String): T? {
        if (!contains(key)) return null
        val value = jsonObject[key]
        val result: Any? = when (T::class) {
            Boolean::class -> value?.jsonPrimitive?.booleanOrNull
                ?: if (value?.jsonPrimitive?.intOrNull != null) {
                    value.jsonPrimitive.int != 0
                } else {
                    value?.jsonPrimitive?.contentOrNull?.uppercase(Locale.ROOT)?.let { text ->
                        text == "Y" || text == "ON" || text == "YES" || text == "TRUE"
                    }
                }
            Int::class -> value?.jsonPrimitive?.intOrNull
            Long::class -> value?.jsonPrimitive?.longOrNull
            Double::class -> value?.jsonPrimitive?.doubleOrNull
            Float::class -> value?.jsonPrimitive?.floatOrNull
            else -> value?.jsonPrimitive?.contentOrNull
        }
        // Other types read raw content; the as? cast returns null when the result does not match
        // T.
        return result as? T
    }
}
