/*
 * Holds a player's game role: its identity, profile and server. It is serialized through
 * kotlinx.serialization with snake_case keys. A role counts as usable once roleID and serverID are
 * both non-empty, even if every other field keeps its default. Instances are filled by copying
 * another role with init, by reading a loose JsonElement, or reset with clear. Both serialized and
 * toString render through JSON.stableJSON.
 */
package com.welviza.albedor.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
open class GameRole(
    @SerialName("role_id")
    open var roleID: String,
    @SerialName("server_id")
    open var serverID: String
) {
    @SerialName("name")
    open var roleName = ""
    open var level = 0
    @SerialName("vip_level")
    open var vipLevel = 0
    open var coins = 0
    @SerialName("server_name")
    var serverName = ""
    @SerialName("server_type")
    var serverType = ServerType.UNSET
    @SerialName("server_platform")
    var serverPlatform = ""
    var avatar = ""

    // 数据可能不完整，只表示必要的“用户身份”参数已提供
    fun isAvailable(): Boolean {
        return roleID.isNotEmpty() && serverID.isNotEmpty()
    }

    val serialized: String
        get() = JSON.stableJSON.encodeToString(this)

    /**
     * Copies every field, but serverPlatform is taken from the source's serverType.platform rather
     * than its serverPlatform string, so a source with IOS always yields "ios".
     */
    fun init(gameRole: GameRole) {
        roleName = gameRole.roleName
        serverName = gameRole.serverName
        serverID = gameRole.serverID
        serverType = gameRole.serverType
        serverPlatform = gameRole.serverType.platform
        avatar = gameRole.avatar
        roleID = gameRole.roleID
        level = gameRole.level
        vipLevel = gameRole.vipLevel
        coins = gameRole.coins
    }

    /**
     * The exact negation of isAvailable.
     */
    fun isInvalid(): Boolean {
        return roleID.isEmpty() || serverID.isEmpty()
    }

    fun clear() {
        roleID = ""
        serverID = ""
        roleName = ""
        level = 0
        vipLevel = 0
        coins = 0
        serverName = ""
        serverType = ServerType.UNSET
        // This runs after serverType is reset, so serverPlatform always ends up as UNSET's empty
        // platform.
        serverPlatform = serverType.platform
        avatar = ""
    }

    enum class ServerType(val platform: String) {
        ALL("all"), IOS("ios"), ANDROID("android"), UNSET("");

        companion object {
            /**
             * Only the input is lowercased, so "IOS" becomes "ios" and returns IOS, while empty or
             * unknown input returns UNSET.
             */
            fun getEnumByValue(platform: String): ServerType {
                if (platform.isEmpty()) return UNSET

                for (it in entries) {
                    if (it.platform == platform.lowercase()) {
                        return it
                    }
                }
                return UNSET
            }
        }
    }

    /**
     * Each key falls back to an empty string or 0 when absent, null or not an int, so
     * "level":"abc" gives 0. serverType and serverPlatform are not read and keep their defaults.
     */
    constructor(ele: JsonElement) : this("", "") {
        roleID = if (!ele.contains("role_id")) "" else ele.jsonObject["role_id"]?.jsonPrimitive?.contentOrNull ?: ""
        roleName = if (!ele.contains("name")) "" else ele.jsonObject["name"]?.jsonPrimitive?.contentOrNull ?: ""
        serverID = if (!ele.contains("server_id")) "" else ele.jsonObject["server_id"]?.jsonPrimitive?.contentOrNull ?: ""
        serverName = if (!ele.contains("server_name")) "" else ele.jsonObject["server_name"]?.jsonPrimitive?.contentOrNull ?: ""
        level = if (!ele.contains("level")) 0 else ele.jsonObject["level"]?.jsonPrimitive?.intOrNull ?: 0
        vipLevel = if (!ele.contains("vip_level")) 0 else ele.jsonObject["vip_level"]?.jsonPrimitive?.intOrNull ?: 0
        coins = if (!ele.contains("coins")) 0 else ele.jsonObject["coins"]?.jsonPrimitive?.intOrNull ?: 0
        avatar = if (!ele.contains("avatar")) "" else ele.jsonObject["avatar"]?.jsonPrimitive?.contentOrNull ?: ""
    }

    override fun toString(): String {
        return JSON.stableJSON.encodeToString(this)
    }

}
