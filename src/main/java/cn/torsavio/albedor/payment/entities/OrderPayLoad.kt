/*
 * Holds a player's order identifiers and rebuilds them from JSON. The secondary constructor reads
 * three keys independently and substitutes an empty string when a key is absent, null or JSON
 * null. toString writes the object back through the shared encoder.
 */
package cn.torsavio.albedor.payment.entities

import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.entities.contains
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class OrderPayLoad (
    var playerId: String,
    var roleId: String,
) {
    /**
     * Declared outside the primary constructor, so data-class equals, hashCode and copy ignore it.
     */
    var serverId: String = ""

    override fun toString(): String {
        return JSON.stableJSON.encodeToString(serializer(), this)
    }

    companion object {
        fun getInstanceFromJson(json: JsonObject?): OrderPayLoad? {
            // A null object yields null rather than a payload of empty strings.
            return if (json != null) OrderPayLoad(json) else null
        }
    }

    constructor(element: JsonElement) : this("", "") {
        playerId = if (element.contains("playerId")) {
            // A nested object or array under this key makes jsonPrimitive throw rather than fall
            // back to "".
            element.jsonObject["playerId"]?.jsonPrimitive?.contentOrNull ?: ""
        } else {
            ""
        }
        roleId = if (element.contains("roleId")) {
            element.jsonObject["roleId"]?.jsonPrimitive?.contentOrNull ?: ""
        } else {
            ""
        }
        serverId = if (element.contains("serverId")) {
            element.jsonObject["serverId"]?.jsonPrimitive?.contentOrNull ?: ""
        } else {
            ""
        }
    }
}
