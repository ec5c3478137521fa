/*
 * Models a tracking event and converts it between JSON and Kotlin. The secondary constructor, and
 * computeTimeShift through it, reads a JSON object into an AdjustEvent, with defaults for missing
 * keys. toString serializes the event back with the shared stable JSON config, using the same
 * snake_case keys. parse separately flattens a JSON object's primitive fields into a string map.
 */
package cn.torsavio.albedor.tracking

import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.entities.contains
import cn.torsavio.albedor.entities.emptyJsonElement
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.mp.timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class AdjustEvent(
    var event:String,
    var type:AdjustEventType = AdjustEventType.NORMAL,
    var params:JsonElement = emptyJsonElement
) {

    var price:String = ""

    var currency:String = ""

    @SerialName("order_id")
    var orderId:String = ""

    @SerialName("__time_shift")
    var timeShift:Int = 0

    /** Defaults to [timestamp] */
    @SerialName("create_time")
    var createTime:Int = timestamp

    /**
     * The element must be a JSON object, since jsonObject throws otherwise. Each string field
     * takes the primitive's content, or "" when the key is absent or its value is JSON null.
     */
    constructor(element: JsonElement) : this("") {
        event = (if (element contains "event") element.jsonObject["event"]?.jsonPrimitive?.contentOrNull else null)
            ?: ""
        price =
            (if (element contains "price") element.jsonObject["price"]?.jsonPrimitive?.contentOrNull else null)
                ?: ""
        currency =
            (if (element contains "currency") element.jsonObject["currency"]?.jsonPrimitive?.contentOrNull else null)
                ?: ""
        orderId =
            (if (element contains "order_id") element.jsonObject["order_id"]?.jsonPrimitive?.contentOrNull else null)
                ?: ""
        if (element contains "create_time") {
            // A create_time that is not an integer becomes 0, so timeShift then equals the
            // negative current timestamp. For example, create_time 1000 with timestamp 1600 gives
            // a timeShift of -600.
            createTime =
                (element.jsonObject["create_time"]?.jsonPrimitive?.intOrNull
                    ?: 0)
            // Offset between the event's own creation time and the local clock
            timeShift = createTime - timestamp
        } else {
            timeShift = 0
        }
        // Without a params key, the default from the primary constructor stays.
        element.jsonObject["params"]?.let {
            params = it
        }
        type = AdjustEventType
            .getEnumByValue(
                (if (element contains "type") element.jsonObject["type"]?.jsonPrimitive?.contentOrNull else null)
                    ?: ""
            )
    }

    override fun toString(): String {
        return JSON.stableJSON.encodeToString(serializer(), this)
    }

    companion object {
        fun computeTimeShift(string: String): AdjustEvent {
            // Malformed text makes parseToJsonElement throw before the constructor runs.
            val element = Json.parseToJsonElement(string)
            return AdjustEvent(element)
        }

        fun parse(element: JsonElement): Map<String, String> {
            mdebug("[AlbeDor][AdjustService] adjust event element = $element")
            val result = mutableMapOf<String, String>()
            element.jsonObject.forEach { (k, v) ->
                // Nested objects or arrays are skipped, as adjustLogEvent drops them when an event
                // is sent at once. content strips the quotes from strings.
                if (v !is JsonPrimitive) return@forEach
                mdebug("[AlbeDor][AdjustService] adjust event $k = ${v.content}")
                // JSON null is also a JsonPrimitive, so it is kept as the string "null".
                result[k] = v.content
            }
            mdebug("[AlbeDor][AdjustService] adjust values $result")
            return result
        }
    }
}
