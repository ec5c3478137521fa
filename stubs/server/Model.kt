// Stands in for the SDK's game server (not rebuilt): the records the plain stand-in keeps in memory
// and the remote configuration it serves, so the SDK's code can run against it.
package server

import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.addJsonObject

/**
 * An error answer: non-2xx status with {"exception":{"code","message"}} and, when set, "extra". No
 * 401: the JDK's HTTP client, which the SDK's requests run on here, hands a 401 answer to a POST
 * back as a network error, without its body; the SDK reads only the envelope.
 */
class ApiError(
    val code: Int,
    message: String,
    val status: Int = 400,
    val extra: Map<String, String> = emptyMap(),
) : Exception(message)

/** A player account. Email and phone mirror the player's email/phone links. */
class StoredPlayer(val id: String, var name: String) {
    val uuid: String = UUID.randomUUID().toString()
    var email = ""
    var phone = ""
    internal var passwordHash = ""
    var emailVerified = false
    var phoneVerified = false
    var acceptedPolicy = false
    /** The account must be activated again before it plays (prompt_activate_account). */
    var activationPending = false
    var blocked = false
    var realName = ""
    var socialNumber = ""
    var age = 0
    /** Play time the client reported (anti-addiction), seconds. */
    var spentSeconds = 0
    var launchTime = 0L
    /** Epoch seconds of the deregistration request, 0 when none. */
    var deregisterTime = 0L
    val roles = mutableListOf<JsonObject>()
    val hasPassword: Boolean get() = passwordHash.isNotEmpty()
    val identified: Boolean get() = socialNumber.isNotEmpty()
}

/** A login identity bound to a player: a device id, an email, a phone or a third-party token. */
class Link(val platform: String, val key: String, val uuid: String, var nickname: String, val playerId: String)

/** Player and refresh token of one login, expiries in epoch seconds. */
class Session(
    val playerId: String,
    val platform: String,
    val playerToken: String,
    var playerExp: Long,
    val refreshToken: String,
    var refreshExp: Long,
)

/** A request the stand-in kept: its path, form fields and sender. */
class Received(val path: String, val fields: Map<String, String>, val deviceId: String, val playerId: String)

class HistoryEntry(val playerId: String, var platform: String, var time: Long)

internal fun now(): Long = System.currentTimeMillis() / 1000

internal fun hash(password: String): String =
    MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

internal fun JsonElement?.str(key: String): String =
    ((this as? JsonObject)?.get(key) as? JsonPrimitive)?.contentOrNull ?: ""

internal fun JsonElement?.int(key: String): Int? = ((this as? JsonObject)?.get(key) as? JsonPrimitive)?.intOrNull

/** Booleans as the SDK reads them: true/false, numbers (non-zero) or Y/YES/ON/TRUE. */
internal fun JsonElement?.flag(key: String): Boolean {
    val p = (this as? JsonObject)?.get(key) as? JsonPrimitive ?: return false
    return p.booleanOrNull ?: p.intOrNull?.let { it != 0 } ?: (p.contentOrNull?.uppercase() in setOf("Y", "YES", "ON", "TRUE"))
}

/**
 * The remote configuration served by default: every login way and entry allowed, silent login
 * off (a start leaves nobody logged in unless `silence_login_allowed` is set). Strings
 * starting with "/" are served as https URLs on the host the request came to.
 */
