/*
 * Holds per-order and per-month consumption limits, filled either by serialization or from a JSON
 * element, with 0 when a limit is absent.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
class PaymentRule() {
    @SerialName("max_consume_per_order")
    var maxConsumePerOrder = 0

    @SerialName("max_consume_per_month")
    var maxConsumePerMonth = 0

    constructor(element: JsonElement) : this() {
        // A missing key, or a read that yields null, leaves the limit at 0.
        maxConsumePerOrder = if (element.contains("max_consume_per_order")) element.get<Int>("max_consume_per_order") ?: 0 else 0
        maxConsumePerMonth = if (element.contains("max_consume_per_month")) element.get<Int>("max_consume_per_month") ?: 0 else 0
    }
}
