/*
 * Holds one payment country entry, with a country code, ISO code, display name and two logo
 * strings. It can be decoded by kotlinx.serialization through the @SerialName keys, or built by
 * the secondary constructor, which reads the same keys from a JsonElement.
 */
package cn.torsavio.albedor.payment.entities

import cn.torsavio.albedor.entities.contains
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * When decoded by the serializer, only "country" is required; the other fields fall back to empty
 * strings.
 */
@Serializable
data class PayCountry(
    @SerialName("country")
    var code: String,
) {
    @SerialName("country_iso")
    var isoCode: String = ""

    @SerialName("country_name")
    var name: String = ""

    // 35 * 20
    @SerialName("logo_35_20")
    var smallLogo: String = ""

    // 140 * 70
    @SerialName("logo_140_70")
    var bigLogo: String = ""

    /**
     * Delegates with an empty code, then overwrites every field; a missing key or JSON null yields
     * "".
     */
    constructor(serializedJSON: JsonElement) : this("") {
        this.code = if (serializedJSON.contains("country")) {
            serializedJSON.jsonObject["country"]?.jsonPrimitive?.contentOrNull ?: ""
        } else {
            ""
        }
        this.isoCode = if (serializedJSON.contains("country_iso")) {
            serializedJSON.jsonObject["country_iso"]?.jsonPrimitive?.contentOrNull ?: ""
        } else {
            ""
        }
        this.name = if (serializedJSON.contains("country_name")) {
            serializedJSON.jsonObject["country_name"]?.jsonPrimitive?.contentOrNull ?: ""
        } else {
            ""
        }
        this.smallLogo = if (serializedJSON.contains("logo_35_20")) {
            serializedJSON.jsonObject["logo_35_20"]?.jsonPrimitive?.contentOrNull ?: ""
        } else {
            ""
        }
        // As with the other keys, a number or boolean value is kept as its text content.
        this.bigLogo = if (serializedJSON.contains("logo_140_70")) {
            serializedJSON.jsonObject["logo_140_70"]?.jsonPrimitive?.contentOrNull ?: ""
        } else {
            ""
        }
    }
}
