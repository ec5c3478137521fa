/*
 * Holds a player's session credentials (player token, refresh token, platform, uuid and player id)
 * and moves them to and from JSON. The JSON-tree constructor rebuilds an instance and uses
 * defaults for any absent field. The explicit constructor keeps a supplied refresh token only
 * while it is unexpired; otherwise it falls back to the one in the persisted "token_data" entry,
 * read through last. toString writes the stable JSON form, which last can parse back.
 */
package com.welviza.albedor.entities

import com.welviza.albedor.globals.Globals
import com.welviza.albedor.mp.timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
class TokenData(
    @SerialName("player_token") var playerToken: PlayerToken = PlayerToken("", 0),
    @SerialName("refresh_token") var refreshToken: RefreshToken = RefreshToken("", 0),
    var platform: RevealedPlatform = RevealedPlatform.DEVICE,
    @SerialName("uuid") var uuid: String = "",
    @SerialName("player_id") var playerId: String = "",
) {
    /**
     * Each field is read on its own, so a missing or non-primitive value leaves the empty string,
     * DEVICE platform or zero-expiry default in place.
     */
    constructor(element: JsonElement) : this() {
        val _this = this
        if (element.contains("platform")) {
            element.jsonObject["platform"]?.jsonPrimitive?.contentOrNull?.let {
                _this.platform = RevealedPlatform.getEnumByValue(it, RevealedPlatform.DEVICE)
            }
        }

        val pt = element.jsonObject["player_token"]
        if (pt != null) {
            val token = (if (pt.contains("token")) pt.jsonObject["token"]?.jsonPrimitive?.contentOrNull else null) ?: ""
            // An expiry that is not a whole number within Int range becomes 0, which the explicit
            // constructor treats as expired.
            val exp = (if (pt.contains("exp")) pt.jsonObject["exp"]?.jsonPrimitive?.intOrNull else null) ?: 0
            _this.playerToken = PlayerToken(token, exp)
        }

        val rt = element.jsonObject["refresh_token"]
        if (rt != null) {
            val token = (if (rt.contains("token")) rt.jsonObject["token"]?.jsonPrimitive?.contentOrNull else null) ?: ""
            val exp = (if (rt.contains("exp")) rt.jsonObject["exp"]?.jsonPrimitive?.intOrNull else null) ?: 0
            _this.refreshToken = RefreshToken(token, exp)
        }

        _this.uuid = (if (element.contains("uuid")) element.jsonObject["uuid"]?.jsonPrimitive?.contentOrNull else null) ?: ""

        _this.playerId = (if (element.contains("player_id")) element.jsonObject["player_id"]?.jsonPrimitive?.contentOrNull else null) ?: ""

        // This check runs after all fields are filled. An object with neither token key is
        // rejected, so last also throws for stored data of that shape.
        if (!element.jsonObject.contains("player_token") && !element.jsonObject.contains("refresh_token")) {
            throw IllegalArgumentException("Invalid token format")
        }
    }

    constructor(
        uuid: String,
        playerId: String,
        platform: RevealedPlatform,
        playerToken: PlayerToken,
        refreshToken: RefreshToken
    ) : this() {
        this.uuid = uuid
        this.playerId = playerId
        this.platform = platform
        this.playerToken = playerToken

        // A refresh token is used only if it is non-empty and expires after timestamp. For
        // example, exp 100 with timestamp 150 takes last.refreshToken instead, even if that one
        // has also expired.
        if (refreshToken.token.isNotEmpty() && refreshToken.exp > timestamp) {
            this.refreshToken = refreshToken
        } else {
            // pull up last token data
            this.refreshToken = last.refreshToken
        }
    }

    /**
     * Returns the string representation of this object.
     *
     * @return string JSON representation
     */
    override fun toString() = JSON.stableJSON.encodeToString(serializer(), this)

    companion object {
        /**
         * Returns the last stored token data, or an empty one if none is stored
         */
        val last: TokenData
            get() {
                val s = Globals.persistent["token_data"]
                // An empty stored string yields all defaults. Otherwise the text goes through the
                // JSON constructor, which may throw.
                return if (s.isNotEmpty()) TokenData(element = Json.parseToJsonElement(s)) else TokenData()
            }
    }
}
