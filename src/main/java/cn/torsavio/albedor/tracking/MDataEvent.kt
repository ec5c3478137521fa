/*
 * Rebuilds a tracking event from a loosely typed JSON object and encodes it back to JSON. The JSON
 * constructor copies each known key into a property, falls back to empty strings or maps, and
 * derives a clock offset from create_time. toString encodes through JSON.stableJSON, so
 * computeTimeShift turns one JSON string into a re-encoded event with __time_shift filled in.
 * Equality and hashing use only event and params.
 */
package cn.torsavio.albedor.tracking

import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.entities.contains
import cn.torsavio.albedor.entities.emptyJsonElement
import cn.torsavio.albedor.mp.millisTimestamp
import cn.torsavio.albedor.mp.platform
import cn.torsavio.albedor.mp.timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

@Serializable
public data class MDataEvent(
    public var event: String,
    public var params: JsonElement = emptyJsonElement,
) {
    /**
     * Properties not found in the input keep their declared defaults. os is never read from the
     * input. element.jsonObject throws if the element is not a JSON object.
     */
    public constructor(element: JsonElement) : this("") {
        this.event = element.stringField("event") ?: ""
        this.appid = element.stringField("appid") ?: ""
        this.uuid = element.stringField("uuid") ?: ""
        this.udid = element.stringField("udid") ?: ""
        this.locale = element.stringField("locale") ?: ""
        this.version = element.stringField("version") ?: ""
        this.browser = element.stringField("browser") ?: ""
        this.screen = element.stringField("screen") ?: ""
        this.lang = element.stringField("lang") ?: ""
        this.manufacturer = element.stringField("manufacturer") ?: ""
        this.channel = element.stringField("channel") ?: ""
        this.serverId = element.stringField("server_id") ?: ""
        if ("create_time" in element.jsonObject) {
            // A create_time that is present but not a whole number becomes 0 and takes the seconds
            // branch. Example: a create_time of 5000 ms more than millisTimestamp gives a shift of
            // 5000 / 1000f = 5.0.
            val create_time: Long = element.longField("create_time") ?: 0
            createTime = create_time
            // values above 9999999999 are taken as milliseconds, smaller ones as seconds
            timeShift = if (create_time > 9999999999L) {
                (create_time - millisTimestamp) / 1000f
            } else {
                (create_time - timestamp).toFloat()
            }
        } else {
            // Without create_time, createTime keeps its default of millisTimestamp, taken when the
            // object was built.
            timeShift = 0f
        }
        this.promotionString = element.stringField("promotion_string") ?: ""
        this.mdataPackage = element.stringField("package") ?: ""
        this.subChannel = element.stringField("subchannel") ?: ""
        // Any JSON value is kept, including null. If the key is absent, params stays
        // emptyJsonElement.
        element.jsonObject["params"]?.let { this.params = it }
        this.status = element.parseStringMap("status")
        this.userInfo = element.parseStringMap("user_info")
        this.sessionProperties = element.parseStringMap("session_properties")
    }

    /**
     * Returns null when the value is an object, an array or JSON null. Numbers and booleans come
     * back as their text.
     */
    private fun JsonElement.stringField(key: String): String? =
        if (contains(key)) (jsonObject[key] as? JsonPrimitive)?.contentOrNull else null

    /**
     * Unlike stringField, jsonPrimitive throws on an object or array value. Text that is not an
     * integer gives null.
     */
    private fun JsonElement.longField(key: String): Long? =
        if (contains(key)) jsonObject[key]?.jsonPrimitive?.longOrNull else null

    /**
     * A key that is absent gives emptyMap(). A key whose value is not an object gives an empty
     * map. A nested object or array value makes jsonPrimitive throw, and a JSON null value becomes
     * the text "null".
     */
    private fun JsonElement.parseStringMap(key: String): Map<String, String> {
        if (key in jsonObject) {
            return (jsonObject[key] as? JsonObject)
                ?.mapValues { it.value.jsonPrimitive.content }
                ?.toMutableMap()
                ?: mutableMapOf()
        }
        return emptyMap()
    }

    public override fun toString(): String = JSON.stableJSON.encodeToString(serializer(), this)

    public var appid: String = ""
    public var uuid: String = ""
    public var udid: String = ""
    public var locale: String = ""
    public var version: String = ""
    /**
     * Fixed at construction from platform.
     */
    public val os: String = platform.value
    public var browser: String = ""
    public var screen: String = ""
    public var status: Map<String, String> = emptyMap()
    public var lang: String = ""
    public var manufacturer: String = ""
    public var channel: String = ""

    @SerialName("server_id")
    public var serverId: String = ""

    @SerialName("user_info")
    public var userInfo: Map<String, String> = emptyMap()

    @SerialName("__time_shift")
    public var timeShift: Float = 0f

    @SerialName("create_time")
    public var createTime: Long = millisTimestamp

    @SerialName("promotion_string")
    public var promotionString: String = ""

    @SerialName("package")
    public var mdataPackage: String = ""

    @SerialName("subchannel")
    public var subChannel: String = ""

    @SerialName("session_properties")
    public var sessionProperties: Map<String, String> = emptyMap()

    /**
     * Events that differ only in appid, times or maps still compare equal. This matches hashCode
     * below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is MDataEvent)
            return false

        if (this.event != other.event) return false
        if (this.params != other.params) return false

        return true
    }

    override fun hashCode(): Int {
        var result = this.event.hashCode()
        result = 31 * result + params.hashCode()
        return result
    }

    public companion object {
        /**
         * Malformed JSON throws while parsing. Input keys that are not mapped above are dropped
         * from the output.
         */
        public fun computeTimeShift(string: String): String {
            val element = Json.Default.parseToJsonElement(string)
            return MDataEvent(element).toString()
        }
    }
}
