package cn.torsavio.albedor.android

import cn.torsavio.albedor.android.entity.PackageSettings
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.utils.rc4Hash
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The mdata events the SDK tracked: those still stored on the device, then those the stand-in received
 * (once each: an event being uploaded may be in both).
 */
object TrackedEvents {
    fun all(): List<JsonObject> {
        val storage = AlbeDorBridge.baseAlbeDor!!.engine.eventLogStorage
        val stored = storage.allKeys().mapNotNull { storage.get(it) }.filter { it.startsWith("{") }
        return (stored.map { Json.parseToJsonElement(it).jsonObject } + uploaded())
            .distinctBy { listOf(it.str("event"), it.str("create_time"), it.str("uuid"), it["params"].toString()) }
    }

    /** The upload bodies decoded: RC4 of the JSON array with the package's mdata_security_key. */
    fun uploaded(): List<JsonObject> = SdkTestHost.server.mdataBodies().flatMap { body ->
        val keyStream = rc4Hash(PackageSettings.get("mdata_security_key"), "\u0000".repeat(body.size))
        val json = String(ByteArray(body.size) { (body[it].toInt() xor keyStream[it].toInt()).toByte() })
        Json.parseToJsonElement(json).jsonArray.map { it.jsonObject }
    }

    fun named(name: String, events: List<JsonObject> = all()) = events.filter { it.str("event") == name }
}

fun JsonObject.str(key: String): String = this[key]?.jsonPrimitive?.content ?: ""
fun JsonObject.obj(key: String): JsonObject = this[key]?.jsonObject ?: JsonObject(emptyMap())