internal fun defaultConfiguration(): MutableMap<String, JsonElement> = buildJsonObject {
    put("name", "AlbeDor test game")
    for (k in listOf(
        "og_button_allowed", "login_history_allowed", "account_switching_allowed", "mobile_allowed",
        "email_allowed", "facebook_allowed", "google_allowed", "apple_allowed", "line_allowed", "vk_allowed",
        "twitter_allowed", "gamecenter_allowed", "qooapp_allowed", "support_allowed", "charge_button_allowed",
        "admob_allowed", "security_center_allowed", "is_survey_allowed", "screenshot_share_allowed",
        "vk_share_button_allowed", "fb_share_button_allowed",
        "twitter_share_button_allowed", "instagram_share_button_allowed",
    )) put(k, true)
    for (k in listOf(
        "silent_game_center_login_allowed", "email_registration_verify_allowed", "forum_allowed", "plug_allowed",
        "security_code_allowed", "qr_code_allowed", "idfa_allowed", "priority_to_confirm_allowed", "silence_login_allowed",
        "in_european_economic_area", "enable_network_traceroute", "ping_stats_collection_allowed",
    )) put(k, false)
    put("mdata_batch_post_size", 30)
    put("network_detect_target", "")
    put("recommend_login_mode", "email")
    put("password_level", "low")
    put("admob_revenue_report_step", 0.1)
    put("login_page_logo", "")
    put("licence_show_type", "merge")
    putJsonObject("must_confirm_licence") { put("user_licence", false); put("secure_licence", false); put("years_old", 0) }
    putJsonObject("share_url_list") {
        put("vk_sharing_url", "/share/vk")
        put("facebook_sharing_url", "/share/facebook")
        put("twitter_sharing_url", "/share/twitter")
    }
    putJsonObject("anti_addiction") {
        put("is_available", false)
        put("force_offline_notice_before", 300)
        putJsonArray("identified_user_rules") {
            addJsonObject {
                put("from_age", 0); put("to_age", 18)
                put("daily_max_game_time_workday", 5400); put("daily_max_game_time_holiday", 10800)
                put("daily_max_game_time_natural_day", -1)
                putJsonArray("forbidden_play_time") { addJsonArrayOf("22:00", "08:00") }
                putJsonObject("payment_rule") { put("max_consume_per_order", 50); put("max_consume_per_month", 200) }
            }
        }
        putJsonObject("no_identified_user_rule") {
            put("total_game_time", 3600); put("timing_period_days", 15); put("is_payment_allowed", false)
        }
    }
    putJsonObject("dynamic_terms") {
        put("user_licence_config", "/terms/user-licence")
        put("secure_licence_config", "/terms/privacy")
        put("deregister_licence_config", "/terms/deregister")
        put("subscription_licence_config", "/terms/subscription")
        put("licence_control_config", "/terms/licence-control")
    }
    putJsonObject("page_setting") {
        put("custom_page_style_allowed", false)
        put("custom_personal_center_style_allowed", false)
        put("personal_center_background", "")
        put("appearance", "light")
    }
    putJsonObject("deregister") { put("freezing_days", 15); put("webview_url", "/remove-account/") }
}.toMutableMap()

private fun JsonArrayBuilder.addJsonArrayOf(vararg items: String) = add(JsonArray(items.map { JsonPrimitive(it) }))

/** Calling codes served as phone area codes; country names come from the JDK in the requested language. */
internal val PHONE_AREAS = listOf(
    "CN" to "86", "HK" to "852", "TW" to "886", "JP" to "81", "KR" to "82", "US" to "1", "GB" to "44",
    "RU" to "7", "DE" to "49", "FR" to "33", "TH" to "66", "VN" to "84", "ID" to "62", "PH" to "63",
    "MY" to "60", "SG" to "65", "BR" to "55", "IN" to "91",
)

/** A channel packages are sold through (the packages' channel_* keys): code "google" is Google Play, others pay on the web. */
class PayChannelEntry(val code: String, val subCode: String, val name: String, val type: String, val subName: String = "") {
    companion object {
        val GOOGLE_PLAY = PayChannelEntry("google", "google_play", "Google Play", "store")
        val WEB_PAY = PayChannelEntry("webpay", "card", "Web pay", "web", "Bank card")
    }
}

/** A product of the catalogue, served once per channel in [channels]; tests may change the channels. */
class PayProduct(
    val id: String,
    val name: String,
    val price: String,
    val goods: Int,
    val reward: Int = 0,
    val type: String = "package",
    val recommend: Boolean = false,
    channels: List<PayChannelEntry>,
) {
    val currency = "USD"
    val channels: MutableList<PayChannelEntry> = CopyOnWriteArrayList(channels)
    fun amountId(channel: PayChannelEntry) = "$id-${channel.subCode}"
}

/** An order as placed: pay status pending, paid once verified, settled once delivered (send_ok). */
class StoredOrder(
    val id: String,
    val playerId: String,
    val serverId: String,
    val roleId: String,
    val roleName: String,
    val product: PayProduct,
    val channel: PayChannelEntry,
    val optionalParams: String,
) {
    val created = now()
    var payStatus = "pending"
    var sendStatus = "pending"
    /** Store token and order id the verification carried. */
    var token = ""
    var channelOrderId = ""
    var payTime = 0L
    var sendTime = 0L
    /** Delivery checks still answered pending after verification; then send_ok, or send_failed if [failDelivery]. */
    var heldPolls = 0
    var failDelivery = false
    val verified: Boolean get() = payTime > 0
}
