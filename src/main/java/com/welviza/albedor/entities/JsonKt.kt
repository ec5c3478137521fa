/*
 * Converts maps into JsonElement values and reads typed values back out of JSON objects.
 * toJsonElement uses the game engine's mapToJson when Globals.gameEngine is set, and otherwise
 * builds JSON text by hand, passing string values through checkJsonAvailable. Either way the text
 * is parsed, and a parse failure yields EmptyJsonElement. get checks the key with contains before
 * reading it, and reuses content for word-style booleans.
 */
@file:JvmName("JsonKt")

package com.welviza.albedor.entities

import com.welviza.albedor.AlbeDorEngineInterface
import com.welviza.albedor.globals.Globals
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.mp.urlEncode
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Built from an empty map, so without an engine the hand-built text is {}; toJsonElement also
 * returns it whenever parsing fails.
 */
val EmptyJsonElement: JsonElement = emptyMap<String, Any>().toJsonElement()

/**
 * Returns null unless the receiver object holds key; numeric branches give null when the primitive
 * does not parse as that type, and any other T receives the raw string content.
 */
inline fun <reified T> JsonElement.get(key: String): T? {
    return if (this.contains(key)) {
        val target = this.jsonObject[key]
        when (T::class) {
            // Tries a JSON boolean first, then an int where nonzero is true (0 gives false), then
            // text uppercased and matched against the words, so "yes" gives true and "no" gives
            // false.
            Boolean::class -> target?.jsonPrimitive?.booleanOrNull
                ?: target?.jsonPrimitive?.intOrNull?.let {
                    it != 0
                }
                ?: target?.jsonPrimitive?.contentOrNull?.let { target.content() }?.uppercase()?.let {
                    listOf("TRUE", "YES", "ON", "Y").contains(
                        it
                    )
                }
            Int::class -> target?.jsonPrimitive?.intOrNull
            Long::class -> target?.jsonPrimitive?.longOrNull
            Double::class -> target?.jsonPrimitive?.doubleOrNull
            Float::class -> target?.jsonPrimitive?.floatOrNull
            else -> target?.jsonPrimitive?.contentOrNull
        } as T?
    } else {
        null
    }
}

/**
 * jsonObject throws when the receiver is not an object.
 */
fun JsonElement.contains(key: String) = jsonObject.containsKey(key)

/**
 * jsonPrimitive throws when the receiver is not a primitive.
 */
fun JsonElement.content() = jsonPrimitive.content

fun <V> Map<String, V>.toJsonElement(): JsonElement {
    var current: String
    val gameEngine: AlbeDorEngineInterface? = Globals.gameEngine
    if (gameEngine != null) current = gameEngine.toolFunctions.mapToJson(this)
    else run {
        // Each entry becomes "key":value with a trailing comma: nulls become "", numbers and
        // booleans are written bare, and everything else is quoted. For example, a=1, b="x" gives
        // {"a":1,"b":"x"}.
        run current@{
            current = "{"
            this.forEach { (key, value) ->
                current += (if (value != null) {
                    if (value is String) {
                        "\"$key\":\"${checkJsonAvailable((value as String))}\","
                    } else if (value is Int || value is Double || value is Float || value is Long) {
                        value.toString().let { data ->
                            "\"$key\":$data,"
                        }
                    } else if (value is Boolean || value is Number) {
                        "\"$key\":$value,"
                    } else "\"$key\":\"${checkJsonAvailable(value.toString())}\","
                } else {
                    "\"$key\":\"\","
                })
            }
            // Drops the last comma before closing the object.
            current = current.removeSuffix(",").let {
                "$it}"
            }
        }
    }
    // Any parse error gives EmptyJsonElement rather than an exception.
    val json = try {
        current.let {
            Json.parseToJsonElement(it)
        }
    } catch (e: Exception) {
        EmptyJsonElement
    }
    return json
}

// Escapes a string value so it can be embedded in the hand-built JSON text
private fun checkJsonAvailable(json: String): String {
    mdebug("current -> $json")
    var current = json
    // Only values containing a double quote are re-serialized when they parse as JSON.
    if (current.contains("\"")) {
        current =
            try {
                // Re-serializes the parsed value in compact form.
                Json.Default.parseToJsonElement(current).toString()
            } catch (e: Exception) {
                // Used when the value is not itself valid JSON.
                return current.urlEncode()
            }
    }
    // Escapes the value for embedding inside a quoted JSON string.
    return JsonPrimitive(current).toString().removeSurrounding("\"")
}
