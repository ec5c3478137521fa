/*
 * Assembles a JSON payload in which a caller's extension string goes under game_ext.ext, while
 * bundle_id and imei are copied from Globals.clientInfo, and toString emits the encoded text.
 */
package com.welviza.albedor.entities

import com.welviza.albedor.globals.Globals
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ADMobExtent() {
    @SerialName("game_ext") private var gameExt: MutableMap<String, String> = mutableMapOf()
    @SerialName("sdk_ext") private var sdkExt: MutableMap<String, String> = mutableMapOf()
    @SerialName("bundle_id") private var packageName: String = ""
    @SerialName("imei") private var deviceId: String = ""

    /**
     * Reads Globals at construction time, so the identifiers reflect the client info as it stands
     * then.
     */
    constructor (extent: String): this() {
        gameExt["ext"] = extent
        packageName = Globals.clientInfo.packageName
        deviceId = Globals.clientInfo.deviceId
    }
    override fun toString(): String {
        return JSON.stableJSON.encodeToString(serializer(), this)
    }
}
