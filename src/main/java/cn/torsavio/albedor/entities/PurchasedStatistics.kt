/*
 * Holds two purchase totals, built either by serialization or from a JSON object whose snake_case
 * keys are read leniently.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Serialization uses the camelCase property names, not the snake_case keys that the JsonElement
 * constructor reads.
 */
@Serializable
data class PurchasedStatistics constructor(
    val beforePurchasedTotal: Double,
    val currentOrderPrice: Double,
) {
    /**
     * A payload lacking current_order_price yields currentOrderPrice 0.0 instead of failing.
     */
    constructor(element: JsonElement) : this(
        beforePurchasedTotal = element.doubleOrZero("before_purchased_total"),
        currentOrderPrice = element.doubleOrZero("current_order_price"),
    )
}

// Missing keys and values that are not numbers both read as 0.0.
private fun JsonElement.doubleOrZero(key: String): Double =
    if (contains(key)) jsonObject[key]?.jsonPrimitive?.doubleOrNull ?: 0.0 else 0.0
