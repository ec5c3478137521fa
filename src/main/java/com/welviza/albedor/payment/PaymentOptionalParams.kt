/*
 * Holds the optional parameters for a payment request and serializes them to JSON with
 * JSON.stableJSON. The package name and device id are read from Globals.clientInfo when the object
 * is constructed.
 */
package com.welviza.albedor.payment

import com.welviza.albedor.entities.JSON
import com.welviza.albedor.globals.Globals
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PaymentOptionalParams() {
    @SerialName("ext")
    var extent:  Map<String, Map<String, String>> = mapOf()

    @SerialName("bundle_id")
    val packageName: String = Globals.clientInfo.packageName

    @SerialName("imei")
    val deviceId: String = Globals.clientInfo.deviceId

    /**
     * The game's string is stored under game_ext/ext, and sdk_ext stays an empty map.
     */
    constructor(gameExtent: String) : this() {
        extent = mapOf("game_ext" to mapOf("ext" to gameExtent), "sdk_ext" to mapOf())
    }

    fun toJsonString(): String = JSON.stableJSON.encodeToString(serializer(), this)
}
