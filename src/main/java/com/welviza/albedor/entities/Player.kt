/*
 * Holds a signed-in player's identity, account flags, tokens and prompts. It can be decoded by
 * kotlinx serialization or built from a raw server response through the JsonElement constructor.
 * That constructor starts from empty placeholders and overwrites each field from the "result"
 * object, using defaults for absent keys. Token values are grouped into one TokenData, and the
 * read-only properties at the end read through it. `serialized` turns the current state back into
 * a string with the generated serializer.
 */
package com.welviza.albedor.entities

import com.welviza.albedor.globals.Globals
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class Player(
    @SerialName("player_id") var playerId: String,
    @SerialName("username") var name: String,
    var uuid: String,
    @SerialName("revealed_platform") var platform: RevealedPlatform
) {

    var email: String = ""
    var phone: String = ""

    @SerialName("should_set_pwd")
    var shouldSetPassword: Boolean = false

    @SerialName("is_email_verified")
    var isEmailVerified: Boolean = false

    @SerialName("is_phone_verified")
    var isPhoneVerified: Boolean = false

    @SerialName("security_code_secret")
    var securityCodeSecret: String = ""

    @SerialName("enable_change_pwd")
    var enableResetPassword: Boolean = false

    /**
     * Only the JSON constructor replaces this. The token accessors below always read the current
     * instance.
     */
    internal var tokenData: TokenData = TokenData()
        get() = field

    @SerialName("prompt_bind_account")
    var promptConnectAccount: Boolean = false

    @SerialName("prompt_security_setting")
    var promptSecuritySetting: Boolean = false

    @SerialName("prompt_accept_policy")
    var promptProtocol: Boolean = false

    @SerialName("has_accept_policy")
    var hasAcceptProtocol: Boolean = false

    @SerialName("anti_addiction")
    var antiAddiction: AntiAddiction = AntiAddiction()

    @SerialName("prompt_activate_account")
    var promptActivateAccount: Boolean = false

    /**
     * Stays null unless the payload has a "deregister" key.
     */
    internal var deregister: Deregister? = null

    internal var interfaceVerifyRequired: Boolean = false

    /**
     * The string is encoded again on every read, so it reflects any fields changed since
     * construction.
     */
    val serialized: String
        get() = JSON.stableJSON.encodeToString(serializer(), this)

    /**
     * The placeholders only satisfy the primary constructor. Every one of them is overwritten
     * below, and `platform` falls back to DEVICE.
     */
    constructor(
        element: JsonElement
    ) : this(
        "",
        "",
        "",
        RevealedPlatform.DEVICE
    ) {
        // The fields must be wrapped in "result". A response without that key throws here before
        // any field is set.
        val value = element.jsonObject["result"] ?: throw IllegalArgumentException("Invalid player format")

        this.playerId = value.containsAndGet("player_id")?.jsonPrimitive?.contentOrNull ?: ""
        this.name = value.containsAndGet("username")?.jsonPrimitive?.contentOrNull ?: ""
        this.uuid = value.containsAndGet("uuid")?.jsonPrimitive?.contentOrNull ?: ""
        this.email = value.containsAndGet("email")?.jsonPrimitive?.contentOrNull ?: ""
        this.phone = value.containsAndGet("phone")?.jsonPrimitive?.contentOrNull ?: ""
        // A missing key sends an empty string to the lookup, with DEVICE supplied as the second
        // argument.
        this.platform = RevealedPlatform.getEnumByValue(
            value.containsAndGet("revealed_platform")?.jsonPrimitive?.contentOrNull ?: "",
            RevealedPlatform.DEVICE
        )

        // Flags may arrive as JSON booleans, numbers (non-zero is true) or strings like "Y"/"ON"/"YES"/"TRUE".
        this.shouldSetPassword = value.containsAndGet("should_set_pwd")?.jsonPrimitive?.let {
            // The checks run in order: a strict boolean, then an integer, then a string keyword.
            // For example, 2 gives true, "yes" gives true and "N" gives false. A value of 2.5
            // fails the integer parse and ends as false. JSON null has no content, so the whole
            // chain is null and `?: false` applies.
            it.booleanOrNull ?: it.intOrNull?.let { it != 0 } ?: it.contentOrNull?.let { content ->
                when (content.uppercase()) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
            }
        } ?: false

        // This is the same conversion as the flags around it. Changing the accepted forms means
        // editing every copy separately.
        this.enableResetPassword = value.containsAndGet("enable_change_pwd")?.jsonPrimitive?.let {
            it.booleanOrNull ?: it.intOrNull?.let { it != 0 } ?: it.contentOrNull?.let { content ->
                when (content.uppercase()) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
            }
        } ?: false

        this.isEmailVerified = value.containsAndGet("is_email_verified")?.jsonPrimitive?.let {
            it.booleanOrNull ?: it.intOrNull?.let { it != 0 } ?: it.contentOrNull?.let { content ->
                when (content.uppercase()) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
            }
        } ?: false

        this.isPhoneVerified = value.containsAndGet("is_phone_verified")?.jsonPrimitive?.let {
            it.booleanOrNull ?: it.intOrNull?.let { it != 0 } ?: it.contentOrNull?.let { content ->
                when (content.uppercase()) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
            }
        } ?: false

        this.securityCodeSecret = value.containsAndGet("security_code_secret")?.jsonPrimitive?.contentOrNull ?: ""
        // This must follow the assignments of uuid, playerId and platform. Placed earlier,
        // TokenData would capture the empty placeholders and DEVICE. A missing or non-integer
        // expiry, or one too large for Int, becomes 0.
        this.tokenData = TokenData(
            uuid = this.uuid,
            playerId = this.playerId,
            platform = this.platform,
            playerToken = PlayerToken(
                token = value.containsAndGet("player_token")?.jsonPrimitive?.contentOrNull ?: "",
                exp = value.containsAndGet("player_token_exp")?.jsonPrimitive?.intOrNull ?: 0
            ),
            refreshToken = RefreshToken(
                token = value.containsAndGet("refresh_token")?.jsonPrimitive?.contentOrNull ?: "",
                exp = value.containsAndGet("refresh_token_exp")?.jsonPrimitive?.intOrNull ?: 0
            )
        )
        this.promptConnectAccount = value.containsAndGet("prompt_bind_account")?.jsonPrimitive?.let {
            it.booleanOrNull ?: it.intOrNull?.let { it != 0 } ?: it.contentOrNull?.let { content ->
                when (content.uppercase()) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
            }
        } ?: false

        this.promptSecuritySetting =
            value.containsAndGet("prompt_security_setting")?.jsonPrimitive?.let {
                it.booleanOrNull ?: it.intOrNull?.let { it != 0 } ?: it.contentOrNull?.let { content ->
                    when (content.uppercase()) {
                        "Y", "ON", "YES", "TRUE" -> true
                        else -> false
                    }
                }
            } ?: false
        this.promptProtocol = value.containsAndGet("prompt_accept_policy")?.jsonPrimitive?.let {
            it.booleanOrNull ?: it.intOrNull?.let { it != 0 } ?: it.contentOrNull?.let { content ->
                when (content.uppercase()) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
            }
        } ?: false

        this.hasAcceptProtocol = value.containsAndGet("has_accept_policy")?.jsonPrimitive?.let {
            it.booleanOrNull ?: it.intOrNull?.let { it != 0 } ?: it.contentOrNull?.let { content ->
                when (content.uppercase()) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
            }
        } ?: false

        // AntiAddiction receives the whole result object, not the value under "anti_addiction".
        // Without the key, the default instance from the field declaration is kept.
        if (value.contains("anti_addiction")) {
            this.antiAddiction = AntiAddiction(element = value)
        }

        // The key is looked up directly on the object instead of through containsAndGet, so only
        // presence decides whether Deregister is built.
        value.jsonObject["deregister"]?.let {
            this.deregister = Deregister(element = it)
        }

        // This uses the same boolean, integer and keyword conversion, with a missing key giving
        // false.
        this.promptActivateAccount =
            value.containsAndGet("prompt_activate_account")?.jsonPrimitive?.let {
                it.booleanOrNull
                    ?: it.intOrNull?.let { i -> i != 0 }
                    ?: it.contentOrNull?.let { content ->
                        when (content.uppercase()) {
                            "Y", "ON", "YES", "TRUE" -> true
                            else -> false
                        }
                    }
            } ?: false
    }

    // Looks up the value under the key only when the element reports the key as present.
    private fun JsonElement.containsAndGet(key: String): JsonElement? =
        if (contains(key)) jsonObject[key] else null

    /**
     * The token accessors read through tokenData and return "" or 0 when the response lacked those
     * keys.
     */
    val playerToken: String
        get() = this.tokenData.playerToken.token

    val refreshToken: String
        get() = this.tokenData.refreshToken.token

    val playerTokenExp: Int
        get() = this.tokenData.playerToken.exp

    val refreshTokenExp: Int
        get() = this.tokenData.refreshToken.exp

    /**
     * This is true when the refresh token has expired, which is separate from the player token's
     * own expiry checked by isExpired.
     */
    val isInvalid: Boolean
        get() = this.tokenData.refreshToken.isExpired

    val isExpired: Boolean
        get() = this.tokenData.playerToken.isExpired

    /**
     * The result depends only on the global remote config, not on this player. It is false when
     * the config or its antiAddictionConfig is null.
     */
    val shouldSocialIdentified: Boolean
        get() {
            return Globals.remoteGameConfig?.antiAddictionConfig?.isAvailable ?: false
        }
}
