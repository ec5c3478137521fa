/*
 * Holds one saved login record, serializable with kotlinx, with ids, nickname, last login time,
 * platform and game roles. A record starts either blank with a chosen platform or parsed from a
 * JSON element, whose roles array becomes GameRole entries.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

@Serializable
class LoginHistory() {
    var uuid: String = ""
    var platform: RevealedPlatform = RevealedPlatform.DEVICE
    var playerId: String = ""
    var deviceId: String = ""
    var nickname: String = ""
    var lastLoginTime: String = ""
    var gameRoles: MutableList<GameRole> = arrayListOf()

    constructor(platform: RevealedPlatform) : this() {
        this.platform = platform
    }

    // Reads the server's snake_case login record; missing fields keep their defaults.
    constructor(ele: JsonElement) : this() {
        uuid = ele.get<String>("uuid") ?: ""
        playerId = ele.get<String>("player_id") ?: ""
        deviceId = ele.get<String>("device_id") ?: ""
        nickname = ele.get<String>("nickname") ?: ""
        lastLoginTime = ele.get<String>("last_login_time") ?: ""
        // DEVICE is passed as the fallback for the platform value.
        platform = RevealedPlatform.getEnumByValue(
            ele.get<String>("revealed_platform") ?: "",
            RevealedPlatform.DEVICE
        )
        if (ele.contains("roles")) {
            // Each array element becomes one GameRole; kotlinx's jsonArray throws if "roles" is
            // not an array.
            ele.jsonObject["roles"]?.jsonArray?.forEach {
                gameRoles.add(GameRole(it));
            }
        }
    }

    fun needsUserInteraction(): Boolean {
        // Only DEVICE returns false; every other platform returns true.
        return when (platform) {
            RevealedPlatform.DEVICE -> false
            else -> true
        }
    }
}
