/*
 * Captures the current client, player, role and server details from Globals, along with an extent
 * built from a string, into one serializable payload whose toString yields JSON. The primary
 * constructor leaves the empty-string and null defaults. The string constructor fills every field
 * from global state at construction time.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.mp.RunningPlatform
import cn.torsavio.albedor.mp.platform
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ADMobCustomReward() {
    @SerialName("ext")
    var extent: ADMobExtent? = null
    @SerialName("client_version")
    var clientVersion: String = ""
    @SerialName("package_name")
    var packageName: String = ""
    @SerialName("game_code")
    var gameCode: String = ""
    @SerialName("user_id")
    var userId: String = ""
    @SerialName("user_level")
    var userLevel: String = ""
    @SerialName("user_role_id")
    var userRoleId: String = ""
    @SerialName("user_role_name")
    var userRoleName: String = ""
    @SerialName("server_id")
    var serverId: String = ""
    @SerialName("server_type")
    var serverType: String = ""
    @SerialName("channel_sub_code")
    var channelSubCode: String = ""

    @SerialName("is_sandbox")
    var isSandbox: Boolean? = null
    @SerialName("sdk_version")
    var sdkVersion: String = ""

    /**
     * Values are copied once here, so later changes in Globals do not reach an existing instance.
     */
    constructor(extentStr: String) : this() {
        this.extent = ADMobExtent(extentStr)
        this.clientVersion = Globals.clientInfo.clientVersion
        this.packageName = Globals.clientInfo.packageName
        this.gameCode = Globals.clientInfo.gameCode
        this.userId = Globals.currentPlayerId
        // With no current game role, level, role name, server ID and server type all become empty
        // strings.
        this.userLevel = Globals.currentGameRole?.level?.toString() ?: ""
        this.userRoleId = Globals.currentRoleId
        this.userRoleName = Globals.currentGameRole?.roleName ?: ""
        this.serverId = Globals.currentGameRole?.serverID ?: ""
        this.serverType = Globals.currentGameRole?.serverType?.platform ?: ""

        // This when is exhaustive over RunningPlatform, so adding a platform value without a
        // branch here fails to compile.
        this.channelSubCode = when (platform) {
            RunningPlatform.NATIVE -> "ios"
            RunningPlatform.JVM -> "google"
        }
        this.isSandbox = Globals.isSandBox
        this.sdkVersion = SdkReleaseInfo.version
    }

    override fun toString(): String {
        // The generated serializer writes the SerialName keys, such as "user_id", rather than the
        // property names.
        return JSON.stableJSON.encodeToString(serializer(), this)
    }
}
