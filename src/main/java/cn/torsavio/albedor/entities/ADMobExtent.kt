/*
 * Holds ad extension data that is serialized to JSON with snake_case keys; the one-argument
 * constructor fills it from the given string and Globals.clientInfo, and toString returns the
 * encoded JSON.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ADMobExtent {
  @SerialName("game_ext")
  private var gameExt = mutableMapOf<String, String>()

  @SerialName("sdk_ext")
  private var sdkExt = mutableMapOf<String, String>()

  @SerialName("bundle_id")
  private var packageName: String = ""

  @SerialName("imei")
  private var deviceId: String = ""

  constructor()
  /**
   * Stores extent under the "ext" key; the no-argument constructor instead leaves both maps and
   * both strings empty.
   */
  constructor(extent: String) {
    gameExt["ext"] = extent;
    packageName = Globals.clientInfo.packageName
    deviceId = Globals.clientInfo.deviceId
  }

  override fun toString(): String {
    return JSON.stableJSON.encodeToString(serializer(), this)
  }
}
