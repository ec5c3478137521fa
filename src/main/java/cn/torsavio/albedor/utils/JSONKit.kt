/*
 * Converts between plain Kotlin maps and lists and kotlinx.serialization JSON trees in both
 * directions. Building goes through anyToJsonElement, which sends nested maps and lists back to
 * the map and list builders; reading walks a JsonObject or JsonArray recursively and turns each
 * primitive into a Kotlin value with toAny.
 */
package cn.torsavio.albedor.utils

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.float
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull

fun Map<String, Any?>.toJsonElement(): JsonElement = mapToJsonElement(this)
fun List<*>.toJsonElement(): JsonElement = listToJsonElement(this)

private fun mapToJsonElement(map: Map<String, Any?>): JsonElement {
    return buildJsonObject {
        map.forEach { (key, value) ->
            put(key, anyToJsonElement(value))
        }
    }
}

private fun listToJsonElement(list: List<*>): JsonElement {
    return buildJsonArray {
        list.forEach { item ->
            add(anyToJsonElement(item))
        }
    }
}

private fun anyToJsonElement(value: Any?): JsonElement {
    return when (value) {
        null -> JsonNull
        is Map<*, *> -> {
            // A map with any non-String key fails here with IllegalArgumentException, before the
            // unchecked cast.
            if (value.keys.any { it !is String }) {
                throw IllegalArgumentException("Map keys must be of type String")
            }
            @Suppress("UNCHECKED_CAST")
            mapToJsonElement(value as Map<String, Any?>)
        }
        is List<*> -> listToJsonElement(value)
        is String -> JsonPrimitive(value)
        is Double, is Float, is Long, is Int, is Short, is Byte -> JsonPrimitive(value as Number)
        is Boolean -> JsonPrimitive(value)
        is Char -> JsonPrimitive(value.toString())
        else -> throw IllegalArgumentException("Unsupported type: ${value::class}")
    }
}


fun JsonElement.toMap(): Map<String, Any?> {
    // Anything but a JsonObject fails require with IllegalArgumentException; toList does the same
    // for non-arrays.
    require(this is JsonObject) { "JsonElement is not a JsonObject" }
    return toMap(this)
}

fun JsonElement.toList(): List<*> {
    require(this is JsonArray) { "JsonElement is not a JsonArray" }
    return toListOfAny(this)
}

private fun toMap(obj: JsonObject): Map<String, Any?> {
    return obj.mapValues { (_, value) ->
        when (value) {
            is JsonObject -> toMap(value)
            is JsonArray -> toListOfAny(value)
            is JsonPrimitive -> toAny(value)
            else -> throw IllegalStateException("Unsupported JSON element type.")
        }
    }
}

private fun toListOfAny(array: JsonArray): List<Any?> {
    return array.map { element ->
        when (element) {
            is JsonObject -> toMap(element)
            is JsonArray -> toListOfAny(element)
            is JsonPrimitive -> toAny(element)
            else -> throw IllegalStateException("Unsupported JSON element type.")
        }
    }
}

private fun toAny(primitive: JsonPrimitive): Any? {
    // Order decides the Kotlin type: quoted values stay String even if they read "true" or "5";
    // booleans come before numbers; a number fitting Int gives Int, so 5 becomes Int and
    // 3000000000 becomes Long, while 1.5 falls to Double.
    return when {
        primitive.isString -> primitive.content
        primitive.booleanOrNull != null -> primitive.boolean
        primitive.intOrNull != null -> primitive.int
        primitive.longOrNull != null -> primitive.long
        primitive.doubleOrNull != null -> primitive.double
        primitive.floatOrNull != null -> primitive.float
        else -> primitive.content
    }
}
