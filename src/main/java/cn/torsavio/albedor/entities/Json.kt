/*
 * Reads typed values out of JSON objects and builds JSON elements from string-keyed maps. Reads go
 * through get, which converts the key's primitive by the reified type and yields null instead of
 * throwing on a mismatch. Maps become JSON text through the game engine in Globals when one is
 * set, or are hand-built with string values passed through checkJsonAvailable, and are then
 * parsed.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.mp.urlEncode
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Built once through toJsonElement from an empty map, and handed out by emptyJsonElement and on
 * failed parses.
 */
private val EmptyJsonElement: JsonElement = emptyMap<String, Any>().toJsonElement()

inline operator fun <reified T : Any> JsonElement.get(key: String): T? {
    // jsonObject throws when the receiver is not a JSON object; a missing key gives null.
    if (!contains(key)) return null
    val obj = jsonObject[key]
    // Throws when the value is a nested object or array, since only primitives are converted.
    val primitive = obj?.jsonPrimitive
    return when (T::class) {
        Boolean::class -> {
            // Accepts real booleans, non-zero numbers and "Y"/"ON"/"YES"/"TRUE" strings
            primitive?.booleanOrNull ?: primitive?.intOrNull?.let {
                it != 0
            } ?: primitive?.contentOrNull?.uppercase()?.let { str ->
                when (str) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
            }
        }
        Int::class -> primitive?.intOrNull
        Long::class -> primitive?.longOrNull
        Double::class -> primitive?.doubleOrNull
        Float::class -> primitive?.floatOrNull
        else -> {
            primitive?.contentOrNull
        }
    } as? T
}

infix fun JsonElement.contains(key: String) = jsonObject.containsKey(key)

fun JsonElement.content(): String = jsonPrimitive.content

// The plain-function and property forms some callers use; the JVM names keep clear of the
// extension functions.
@JvmName("containsKeyOf")
fun contains(element: JsonElement, key: String) = element.contains(key)

@JvmName("contentOf")
fun content(element: JsonElement): String = element.content()

val JsonElement.content: String
    get() = content()

val emptyJsonElement: JsonElement
    get() = EmptyJsonElement

fun <V> Map<String, V?>.toJsonElement(): JsonElement {
    val gameEngine = Globals.gameEngine
    val jsonStr: String = if (gameEngine != null) gameEngine.toolFunctions.mapToJson(this) else run {
        var current = "{"
        for (entry in entries) {
            val key = entry.key
            val value = entry.value
            // Example: mapOf("a" to 1, "b" to null) gives {"a":1,"b":""}; other objects are
            // written as quoted toString text.
            current += if (value != null) when (value) {
                is String -> "\"$key\":\"${checkJsonAvailable(value)}\","
                is Int, is Double, is Float, is Long -> "\"$key\":$value,"
                is Boolean, is Number -> "\"$key\":$value,"
                else -> {
                    "\"$key\":\"${checkJsonAvailable(value.toString())}\","
                }
            } else {
                "\"$key\":\"\","
            }
        }
        // Drops the trailing comma; an empty map yields {}.
        current.removeSuffix(",") + "}"
    }
    // Text that is not valid JSON returns the shared empty element instead of throwing.
    return try {
        Json.parseToJsonElement(jsonStr)
    } catch (e: Exception) {
        EmptyJsonElement
    }
}

/**
 * Strings without a quote only get backslashes, newlines, tabs and returns escaped, with
 * backslashes done first.
 */
private fun checkJsonAvailable(str: String): String {
    mdebug("current -> $str")
    return if (str.contains("\"")) {
        try {
            // Strings containing a quote: if they parse as JSON they are
            // re-serialized, then newlines, tabs, returns, backslashes and quotes are escaped so
            // they sit inside a JSON string literal.
            Json.parseToJsonElement(str).toString()
                .replace("\n", "\\n")
                .replace("\t", "\\t")
                .replace("\r", "\\r")
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
        } catch (e: Exception) {
            // Quoted text that is not valid JSON is passed through urlEncode instead of being
            // escaped.
            str.urlEncode()
        }
    } else str.replace("\\", "\\\\")
        .replace("\n", "\\n")
        .replace("\t", "\\t")
        .replace("\r", "\\r")
}
