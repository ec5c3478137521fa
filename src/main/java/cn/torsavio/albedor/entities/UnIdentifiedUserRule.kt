/*
 * Holds a rule for unidentified users: a timing period in days, a total game time and a payment
 * flag. kotlinx.serialization maps these fields from snake_case keys. A second constructor reads
 * the same keys leniently from a raw JsonElement, using 0 or false when a value is absent or
 * unparsable.
 */
package cn.torsavio.albedor.entities

import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
class UnIdentifiedUserRule {
    @SerialName("timing_period_days")
    var timingPeriodDays: Int = 0

    @SerialName("total_game_time")
    var totalGameTime: Int = 0

    val totalGameTimeForMinute: Int
        get() {
            // Integer division truncates, so 150 gives 2 and 59 gives 0.
            return totalGameTime / 60
        }

    @SerialName("is_payment_allowed")
    var isPaymentAllowed: Boolean = false

    constructor()

    // 构造函数，用于从原始数据初始化对象
    constructor(element: JsonElement) {
        timingPeriodDays = if (element.contains("timing_period_days"))
            // A JSON null or a non-integer value such as "7.5" yields null from intOrNull and
            // falls back to 0, while a nested object or array makes jsonPrimitive throw.
            element.jsonObject["timing_period_days"]?.jsonPrimitive?.intOrNull ?: 0 else 0
        totalGameTime = if (element.contains("total_game_time"))
            element.jsonObject["total_game_time"]?.jsonPrimitive?.intOrNull ?: 0 else 0
        isPaymentAllowed = if (element.contains("is_payment_allowed")) {
            val value = element.jsonObject["is_payment_allowed"]
            // Accepts JSON booleans, non-zero numbers and "Y"/"ON"/"YES"/"TRUE" strings
            (value?.jsonPrimitive?.booleanOrNull
                ?: if (value?.jsonPrimitive?.intOrNull != null) {
                    // This branch runs only after intOrNull succeeded, so 2 gives true and 0 gives
                    // false.
                    value!!.jsonPrimitive.int != 0
                } else if (value?.jsonPrimitive?.contentOrNull != null) {
                    value!!.content().uppercase(Locale.ROOT).let {
                        it == "Y" || it == "ON" || it == "YES" || it == "TRUE"
                    }
                } else {
                    // This case covers a JSON null, which the outer elvis turns into false.
                    null
                }) ?: false
        } else false
    }
}
