/*
 * Holds one phone area entry: a country name, a country code and a dialing code. It is built
 * either from three strings or from a JSON element, and it derives a lowercase lookup key from all
 * three fields.
 */
package cn.torsavio.albedor.entities

import java.util.Locale
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class PhoneAreaItem {
    var countryName: String
    var countryCode: String
    var code: String

    constructor(countryName: String, countryCode: String, code: String) {
        this.countryName = countryName
        this.countryCode = countryCode
        this.code = code
    }

    // Missing or non-string fields fall back to an empty string
    constructor(ele: JsonElement) : this("", "", "") {
        this.countryName = (if (ele.contains("country_name")) ele.jsonObject["country_name"]?.jsonPrimitive?.contentOrNull else null) ?: ""
        this.countryCode = (if (ele.contains("country_code")) ele.jsonObject["country_code"]?.jsonPrimitive?.contentOrNull else null) ?: ""
        this.code = (if (ele.contains("code")) ele.jsonObject["code"]?.jsonPrimitive?.contentOrNull else null) ?: ""
    }

    fun getIdentifierKey(): String {
        // The key is the country code, the country name, a plus sign and the dialing code,
        // lowercased with the root locale; for example "CN", "China" and "86" give "cnchina+86".
        return (countryCode + countryName + "+" + code).lowercase(Locale.ROOT)
    }
}
