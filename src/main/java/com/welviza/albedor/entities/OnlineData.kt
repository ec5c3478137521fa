/*
 * Tracks how long one game role stays online, as a snapshot that is built from a GameRole or
 * parsed back from JSON and stored as a JSON string under "online_data" in Globals.persistent.
 * refresh adds the time elapsed since recordTime to onlineDuration, resets recordTime and saves
 * the snapshot again. compare judges this snapshot against another one and returns CONTINUE,
 * START, RESTART or END. The serial names used for encoding match the keys the JSON constructor
 * reads, so a saved string can be parsed back.
 */
package com.welviza.albedor.entities

import com.welviza.albedor.entities.GameRole.ServerType
import com.welviza.albedor.globals.Globals
import com.welviza.albedor.logging.merror
import com.welviza.albedor.mp.getTimestamp
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

@Serializable
class OnlineData() {
    @SerialName("player_id")
    var playerId: String = ""
    @SerialName("role_id")
    var roleID: String = ""
    @SerialName("server_id")
    var serverID: String = ""
    /**
     * Time of the last refresh, set when the object is created; refresh measures each new interval
     * from it.
     */
    @SerialName("record_time")
    var recordTime: Int = getTimestamp()
    @SerialName("online_time")
    var onlineDuration: Int = 0
    @SerialName("server_type")
    var serverType: ServerType = ServerType.UNSET
    var level: Int = 0
    @SerialName("vip_level")
    var vipLevel: Int = 0

    /**
     * serverType is taken from Globals.currentGameRole rather than from gameRole, and is UNSET
     * when no current role exists.
     */
    constructor(playerId: String, gameRole: GameRole) : this() {
        this.playerId = playerId
        this.roleID = gameRole.roleID
        this.serverID = gameRole.serverID
        this.level = gameRole.level
        this.vipLevel = gameRole.vipLevel
        this.recordTime = getTimestamp()
        this.onlineDuration = 0
        this.serverType = Globals.currentGameRole?.serverType ?: ServerType.UNSET
    }

    /**
     * A missing key keeps the field's default, so an absent record_time leaves the construction
     * time in place. A missing or non-integer value falls back to "" or 0. Parsing fails with
     * IllegalArgumentException only when role_id, server_id, record_time and online_time are all
     * absent, so a JSON object holding only player_id or level is rejected.
     */
    constructor(element: JsonElement) : this() {
        if (element.jsonObject.contains("player_id")) {
            playerId = element.jsonValue<String>("player_id") ?: ""
        }
        if (element.jsonObject.contains("role_id")) {
            roleID = element.jsonValue<String>("role_id") ?: ""
        }
        if (element.jsonObject.contains("server_id")) {
            serverID = element.jsonValue<String>("server_id") ?: ""
        }
        if (element.jsonObject.contains("server_type")) {
            serverType = ServerType.getEnumByValue(element.jsonValue<String>("server_type") ?: "")
        }
        if (element.jsonObject.contains("record_time")) {
            recordTime = element.jsonValue<Int>("record_time") ?: 0
        }
        if (element.jsonObject.contains("online_time")) {
            onlineDuration = element.jsonValue<Int>("online_time") ?: 0
        }
        if (element.jsonObject.contains("level")) {
            level = element.jsonValue<Int>("level") ?: 0
        }
        if (element.jsonObject.contains("vip_level")) {
            vipLevel = element.jsonValue<Int>("vip_level") ?: 0
        }
        if (!element.jsonObject.contains("role_id") && !element.jsonObject.contains("server_id") &&
            !element.jsonObject.contains("record_time") && !element.jsonObject.contains("online_time")
        ) {
            throw IllegalArgumentException("Invalid online format")
        }
    }

    /**
     * True when either the role or the server id is empty, as it is after clear.
     */
    val isInvalid: Boolean
        get() = roleID.isEmpty() || serverID.isEmpty()

    enum class ComparisonResult {
        CONTINUE, START, RESTART, END
    }

    override fun toString(): String {
        return JSON.stableJSON.encodeToString(serializer(), this)
    }

    /**
     * Checks run in order: this invalid gives END, data invalid gives START, a different role or
     * server gives RESTART, and a gap of 300 or more timestamp units gives RESTART. Example:
     * this.recordTime 1400 and data.recordTime 1000 give a gap of 400, so the result is RESTART.
     */
    fun compare(data: OnlineData): ComparisonResult {
        if (this.isInvalid) {
            return ComparisonResult.END
        }
        if (data.isInvalid) {
            return ComparisonResult.START
        }
        if (data.roleID != this.roleID || data.serverID != this.serverID) {
            return ComparisonResult.RESTART
        }
        if (this.recordTime - data.recordTime >= 5 * 60) {
            return ComparisonResult.RESTART
        }
        return ComparisonResult.CONTINUE
    }

    fun recording() {
        Globals.persistent["online_data"] = this.toString()
    }

    /**
     * Saves the emptied snapshot, so a stored record read back later is invalid.
     */
    fun clear() {
        this.playerId = ""
        this.roleID = ""
        this.serverID = ""
        this.recordTime = getTimestamp()
        this.onlineDuration = 0
        this.serverType = ServerType.UNSET
        this.level = 0
        this.vipLevel = 0
        this.recording()
    }

    /**
     * Elapsed time is added only when the clock has moved past recordTime, so an equal or earlier
     * clock adds nothing. Example: recordTime 1000, now 1060 and duration 40 give 100. recordTime
     * is reset afterwards in both cases.
     */
    fun refresh() {
        if (getTimestamp() > recordTime) {
            onlineDuration += (getTimestamp() - recordTime)
        } else {
            merror("[OnlineListener]: error timestamp = ${getTimestamp()} recordTime = $recordTime")
        }
        recordTime = getTimestamp()
        // With no current role, level and vipLevel become 0 and serverType becomes UNSET.
        level = Globals.currentGameRole?.level ?: 0
        vipLevel = Globals.currentGameRole?.vipLevel ?: 0
        serverType = Globals.currentGameRole?.serverType ?: ServerType.UNSET
        recording()
    }
}

// Reads the primitive under the given key as T, or null when missing or of another type.
private inline fun <reified T> JsonElement.jsonValue(key: String): T? {
    if (!contains(key)) {
        return null
    }
    val item = jsonObject[key]
    val result: Any? = when (T::class) {
        // A Boolean is read first as a JSON boolean, then as an integer where any non-zero value
        // is true, and then as text that is true only for Y, ON, YES or TRUE in any case.
        Boolean::class -> item?.jsonPrimitive?.booleanOrNull
            ?: if (item?.jsonPrimitive?.intOrNull != null) {
                item.jsonPrimitive.int != 0
            } else if (item?.jsonPrimitive?.contentOrNull != null) {
                when (item.content.uppercase(Locale.ROOT)) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
            } else {
                null
            }
        // intOrNull also parses a quoted value such as "42", and gives null for a value such as
        // 1.5.
        Int::class -> item?.jsonPrimitive?.intOrNull
        Long::class -> item?.jsonPrimitive?.longOrNull
        Double::class -> item?.jsonPrimitive?.doubleOrNull
        Float::class -> item?.jsonPrimitive?.floatOrNull
        else -> item?.jsonPrimitive?.contentOrNull
    }
    // A value of a type other than T gives null instead of a cast error.
    return result as? T
}
