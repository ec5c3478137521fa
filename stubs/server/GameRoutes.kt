// Stands in for the SDK's game server (not rebuilt): game configuration, phone area codes, notices,
// anti-addiction, event and log uploads. Payment endpoints are in paymentRoutes().
package server

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

internal fun GameServer.gameRoutes() = listOf(
    Route("GET", "/game/([^/]+)/configurations") { c, m ->
        Reply.ok(onHost(JsonObject(config + ("code" to JsonPrimitive(m.groupValues[1]))), c.host))
    },
    Route("GET", "/game/([^/]+)/third-party-tokens") { _, _ -> Reply.json(buildJsonObject { put("tokens", thirdPartyTokens) }) },
    Route("GET", "/phone-area-codes/([^/]+)") { _, m ->
        val language = Locale.forLanguageTag(m.groupValues[1].replace('_', '-'))
        Reply.ok(JsonArray(PHONE_AREAS.map { (iso, code) ->
            buildJsonObject {
                put("country_name", Locale("", iso).getDisplayCountry(language))
                put("country_code", iso)
                put("code", code)
            }
        }))
    },
    Route("GET", "/notice/customer-support") { c, _ ->
        val p = playerOf(session(c))
        Reply.ok(buildJsonObject { put("player_id", p.id); put("unread_message_count", unreadMessages[p.id] ?: 0) })
    },
    Route("GET", "/notice/surveys") { c, _ ->
        val p = playerOf(session(c))
        val list = surveys[p.id].orEmpty()
        Reply.ok(buildJsonObject {
            put("player_id", p.id)
            putJsonArray("list") {
                list.forEach { (id, available) -> add(buildJsonObject { put("id", id); put("is_available", available) }) }
            }
            put("total_available_count", list.values.count { it })
        })
    },
    Route("POST", "/player/client-active-log") { c, _ ->
        val p = playerOf(session(c))
        c.jsonParam("anti_addiction_data").int("client_active_spent_time")?.let { p.spentSeconds = maxOf(p.spentSeconds, it) }
        Reply.ok(buildJsonObject { put("anti_addiction", antiAddiction(p)) })
    },
    Route("POST", "/player/social-identify") { c, _ ->
        val p = playerOf(session(c))
        val number = c.param("social_number").trim()
        val birth = runCatching { LocalDate.parse(number.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE) }.getOrNull()
        if (c.param("real_name").isBlank() || number.length != 18 || birth == null || birth.isAfter(LocalDate.now())) {
            throw ApiError(400, "real name or social number not accepted")
        }
        p.realName = c.param("real_name").trim()
        p.socialNumber = number
        p.age = birth.until(LocalDate.now()).years
        Reply.ok(buildJsonObject { put("anti_addiction", antiAddiction(p)) })
    },
    Route("POST", "/player/anti-addiction-offline-event") { c, _ -> session(c); record(events, c, "/player/anti-addiction-offline-event"); Reply.ok(true) },
    Route("POST", "/event/firebase-subscribe") { c, _ ->
        if (c.param("device_token").isEmpty()) throw ApiError(400, "device_token required")
        record(events, c, "/event/firebase-subscribe")
        Reply.ok(true)
    },
    Route("POST", "/player/elmetia/activity-exchange") { c, _ ->
        record(events, c, "/player/elmetia/activity-exchange")
        val refused = exchangeRefusals > 0
        if (refused) exchangeRefusals--
        Reply.ok(!refused && listOf("msg_id", "uid").all { c.param(it).isNotEmpty() })
    },
    Route("POST", "/event/log") { c, _ -> record(sandboxLogs, c, "/event/log"); Reply.ok(true) },
    Route("POST", "/event/platform-event-log") { c, _ -> record(sandboxLogs, c, "/event/platform-event-log"); Reply.ok(true) },
    Route("POST", "/event/mdata-event-log") { c, _ -> mdataBodies.add(c.body); Reply.ok(true) },
)

/**
 * The anti-addiction state of a player: identified players get the daily limit of the rule for their
 * age, others the total time of the unidentified rule; left time counts down the reported play time.
 */
internal fun GameServer.antiAddiction(p: StoredPlayer): JsonObject {
    val cfg = config["anti_addiction"]
    var left = Int.MAX_VALUE
    var rule = ""
    if (p.identified) {
        val r = (cfg as? JsonObject)?.get("identified_user_rules")?.jsonArray
            ?.firstOrNull { p.age >= (it.int("from_age") ?: 0) && p.age < (it.int("to_age") ?: 0) }
        val limit = listOf("daily_max_game_time_natural_day", "daily_max_game_time_workday")
            .mapNotNull { r.int(it) }.firstOrNull { it >= 0 }
        if (limit != null) { left = maxOf(0, limit - p.spentSeconds); rule = "daily_max_game_time" }
    } else {
        val total = (cfg as? JsonObject)?.get("no_identified_user_rule").int("total_game_time")
        if (total != null) { left = maxOf(0, total - p.spentSeconds); rule = "max_game_experience_time" }
    }
    return buildJsonObject {
        put("identify_id", if (p.identified) "identify-${p.id}" else "")
        put("is_social_identified", p.identified)
        put("launch_time", p.launchTime.toString())
        put("age", p.age)
        put("left_active_time_duration", left)
        put("client_active_spent_time", p.spentSeconds)
        put("restriction_rule_type", rule)
    }
}

/** Strings of the configuration starting with "/" become URLs on the host the request came to. */
private fun onHost(e: JsonElement, host: String): JsonElement = when (e) {
    is JsonObject -> JsonObject(e.mapValues { onHost(it.value, host) })
    is JsonArray -> JsonArray(e.map { onHost(it, host) })
    is JsonPrimitive -> if (e.isString && e.content.startsWith("/")) JsonPrimitive("https://$host${e.content}") else e
}
