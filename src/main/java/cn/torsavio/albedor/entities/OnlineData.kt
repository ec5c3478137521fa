/*
 * Tracks one game role's accumulated online time as a serializable record stored in persistent
 * storage under "online_data". A record is built from a role or from stored JSON, and compare then
 * decides whether a stored session continues. refresh adds the time since recordTime, moves that
 * checkpoint forward and saves the record. clear resets the record and saves it too.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.mp.getTimestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
class OnlineData() {
    /**
     * Outcomes of compare, in the order it checks them: END when this record is invalid, START
     * when the other is, then CONTINUE or RESTART.
     */
    enum class ComparisonResult {
        CONTINUE,
        START,
        RESTART,
        END
    }

    @SerialName("player_id")
    var playerId: String = ""
    @SerialName("role_id")
    var roleID: String = ""
    @SerialName("server_id")
    var serverID: String = ""
    @SerialName("record_time")
    var recordTime:Int = getTimestamp()
    @SerialName("online_time")
    var onlineDuration:Int = 0
    @SerialName("server_type")
    var serverType = GameRole.ServerType.UNSET
    var level: Int = 0
    @SerialName("vip_level")
    var vipLevel: Int = 0


    constructor(playerId: String, gameRole: GameRole) : this() {
        this.playerId = playerId
        this.roleID = gameRole.roleID
        this.serverID = gameRole.serverID
        this.level = gameRole.level
        this.vipLevel = gameRole.vipLevel
        this.recordTime = getTimestamp()
        this.onlineDuration = 0
        // serverType comes from the global current role, not from gameRole, and falls back to
        // UNSET when there is none.
        this.serverType = Globals.currentGameRole?.serverType?:GameRole.ServerType.UNSET
    }

    // Restores persisted data; rejects objects that carry none of the identifying keys.
    constructor(element: JsonElement) : this() {

        // Keys are read only when present, so absent keys keep the defaults, including recordTime
        // set to now. A JSON null yields "" or 0.
        if (element.jsonObject.contains("player_id")) {
            playerId = element.jsonObject["player_id"]?.jsonPrimitive?.contentOrNull?:""
        }
        if (element.jsonObject.contains("role_id")) {
            roleID = element.jsonObject["role_id"]?.jsonPrimitive?.contentOrNull?:""
        }
        if (element.jsonObject.contains("server_id")) {
            serverID = element.jsonObject["server_id"]?.jsonPrimitive?.contentOrNull?:""
        }
        if (element.jsonObject.contains("server_type")) {
            serverType = GameRole.ServerType.getEnumByValue(element.jsonObject["server_type"]?.jsonPrimitive?.contentOrNull ?: "")
        }

        if (element.jsonObject.contains("record_time")) {
            recordTime = element.jsonObject["record_time"]?.jsonPrimitive?.intOrNull?:0
        }

        if (element.jsonObject.contains("online_time")) {
            onlineDuration = element.jsonObject["online_time"]?.jsonPrimitive?.intOrNull?:0
        }
        if (element.jsonObject.contains("level")) {
            level = element.jsonObject["level"]?.jsonPrimitive?.intOrNull?:0
        }
        if (element.jsonObject.contains("vip_level")) {
            vipLevel = element.jsonObject["vip_level"]?.jsonPrimitive?.intOrNull?:0
        }
        // Checked after assignment: only an object with none of these four keys is rejected, and
        // player_id alone does not count.
        if (!element.jsonObject.contains("role_id") && !element.jsonObject.contains("server_id") && !element.jsonObject.contains("record_time") && !element.jsonObject.contains("online_time")) {
            throw IllegalArgumentException("Invalid online format")
        }

    }


    /**
     * Treats this as the newer record. With this.recordTime 1000 and data.recordTime 800, the gap
     * is 200, which is under 300, so the result is CONTINUE. At 1400 the gap is 600, so the result
     * is RESTART.
     */
    fun compare(data: OnlineData):ComparisonResult {
        if (isInvalid()) {
            return ComparisonResult.END
        }
        if (data.isInvalid()) {
            return ComparisonResult.START
        }
        if (data.roleID == roleID && data.serverID == serverID) {
            if (this.recordTime - data.recordTime < 5 * 60) {
                return ComparisonResult.CONTINUE
            } else {
                return ComparisonResult.RESTART
            }
        }
        // A different role or server restarts, just like a long gap.
        return ComparisonResult.RESTART
    }

    /**
     * Overwrites any previously stored record with this record's JSON.
     */
    fun recording() {
        Globals.persistent.set("online_data", toString())
    }

    fun clear() {
        playerId = ""
        roleID = ""
        serverID = ""
        recordTime = getTimestamp()
        onlineDuration = 0
        this.serverType = GameRole.ServerType.UNSET
        this.level = 0
        this.vipLevel = 0
        recording()
    }

    fun refresh() {
        val timestamp = getTimestamp()
        // An equal or earlier timestamp adds nothing and is logged, but recordTime still moves
        // forward below.
        if (timestamp > recordTime) {
            onlineDuration += getTimestamp() - recordTime
        }else{
            merror("[OnlineListener]: error timestamp = ${getTimestamp()} recordTime = $recordTime")
        }
        recordTime = getTimestamp()
        // Overwritten on every refresh, becoming 0 or UNSET when no current role is set.
        this.level = Globals.currentGameRole?.level?:0
        this.vipLevel = Globals.currentGameRole?.vipLevel?:0
        this.serverType =Globals.currentGameRole?.serverType?:GameRole.ServerType.UNSET
        recording()
    }

    /**
     * playerId plays no part in validity.
     */
    fun isInvalid():Boolean{
        return roleID.isEmpty() || serverID.isEmpty()
    }

    override fun toString(): String {
        // Uses the serial names above, which are the keys the JsonElement constructor reads back.
        return JSON.stableJSON.encodeToString(OnlineData.serializer(), this)
    }

}
