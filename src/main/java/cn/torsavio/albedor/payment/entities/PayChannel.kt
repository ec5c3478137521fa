/*
 * Models a payment channel that kotlinx.serialization can map from JSON, plus a hand-written
 * constructor that reads the same keys from a raw JsonElement. In both paths the string properties
 * default to "" when their key is absent.
 */
package cn.torsavio.albedor.payment.entities

import cn.torsavio.albedor.entities.contains
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class PayChannel(
    @SerialName("channel_code")
    var identifier: PayChannelType,
) {
    var code = ""

    @SerialName("channel_sub_code")
    var subCode = ""

    @SerialName("channel_name")
    var name = ""

    @SerialName("channel_sub_name")
    var subName = ""

    @SerialName("channel_type")
    var category = ""

    @SerialName("channel_sdk_logo")
    var logo = ""

    /**
     * Starts from UNKNOWN, then overwrites every property. A missing key or a JSON null gives "",
     * so {"channel_name": null} leaves name empty. A key holding an object or array makes
     * jsonPrimitive throw.
     */
    constructor(element: JsonElement) : this(PayChannelType.UNKNOWN) {
        // Passes "" to getEnumByValue when channel_code is missing or null.
        this.identifier = PayChannelType.getEnumByValue(
            (if (element.contains("channel_code")) element.jsonObject["channel_code"]?.jsonPrimitive?.contentOrNull else null) ?: ""
        )
        this.code = (if (element.contains("channel_code")) element.jsonObject["channel_code"]?.jsonPrimitive?.contentOrNull else null) ?: ""
        this.subCode = (if (element.contains("channel_sub_code")) element.jsonObject["channel_sub_code"]?.jsonPrimitive?.contentOrNull else null) ?: ""
        this.name = (if (element.contains("channel_name")) element.jsonObject["channel_name"]?.jsonPrimitive?.contentOrNull else null) ?: ""
        this.subName = (if (element.contains("channel_sub_name")) element.jsonObject["channel_sub_name"]?.jsonPrimitive?.contentOrNull else null) ?: ""
        this.category = (if (element.contains("channel_type")) element.jsonObject["channel_type"]?.jsonPrimitive?.contentOrNull else null) ?: ""
        this.logo = (if (element.contains("channel_sdk_logo")) element.jsonObject["channel_sdk_logo"]?.jsonPrimitive?.contentOrNull else null) ?: ""
    }
}
