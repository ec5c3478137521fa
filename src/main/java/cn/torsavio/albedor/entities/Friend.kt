package cn.torsavio.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * A friend on a social platform: a Facebook Graph "data" item ({id, name}) or a VK
 * "response.items" item ({id, first_name, last_name}).
 */
class Friend(element: JsonElement) {
    val id: String = element.jsonObject["id"]?.jsonPrimitive?.contentOrNull ?: ""

    val name: String = element.jsonObject["name"]?.jsonPrimitive?.contentOrNull
        ?: listOfNotNull(
            element.jsonObject["first_name"]?.jsonPrimitive?.contentOrNull,
            element.jsonObject["last_name"]?.jsonPrimitive?.contentOrNull
        ).joinToString(" ")

    override fun toString(): String = "Friend(id=$id, name=$name)"
}
