/*
 * Holds one game role, identified by a role ID plus a server ID, along with profile fields that
 * kotlinx.serialization maps to snake_case JSON keys. A role can be filled in several ways: by
 * decoding, by the JsonElement constructor that reads each key on its own, or by copying another
 * role with init. clear resets every field to the same defaults the property initializers give.
 * The serialized property and toString both return the JSON text from JSON.stableJSON, and
 * isAvailable and isInvalid always give opposite answers from the same two IDs.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The primary constructor takes only the two identity fields; every other field starts at an empty
 * or zero default.
 */
@Serializable
open class GameRole(@SerialName("role_id") open var roleID: String,
               @SerialName("server_id") open var serverID: String
) {
    // 扩展字段
    @SerialName("name")
    open var roleName: String = ""
    @SerialName("level")
    open var level: Int = 0
    @SerialName("vip_level")
    open var vipLevel: Int = 0
    @SerialName("coins")
    open var coins: Int = 0
    @SerialName("server_name")
    var serverName: String = ""
    @SerialName("server_type")
    var serverType: ServerType = ServerType.UNSET
    @SerialName("server_platform")
    var serverPlatform: String = ""
    @SerialName("avatar")
    var avatar: String = ""

    /**
     * 从json中构建对象实例的构造函数
     *
     * @param ele json
     */
    constructor(ele: JsonElement) : this("", "") {
        // Each field falls back to its default when the key is absent or null, so a partial object
        // still builds. A value that is not a JSON primitive makes jsonPrimitive throw, and so
        // does a non-object element at jsonObject.
        roleID = if (ele.contains("role_id")) {
            ele.jsonObject.get("role_id")?.jsonPrimitive?.contentOrNull ?: ""
        } else {
            ""
        }
        roleName =  if (ele.contains("name")) {
            ele.jsonObject.get("name")?.jsonPrimitive?.contentOrNull ?: ""
        } else {
            ""
        }
        serverID =  if (ele.contains("server_id")) {
            ele.jsonObject.get("server_id")?.jsonPrimitive?.contentOrNull ?: ""
        } else {
            ""
        }
        serverName = if (ele.contains("server_name")) {
            ele.jsonObject.get("server_name")?.jsonPrimitive?.contentOrNull ?: ""
        } else {
            ""
        }
        // intOrNull yields null for non-integer text, so level "abc" becomes 0. serverType and
        // serverPlatform are never read here and stay UNSET and "".
        level = if (ele.contains("level")) {
            ele.jsonObject.get("level")?.jsonPrimitive?.intOrNull ?: 0
        } else {
            0
        }
        vipLevel = if (ele.contains("vip_level")) {
            ele.jsonObject.get("vip_level")?.jsonPrimitive?.intOrNull ?: 0
        } else {
            0
        }
        coins = if (ele.contains("coins")) {
            ele.jsonObject.get("coins")?.jsonPrimitive?.intOrNull ?: 0
        } else {
            0
        }
        avatar = if (ele.contains("avatar")) {
            ele.jsonObject.get("avatar")?.jsonPrimitive?.contentOrNull ?: ""
        } else {
            ""
        }
    }

    /**
     * 获取对应角色数据是否可用，这里的条件是角色ID+服ID必须有效
     */
    val isAvailable: Boolean
        get() = roleID.isNotEmpty() && serverID.isNotEmpty()

    /**
     * 返回当前对象序列化内容字串
     */
    val serialized: String
        get() = JSON.stableJSON.encodeToString(GameRole.serializer(), this)

    /**
     * 通过现有的角色信息初始化一个数据
     *
     * @param gameRole 角色信息
     */
    fun init(gameRole: GameRole) {
        roleName = gameRole.roleName
        serverName = gameRole.serverName
        serverID = gameRole.serverID
        serverType = gameRole.serverType
        // The platform is taken from the source's serverType, not its serverPlatform, so an IOS
        // source always gives "ios".
        serverPlatform = gameRole.serverType.platform
        avatar = gameRole.avatar
        roleID = gameRole.roleID
        level = gameRole.level
        vipLevel = gameRole.vipLevel
        coins = gameRole.coins
    }

    /**
     * 验证角色信息是否可用
     *
     * @return true - 不可用，false - 可用
     */
    val isInvalid: Boolean
        get() = roleID.isEmpty() || serverID.isEmpty()

    /**
     * 清空角色数据
     */
    fun clear() {
        roleID = ""
        serverID = ""
        roleName = ""
        level = 0
        vipLevel = 0
        coins = 0
        serverName = ""
        serverType = ServerType.UNSET
        serverPlatform = ServerType.UNSET.platform
        avatar = ""
    }

    override fun toString(): String {
        return  JSON.stableJSON.encodeToString(GameRole.serializer(), this)
    }

    /**
     * Each constant carries the lowercase platform string it matches. UNSET carries the empty
     * string.
     */
    enum class ServerType(val platform: String) {
        ALL("all"),
        IOS("ios"),
        ANDROID("android"),
        UNSET("");

        /**
         * 获取与系统类型的值对应的系统类型枚举。
         */
        companion object {
            /**
             * 通过平台获取对应类型的枚举
             *
             * @param platform 平台名称
             * @return 通过平台获取对应类型的枚举
             */
            fun getEnumByValue(platform: String): ServerType {
                if (platform.isEmpty()) return UNSET
                for (type in values()) {
                    // Matching is case-insensitive only on the input side: "Android" becomes
                    // "android" and returns ANDROID, while "pc" matches nothing and returns UNSET.
                    if (type.platform == platform.lowercase()) {
                        return type
                    }
                }
                return UNSET
            }
        }
    }
}
