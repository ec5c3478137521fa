/*
 * Holds one player's ad-request options: the secondary constructor takes the current player id,
 * looks up unitId by ad name in the admob map, and keeps a custom reward with its string form.
 */
package com.welviza.albedor.entities

import com.welviza.albedor.globals.Globals
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ADMobOptions (
    var userId: String,
){
    var unitId: String = ""
    @SerialName("custom_reward_string") var customRewardString: String = ""
    @SerialName("custom_reward") var customReward: ADMobCustomReward? = null

    constructor (adName: String, extent: String): this(Globals.currentPlayerId) {
        // Fails with IllegalArgumentException when no admob map exists or adName is missing from
        // it.
        val admob = Globals.thirdPartyTokens?.admob ?: throw IllegalArgumentException("Invalid admob format")
        unitId = admob[adName] ?: throw IllegalArgumentException("Invalid admob adName: $adName")
        customReward = ADMobCustomReward(extent)
        customRewardString = customReward.toString()
    }

    override fun toString(): String {
        return JSON.stableJSON.encodeToString(serializer(), this)
    }

    /**
     * Only userId decides equality and hashCode, so options with differing unitIds still compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ADMobOptions) return false
        if (userId != other.userId) return false

        return true
    }

    override fun hashCode(): Int {
        return userId.hashCode()
    }
}
