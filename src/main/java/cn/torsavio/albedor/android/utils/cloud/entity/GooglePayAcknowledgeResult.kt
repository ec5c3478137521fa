/*
 * Serializable pair of a debug message and an integer response code, read from snake_case keys.
 */
package cn.torsavio.albedor.android.utils.cloud.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class GooglePayAcknowledgeResult(
    @SerialName("debug_message")
    val debugMessage: String,
    @SerialName("response_code")
    val responseCode: Int
)
