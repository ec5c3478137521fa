/*
 * Serializable optional payment parameters: an ext map, plus the package name and device id that
 * are read from Globals.clientInfo when an instance is built. The secondary constructor puts the
 * game string under game_ext and an empty sdk_ext, and toJsonString encodes everything with
 * JSON.stableJSON.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.globals.Globals
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PaymentOptionalParams() {
    @SerialName("ext")
    var extent: Map<String, Map<String, String>> = emptyMap()
    @SerialName("bundle_id")
    val packageName: String = Globals.clientInfo.packageName
    @SerialName("imei")
    val deviceId: String = Globals.clientInfo.deviceId

    constructor(gameExtent: String): this() {
        val sdkExt: Map<String, String> = emptyMap()
        extent = mapOf(
           "game_ext" to mapOf("ext" to gameExtent),
           "sdk_ext" to sdkExt
        )
    }

    fun toJsonString(): String {
        return JSON.stableJSON.encodeToString(serializer(), this)
    }
}
