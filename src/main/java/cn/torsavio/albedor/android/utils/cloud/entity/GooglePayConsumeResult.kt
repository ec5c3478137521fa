/*
 * Holds the consume-check reply, decoded by kotlinx.serialization from snake_case JSON keys into
 * two required string fields.
 */
package cn.torsavio.albedor.android.utils.cloud.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// GooglePay查询是否消耗
@Serializable
data class GooglePayConsumeResult(
    @SerialName("debug_message") val debugMessage: String,
    @SerialName("response_code") val responseCode: String,
) {
    /**
     * Produces the same text a data class would generate, naming both fields.
     */
    override fun toString(): String {
        return "GooglePayConsumeResult(debugMessage=$debugMessage, responseCode=$responseCode)"
    }
}
