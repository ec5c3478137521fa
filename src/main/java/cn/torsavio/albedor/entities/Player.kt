/*
 * Models a player account that kotlinx serialization maps to snake_case JSON names, and can also
 * be built by hand from a server response's "result" object. The token strings and expiry times
 * live in one TokenData, and the getters and validity flags below read from it. The hand-written
 * parser is lenient: missing or null fields become empty strings, zero or false, and the platform
 * falls back to DEVICE.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class Player(
    @SerialName("player_id") var playerId: String,
    @SerialName("username") var name: String,
    var uuid: String,
    @SerialName("revealed_platform") var platform: RevealedPlatform,
) {

    var email: String = ""
    var phone: String = ""
    @SerialName("should_set_pwd") var shouldSetPassword = false
    @SerialName("is_email_verified") var isEmailVerified = false
    @SerialName("is_phone_verified") var isPhoneVerified = false
    @SerialName("security_code_secret") var securityCodeSecret = ""
    @SerialName("enable_change_pwd") var enableResetPassword = false

    /**
     * Defaults to an empty TokenData; the JsonElement constructor replaces it with the parsed
     * tokens.
     */
    internal var tokenData: TokenData = TokenData()
    val playerToken: String; get() = tokenData.playerToken.token
    val refreshToken: String; get() = tokenData.refreshToken.token
    val playerTokenExp: Int; get() = tokenData.playerToken.exp
    val refreshTokenExp: Int; get() = tokenData.refreshToken.exp

    @SerialName("prompt_bind_account") var promptConnectAccount = false
    @SerialName("prompt_security_setting") var promptSecuritySetting = false
    @SerialName("prompt_accept_policy") var promptProtocol = false
    @SerialName("has_accept_policy") var hasAcceptProtocol = false
    @SerialName("anti_addiction") var antiAddiction: AntiAddiction = AntiAddiction()
    @SerialName("prompt_activate_account") var promptActivateAccount = false

    internal var deregister: Deregister? = null

    /**
     * Only the refresh token's expiry decides this flag, while isExpired below looks at the player
     * token.
     */
    val isInvalid: Boolean; get() = tokenData.refreshToken.isExpired()
    val isExpired: Boolean; get() = tokenData.playerToken.isExpired
    /**
     * False whenever no remote game config or anti-addiction config is present.
     */
    val shouldSocialIdentified: Boolean; get() = Globals.remoteGameConfig?.antiAddictionConfig?.isAvailable ?: false
    val serialized: String; get() = JSON.stableJSON.encodeToString(serializer(), this)

    /**
     * The placeholder primary-constructor values are all overwritten below; a response without a
     * "result" key is rejected.
     */
    constructor(element: JsonElement) : this("", "", "", RevealedPlatform.DEVICE) {
        val result = element.jsonObject["result"] ?: throw IllegalArgumentException("Invalid player format")
        playerId = result.stringValue("player_id").orEmpty()
        name = result.stringValue("username").orEmpty()
        uuid = result.stringValue("uuid").orEmpty()
        email = result.stringValue("email").orEmpty()
        phone = result.stringValue("phone").orEmpty()
        platform = RevealedPlatform.getEnumByValue(result.stringValue("revealed_platform").orEmpty(), RevealedPlatform.DEVICE)
        shouldSetPassword = result.booleanValue("should_set_pwd") ?: false
        enableResetPassword = result.booleanValue("enable_change_pwd") ?: false
        isEmailVerified = result.booleanValue("is_email_verified") ?: false
        isPhoneVerified = result.booleanValue("is_phone_verified") ?: false
        securityCodeSecret = result.stringValue("security_code_secret").orEmpty()
        val pt = result.stringValue("player_token").orEmpty()
        val pte = result.intValue("player_token_exp") ?: 0
        val rt = result.stringValue("refresh_token").orEmpty()
        val rte = result.intValue("refresh_token_exp") ?: 0
        // Built only after playerId and platform are assigned, so TokenData receives the parsed
        // values rather than the placeholders.
        tokenData = TokenData(playerId, platform, PlayerToken(pt, pte), RefreshToken(rt, rte))
        promptConnectAccount = result.booleanValue("prompt_bind_account") ?: false
        promptSecuritySetting = result.booleanValue("prompt_security_setting") ?: false
        promptProtocol = result.booleanValue("prompt_accept_policy") ?: false
        hasAcceptProtocol = result.booleanValue("has_accept_policy") ?: false
        // AntiAddiction is handed the whole result object, not the nested value; without the key
        // the default instance stays.
        if (result.jsonObject.containsKey("anti_addiction")) antiAddiction = AntiAddiction(result)
        // Deregister stays null unless the key is present.
        result.jsonObject["deregister"]?.let { deregister = Deregister(it) }
        promptActivateAccount = result.booleanValue("prompt_activate_account") ?: false
    }

    /**
     * Returns null both for a missing key and for a JSON null value.
     */
    private fun JsonElement.stringValue(key: String): String? =
        jsonObject[key]?.jsonPrimitive?.contentOrNull

    /**
     * Yields null when the content is not a whole number, so "12.5" or "abc" fall back to the
     * caller's default of 0.
     */
    private fun JsonElement.intValue(key: String): Int? =
        jsonObject[key]?.jsonPrimitive?.intOrNull

    // Besides true/false, numbers (non-zero is true) and the words Y, ON, YES and TRUE are accepted
    private fun JsonElement.booleanValue(key: String): Boolean? {
        val primitive = jsonObject[key]?.jsonPrimitive ?: return null
        primitive.booleanOrNull?.let { return it }
        // For example, 2 gives true and 0 gives false.
        if (primitive.intOrNull != null) return primitive.int != 0
        // A JSON null value counts as absent, and callers then use false.
        if (primitive.contentOrNull == null) return null
        // Locale.ROOT keeps the upper-casing independent of the device language; "yes" gives true,
        // while "no" or "1.5" give false.
        return when (primitive.content.uppercase(Locale.ROOT)) {
            "Y", "ON", "YES", "TRUE" -> true
            else -> false
        }
    }
}
