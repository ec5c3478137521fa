package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Represents the reward exchange data for a specific player and message.
 */
@Serializable
class RewardExchangeData() {
    /**
     * Server ID where the player is located.
     */
    @SerialName("server_id")
    var serverId: String = ""

    /**
     * Role ID of the player in the game.
     */
    @SerialName("role_id")
    var roleId: String = ""

    /**
     * Role name of the player in the game.
     */
    @SerialName("role_name")
    var roleName: String = ""

    /**
     * Player ID of the player.
     */
    @SerialName("player_id")
    var playerId: String = ""

    /**
     * Type of reward exchange; defaults to "0".
     */
    var type: String = "0"

    /**
     * Message ID of the message that the reward is associated with.
     */
    @SerialName("msg_id")
    var messageId: String = ""

    /**
     * Game user ID of the player.
     */
    @SerialName("uid")
    var gameUserId: String = ""

    /**
     * Creates the reward exchange data for a message. If data for this message was saved
     * before, it is restored; otherwise the current server and role are captured and saved.
     *
     * @param messageId The message ID associated with the reward.
     * @param gameUserId The game user ID of the player.
     */
    constructor(messageId: String, gameUserId: String) : this() {
        // This key must stay identical to the one built in save(), or saved data would never be
        // found again.
        val key = "elmetia_reward_for_message_id_${messageId}"
        val saved = Globals.persistent.get(key)
        // Saving happens only on the first call for a message ID; later calls read back the stored
        // values instead of capturing the current server and role again.
        if (saved.isEmpty()) {
            this.messageId = messageId
            this.gameUserId = gameUserId
            this.serverId = Globals.currentServerId
            this.roleId = Globals.currentRoleId
            // With no current game role, the role name is stored as an empty string rather than
            // null.
            this.roleName = Globals.currentGameRole?.roleName ?: ""
            this.playerId = Globals.currentPlayerId
            save()
        } else {
            // When saved data exists, it replaces the passed messageId and gameUserId as well as
            // the captured server and role, so the first values stored for a message are kept on
            // every later call.
            val restored = RewardExchangeData(saved)
            this.serverId = restored.serverId
            this.roleId = restored.roleId
            this.roleName = restored.roleName
            this.playerId = restored.playerId
            this.type = restored.type
            this.messageId = restored.messageId
            this.gameUserId = restored.gameUserId
        }
    }

    /**
     * Constructor to create a RewardExchangeData object from a JSON string.
     * The fields are only read when the JSON contains a message ID.
     *
     * @param string The JSON string representing the reward exchange data.
     */
    constructor(string: String) : this() {
        val jsonElement = Json.parseToJsonElement(string)
        // Fields are read only when "msg_id" is present; otherwise every field keeps its default,
        // so a JSON string without a message ID yields empty strings and a type of "0".
        if (jsonElement.contains("msg_id")) {
            serverId = (if (jsonElement.contains("server_id")) jsonElement.jsonObject["server_id"]?.jsonPrimitive?.contentOrNull else null) ?: ""
            roleId = (if (jsonElement.contains("role_id")) jsonElement.jsonObject["role_id"]?.jsonPrimitive?.contentOrNull else null) ?: ""
            roleName = (if (jsonElement.contains("role_name")) jsonElement.jsonObject["role_name"]?.jsonPrimitive?.contentOrNull else null) ?: ""
            playerId = (if (jsonElement.contains("player_id")) jsonElement.jsonObject["player_id"]?.jsonPrimitive?.contentOrNull else null) ?: ""
            // A missing or null "type" falls back to "0", matching the property default, so
            // restored data and fresh data agree.
            type = (if (jsonElement.contains("type")) jsonElement.jsonObject["type"]?.jsonPrimitive?.contentOrNull else null) ?: "0"
            messageId = (if (jsonElement.contains("msg_id")) jsonElement.jsonObject["msg_id"]?.jsonPrimitive?.contentOrNull else null) ?: ""
            gameUserId = (if (jsonElement.contains("uid")) jsonElement.jsonObject["uid"]?.jsonPrimitive?.contentOrNull else null) ?: ""
        }
    }

    /**
     * Returns a map representation of the reward exchange data.
     */
    fun map(): Map<String, String> = mapOf(
        "server_id" to serverId,
        "role_id" to roleId,
        "role_name" to roleName,
        "player_id" to playerId,
        "type" to type,
        "uid" to gameUserId,
        "msg_id" to messageId,
    )

    /**
     * Saves the reward exchange data to persistent storage.
     */
    private fun save() {
        val key = "elmetia_reward_for_message_id_${messageId}"
        // The stored value is the JSON from toString(), which the string constructor parses back
        // when the data is restored.
        Globals.persistent.set(key, toString())
    }

    /**
     * Returns a stable JSON string representation of the reward exchange data.
     */
    override fun toString(): String = JSON.stableJSON.encodeToString(serializer(), this)
}
