/*
 * Holds a client's device and app details and turns them into JSON with kotlinx.serialization,
 * using the snake_case keys set by @SerialName. Both toString and serialized return that JSON.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClientInfo(
    @SerialName("game_code")
    val gameCode: String,

    @SerialName("store_code")
    val storeCode: String,

    @SerialName("device_id")
    val deviceId: String,

    @SerialName("package_name")
    val packageName: String,

    @SerialName("sdk_version")
    val sdkVersion: String,

    val os: String,

    @SerialName("os_version")
    val osVersion: String,

    var idfa: String,
    val idfv: String,

    @SerialName("device_model")
    val deviceModel: String,

    @SerialName("device_brand")
    val deviceBrand: String,

    @SerialName("client_version")
    val clientVersion: String,

    @SerialName("client_build_version")
    val clientBuildVersion: String,

    @SerialName("game_lang")
    var gameLanguage: String,

    val jailBreak: String,
    var adid: String,

    @SerialName("android_id")
    val androidId: String
) {
    /**
     * Encoded again on every read, so changes to the var fields show up.
     */
    val serialized: String
        get() = toString()

    // 自定义输出 JSON 字符串
    override fun toString(): String {
        // Overriding toString makes logs and string templates print this JSON instead of the
        // default data-class text.
        return JSON.stableJSON.encodeToString(ClientInfo.serializer(), this)
    }
}
