package cn.torsavio.albedor.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The push token subscribed at the game server, and whether the server accepted it. Stored as the
 * JSON of [toString].
 */
@Serializable
class SubscribeInfo(
    @SerialName("device_token") val deviceToken: String,
    @SerialName("is_report_success") val isReportSuccess: Boolean = false
) {
    constructor(element: JsonElement) : this(
        JSON.stableJSON.decodeFromJsonElement(serializer(), element).deviceToken,
        JSON.stableJSON.decodeFromJsonElement(serializer(), element).isReportSuccess
    )

    fun equalTo(other: SubscribeInfo): Boolean =
        deviceToken == other.deviceToken && isReportSuccess == other.isReportSuccess

    override fun toString(): String = JSON.stableJSON.encodeToString(serializer(), this)
}
