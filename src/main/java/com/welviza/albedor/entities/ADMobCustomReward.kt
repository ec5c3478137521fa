/*
 * Holds the custom reward data for an AdMob reward as a serializable object. The no-arg
 * constructor leaves every field at its default for deserialization. The String constructor fills
 * client, player, role and server details from Globals at the moment it is called. toString turns
 * the object into its JSON form.
 */
package com.welviza.albedor.entities

import com.welviza.albedor.globals.Globals
import com.welviza.albedor.mp.RunningPlatform
import com.welviza.albedor.mp.platform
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

    constructor(extentStr: String) : this() {
        extent = ADMobExtent(extentStr)
        clientVersion = Globals.clientInfo.clientVersion
        packageName = Globals.clientInfo.packageName
        gameCode = Globals.clientInfo.gameCode
        userId = Globals.currentPlayerId
        // When there is no current game role, level, role name, server id and server type fall
        // back to empty strings, while userId and userRoleId still come from Globals.
        userLevel = Globals.currentGameRole?.level?.toString() ?: ""
        userRoleId = Globals.currentRoleId
        userRoleName = Globals.currentGameRole?.roleName ?: ""
        serverId = Globals.currentGameRole?.serverID ?: ""
        serverType = Globals.currentGameRole?.serverType?.platform ?: ""
        // The when must cover every RunningPlatform value: NATIVE maps to "ios" and JVM to
        // "google", so a new enum value will not compile until it gets a branch.
        channelSubCode = when(platform) {
            RunningPlatform.NATIVE -> "ios"
            RunningPlatform.JVM -> "google"
        }
        isSandbox = Globals.isSandBox()
        sdkVersion = com.welviza.albedor.entities.SdkReleaseInfo.version
    }
    /**
     * Output uses the SerialName keys, for example client_version rather than clientVersion, so
     * the text matches the serialized form.
     */
    override fun toString(): String {
        return JSON.stableJSON.encodeToString(serializer(), this)
    }
}
