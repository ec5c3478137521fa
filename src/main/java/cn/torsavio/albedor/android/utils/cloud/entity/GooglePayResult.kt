/*
 * Carries one purchase result whose eight fields map to snake_case JSON keys through
 * kotlinx.serialization. None has a default, so decoding a payload without one of them throws.
 */
package cn.torsavio.albedor.android.utils.cloud.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class GooglePayResult(
    @SerialName("status") val status: Int,
    @SerialName("order_id") val orderId: String,
    @SerialName("old_order") val oldOrder: Boolean,
    @SerialName("token") val token: String,
    @SerialName("signature") val signature: String,
    @SerialName("is_acknowledged") val isAcknowledged: Boolean,
    @SerialName("purchase_time") val purchaseTime: String,
    @SerialName("original_json") val originalJson: String,
) {
    override fun toString(): String {
        // Renders the object as JSON with the snake_case keys instead of the usual data-class
        // text, building a new Json instance on every call.
        return Json {
            coerceInputValues = true
            ignoreUnknownKeys = true
            encodeDefaults = true
        }.encodeToString(serializer(), this)
    }
}
