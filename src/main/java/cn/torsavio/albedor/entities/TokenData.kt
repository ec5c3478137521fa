/*
 * Holds a player's access and refresh tokens, platform and player id, serialized under snake_case
 * keys. An instance is built from defaults, from explicit values, or from a parsed JSON element.
 * `last` rebuilds one from the string stored under "token_data". toString emits JSON whose
 * top-level keys are the ones the JSON constructor reads.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.mp.timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
class TokenData {
    @SerialName("player_token")
    var playerToken: PlayerToken = PlayerToken("", 0)
    @SerialName("refresh_token")
    var refreshToken: RefreshToken = RefreshToken("", 0)
    var platform: RevealedPlatform = RevealedPlatform.DEVICE
    @SerialName("player_id")
    var playerId: String = ""

    companion object {
        /**
         * Storage is re-read on every access. An empty stored string yields defaults: empty
         * tokens, expiry 0, DEVICE and an empty id. A stored object with neither token key makes
         * the JSON constructor throw.
         */
        val last: TokenData
            get() {
                val s = Globals.persistent.get("token_data")
                return if (s.isNotEmpty()) TokenData(Json.parseToJsonElement(s))
                       else TokenData()
            }
    }

    constructor()

    constructor(playerId: String,
        platform: RevealedPlatform,
        playerToken: PlayerToken,
        refreshToken: RefreshToken
    ) : this() {
        this.playerId = playerId
        this.platform = platform
        this.playerToken = playerToken
        // An empty or expired refresh token falls back to the stored one
        this.refreshToken =
            if (refreshToken.token.isNotEmpty() && refreshToken.exp > timestamp) refreshToken
            else TokenData.last.refreshToken
    }

    /**
     * Each field keeps its default unless its key is present and readable. A missing or non-string
     * token becomes "", a missing or non-integer exp becomes 0, and DEVICE is the fallback passed
     * to getEnumByValue.
     */
    constructor(element: JsonElement) : this() {
        (if (element.contains("platform")) element.jsonObject["platform"]?.jsonPrimitive?.contentOrNull
         else null)?.let { c ->
            platform = RevealedPlatform.getEnumByValue(c, RevealedPlatform.DEVICE)
        }

        element.jsonObject["player_token"]?.let {
            playerToken = PlayerToken(
                (if (it.contains("token")) it.jsonObject["token"]?.jsonPrimitive?.contentOrNull else null) ?: "",
                (if (it.contains("exp")) it.jsonObject["exp"]?.jsonPrimitive?.intOrNull else null) ?: 0
            )
        }

        element.jsonObject["refresh_token"]?.let {
            refreshToken = RefreshToken(
                (if (it.contains("token")) it.jsonObject["token"]?.jsonPrimitive?.contentOrNull else null) ?: "",
                (if (it.contains("exp")) it.jsonObject["exp"]?.jsonPrimitive?.intOrNull else null) ?: 0
            )
        }

        playerId = (if (element.contains("player_id")) element.jsonObject["player_id"]?.jsonPrimitive?.contentOrNull
                    else null) ?: ""
        // This check runs after every field is assigned, so only input lacking both token keys is
        // rejected. {"player_id":"a"} throws, while {"refresh_token":{}} passes with empty tokens.
        if (!element.jsonObject.contains("player_token") && !element.jsonObject.contains("refresh_token"))
            throw IllegalArgumentException("Invalid token format")
    }

    override fun toString() = JSON.stableJSON.encodeToString(serializer(), this)
}
