/*
 * Builds the options for a named ad unit and serializes them to JSON; the secondary constructor
 * takes the user id, unit id and reward from Globals, and toString encodes the whole object.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ADMobOptions (var userId: String) {
  var unitId: String = ""

  @SerialName("custom_reward_string")
  var customRewardString: String = ""

  @SerialName("custom_reward")
  var customReward: ADMobCustomReward? = null

  constructor(adName: String, extent: String) : this(Globals.currentPlayerId) {
    // Throws if the admob tokens are absent or have no entry for adName; customRewardString is set
    // after customReward because it is that object's toString.
    Globals.thirdPartyTokens?.admob?.let {
      unitId = it[adName] ?: throw IllegalArgumentException("Invalid admob adName: ${adName}")
      customReward = ADMobCustomReward(extent)
      customRewardString = customReward.toString()
    } ?: throw IllegalArgumentException("Invalid admob format")
  }

  override fun toString(): String {
    return JSON.stableJSON.encodeToString(serializer(), this)
  }
}
