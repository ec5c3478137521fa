/*
 * Holds a connection's uuid, nickname and platform, either set directly or read from a JSON object
 * by the secondary constructor, with empty strings and DEVICE as defaults.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

data class PlatformConnectionInfo(
    var uuid: String = "",
    var nickname: String = "",
    var platform: RevealedPlatform = RevealedPlatform.DEVICE
) {
    constructor(element: JsonElement): this() {
        // A JSON null value yields "" through contentOrNull, while a nested object or array under
        // the key makes jsonPrimitive throw.
        uuid = (if (element.contains("uuid")) element.jsonObject["uuid"]?.jsonPrimitive?.contentOrNull else null) ?: ""
        nickname = (if (element.contains("nickname")) element.jsonObject["nickname"]?.jsonPrimitive?.contentOrNull else null) ?: ""
        val platformString = if (element.contains("platform")) element.jsonObject["platform"]?.jsonPrimitive?.contentOrNull else null
        platform = RevealedPlatform.getEnumByValue(
            platformString ?: "",
            RevealedPlatform.DEVICE
        )
    }
}
