// Stands in for the SDK's game server (not rebuilt): the account endpoints (login, verification
// codes, history accounts, connect, password, roles, policy, activation, deregistration).
package server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlin.random.Random

internal fun GameServer.accountRoutes() = listOf(
    Route("POST", "/auth/token") { c, _ -> record(logins, c, "/auth/token"); Reply.ok(login(c)) },
    Route("POST", "/auth/send-verification-code") { c, _ -> sendCode(c) },
    Route("GET", "/device/([^/]+)/history-accounts") { _, m -> historyAccounts(m.groupValues[1]) },
    Route("POST", "/player/connect") { c, _ -> Reply.ok(connect(c)) },
    Route("GET", "/player/connected-platforms") { c, _ ->
        val p = playerOf(session(c))
        Reply.ok(JsonArray(links.values.filter { it.playerId == p.id }.map {
            buildJsonObject { put("uuid", it.uuid); put("nickname", it.nickname); put("platform", it.platform) }
        }))
    },
    Route("PATCH", "/player/password") { c, _ -> Reply.ok(setPassword(c)) },
    Route("POST", "/player/game-role") { c, _ ->
        val p = playerOf(session(c))
        val role = c.jsonParam("role")
        if (role.str("role_id").isEmpty() || role.str("server_id").isEmpty()) throw ApiError(400, "role needs role_id and server_id")
        p.roles.removeAll { it.str("role_id") == role.str("role_id") && it.str("server_id") == role.str("server_id") }
        p.roles.add(role)
        Reply.ok(true)
    },
    Route("GET", "/player/user-roles") { c, _ -> Reply.ok(JsonArray(playerOf(session(c)).roles.toList())) },
    Route("PATCH", "/player/policy-acceptance") { c, _ -> playerOf(session(c)).acceptedPolicy = true; Reply.ok(true) },
    Route("PATCH", "/player/active") { c, _ -> playerOf(session(c, c.param("player_token"))).activationPending = false; Reply.ok(true) },
    Route("POST", "/-/-") { c, _ -> session(c, c.param("token")); Reply.ok(true) },
    Route("POST", "/submit-deregister") { c, _ -> playerOf(session(c)).deregisterTime = now(); Reply.ok(true) },
    Route("POST", "/cancel-deregister") { c, _ -> playerOf(session(c)).deregisterTime = 0; Reply.ok(true) },
)

/** Every login way keys off the `platform` field; credentials are the JSON of `platform_credentials`. */
private fun GameServer.login(c: Call): JsonObject {
    val platform = c.param("platform")
    val cred = c.jsonParam("platform_credentials")
    val nickname = c.param("platform_nickname").ifEmpty { cred.str("platform_nickname") }
    if (c.deviceId in blockedDevices) throw ApiError(1005, "device blocked", 403, mapOf("exp_token" to token()))
    var revealed = platform
    val player = when (platform) {
        "device" -> {
            if (c.deviceId.isEmpty()) throw ApiError(1004, "client-info carries no device_id")
            owner("device", c.deviceId) ?: newPlayer(nickname).also { bind(it, "device", c.deviceId, nickname) }
        }
        "password" -> {
            val (kind, address) = address(cred).also { revealed = it.first }
            val p = owner(kind, address) ?: throw ApiError(1001, "user does not exist")
            if (!p.hasPassword || p.passwordHash != hash(cred.str("password"))) throw ApiError(1002, "wrong password")
            p
        }
        "verification_code" -> {
            val (kind, address) = address(cred).also { revealed = it.first }
            checkCode(address, cred.str("verification_code"))
            // the SDK's phone registration screen logs in by code: an unknown phone gets a new player
            val p = owner(kind, address)
                ?: if (kind == "phone") newPlayer(nickname.ifEmpty { address }).also { bind(it, kind, address, address) }
                else throw ApiError(1001, "user does not exist")
            p.also { verified(it, kind) }
        }
        "registration" -> {
            val (kind, address) = address(cred).also { revealed = it.first }
            if (owner(kind, address) != null) throw ApiError(1003, "user already exists")
            val code = cred.str("verification_code")
            if (recaptchaChallenge && code.isEmpty()) throw ApiError(7004, "recaptcha challenge", 403, mapOf("challenge_request_token" to token()))
            val codeNeeded = kind == "phone" || configFlag("email_registration_verify_allowed")
            if (code.isNotEmpty() || codeNeeded) checkCode(address, code)
            newPlayer(nickname.ifEmpty { address }).also {
                bind(it, kind, address, address)
                if (cred.str("password").isNotEmpty()) it.passwordHash = hash(cred.str("password"))
                if (code.isNotEmpty()) verified(it, kind)
            }
        }
        "refresh-token" -> {
            val s = refreshSessions[cred.str("token")]?.takeIf { it.refreshExp > now() }
                ?: throw ApiError(3003, "refresh token invalid", 403)
            revealed = s.platform
            playerOf(s)
        }
        "token" -> playerOf(session(c, cred.str("token"))).also { revealed = sessions.getValue(cred.str("token")).platform }
        else -> {
            val key = cred.str("token").ifEmpty { cred.str("id_token") }
            if (platform.isEmpty() || key.isEmpty()) throw ApiError(1004, "$platform credentials carry no token")
            owner(platform, key) ?: newPlayer(nickname).also { bind(it, platform, key, nickname) }
        }
    }
    checkBlocked(player)
    c.jsonParam("anti_addiction_data").int("client_active_spent_time")?.let { player.spentSeconds = maxOf(player.spentSeconds, it) }
    if (config["anti_addiction"].flag("is_available") && antiAddiction(player).int("left_active_time_duration") == 0) {
        throw ApiError(5003, "no play time left")
    }
    player.launchTime = now()
    if (c.deviceId.isNotEmpty()) {
        history.getOrPut(c.deviceId) { LinkedHashMap() }.apply { remove(player.id); put(player.id, HistoryEntry(player.id, revealed, now())) }
    }
    return playerJson(player, newSession(player, revealed))
}

/** Binds another login way to the player of the token; 2001 when another player holds it. */
private fun GameServer.connect(c: Call): JsonObject {
    val s = session(c)
    val p = playerOf(s)
    val platform = c.param("platform")
    val cred = c.jsonParam("platform_credentials")
    val nickname = c.param("platform_nickname").ifEmpty { cred.str("platform_nickname") }
    val (kind, key) = when (platform) {
        "verification_code", "password", "registration" -> address(cred)
        "device" -> "device" to c.deviceId
        else -> platform to cred.str("token").ifEmpty { cred.str("id_token") }
    }
    if (kind.isEmpty() || key.isEmpty()) throw ApiError(1004, "$platform credentials carry nothing to connect")
    val code = cred.str("verification_code")
    if (platform == "verification_code" || code.isNotEmpty()) checkCode(key, code)
    val holder = owner(kind, key)
    if (holder != null && holder !== p) throw ApiError(2001, "$kind is connected to another player")
    if (holder == null) bind(p, kind, key, nickname.ifEmpty { key })
    if (cred.str("password").isNotEmpty()) p.passwordHash = hash(cred.str("password"))
    if (code.isNotEmpty()) verified(p, kind)
    return playerJson(p, s)
}

/** The old password, or a code sent to the player's email / phone, allows a new password. */
private fun GameServer.setPassword(c: Call): JsonObject {
    val s = session(c)
    val p = playerOf(s)
    val old = c.param("old_password")
    if (old.isNotEmpty()) {
        if (p.passwordHash != hash(old)) throw ApiError(1002, "wrong password")
    } else {
        val address = if (c.param("code_type").contains("email")) p.email else p.phone.ifEmpty { p.email }
        if (address.isEmpty()) throw ApiError(1010, "no email or phone to check the code against")
        checkCode(address, c.param("verification_code"))
    }
    if (c.param("new_password").isEmpty()) throw ApiError(1002, "new password is empty")
    p.passwordHash = hash(c.param("new_password"))
    return playerJson(p, s)
}

/** A new six-digit code for the email or phone, printed on the console. */
private fun GameServer.sendCode(c: Call): Reply {
    val address = c.param("email").trim().lowercase().ifEmpty { c.param("phone").trim() }
    if (address.isEmpty()) throw ApiError(400, "email or phone required")
    // an email gets only an email code type, a phone only a phone one
    val type = c.param("verification_code_type")
    if (("email" in type) != c.param("email").isNotBlank()) throw ApiError(400, "code type $type does not fit $address")
    val code = Random.nextInt(100000, 1000000).toString()
    codes[address] = code
    println("[server] verification code for $address ($type): $code")
    return Reply.ok(true)
}

/** The players that logged in on this device, latest login first (own top-level key). */
private fun GameServer.historyAccounts(deviceId: String): Reply = Reply.json(buildJsonObject {
    putJsonArray("history_accounts") {
        history[deviceId].orEmpty().values.reversed().forEach { h ->
            val p = players.getValue(h.playerId)
            add(buildJsonObject {
                put("uuid", p.uuid); put("player_id", p.id); put("device_id", deviceId); put("nickname", p.name)
                put("last_login_time", h.time.toString()); put("revealed_platform", h.platform)
                put("roles", JsonArray(p.roles.toList()))
            })
        }
    }
})

/** The Player object of login, connect and set-password answers. */
internal fun GameServer.playerJson(p: StoredPlayer, s: Session) = buildJsonObject {
    put("player_id", p.id); put("username", p.name); put("uuid", p.uuid)
    put("email", p.email); put("phone", p.phone); put("revealed_platform", s.platform)
    put("should_set_pwd", (p.email.isNotEmpty() || p.phone.isNotEmpty()) && !p.hasPassword)
    put("enable_change_pwd", p.hasPassword)
    put("is_email_verified", p.emailVerified); put("is_phone_verified", p.phoneVerified)
    put("security_code_secret", "")
    put("player_token", s.playerToken); put("player_token_exp", s.playerExp)
    put("refresh_token", s.refreshToken); put("refresh_token_exp", s.refreshExp)
    put("prompt_bind_account", links.values.none { it.playerId == p.id && it.platform != "device" })
    put("prompt_security_setting", false)
    put("prompt_accept_policy", configFlag("priority_to_confirm_allowed") && !p.acceptedPolicy)
    put("has_accept_policy", p.acceptedPolicy)
    put("prompt_activate_account", p.activationPending)
    if (config["anti_addiction"].flag("is_available")) put("anti_addiction", antiAddiction(p))
    if (p.deregisterTime > 0) put("deregister", buildJsonObject {
        put("submit_status", true); put("submit_time", p.deregisterTime)
        put("apply_deregister_time", p.deregisterTime + 86400L * (config["deregister"].int("freezing_days") ?: 15))
        put("fail_reason", buildJsonArray {})
    })
}

private fun GameServer.owner(platform: String, key: String): StoredPlayer? =
    links[platform + "\u0000" + key]?.let { players[it.playerId] }

private fun GameServer.newPlayer(nickname: String): StoredPlayer {
    val id = (nextId++).toString()
    return StoredPlayer(id, nickname.ifEmpty { "Player$id" }).also { players[id] = it }
}

/** Adds a login way to the player; email, phone and third-party ways replace the player's former one. */
private fun GameServer.bind(p: StoredPlayer, platform: String, key: String, nickname: String) {
    if (platform != "device") links.values.removeAll { it.playerId == p.id && it.platform == platform }
    val uuid = if (platform in setOf("device", "email", "phone")) key else (nextLinkId++).toString()
    links[platform + "\u0000" + key] = Link(platform, key, uuid, nickname.ifEmpty { p.name }, p.id)
    if (platform == "email") { p.email = key; p.emailVerified = false }
    if (platform == "phone") { p.phone = key; p.phoneVerified = false }
}

private fun verified(p: StoredPlayer, kind: String) {
    if (kind == "email") p.emailVerified = true else if (kind == "phone") p.phoneVerified = true
}

/** ("email", address) or ("phone", number) of email / phone credentials. */
private fun address(cred: JsonObject): Pair<String, String> = when {
    cred.str("email").isNotBlank() -> "email" to cred.str("email").trim().lowercase()
    cred.str("phone").isNotBlank() -> "phone" to cred.str("phone").trim()
    else -> throw ApiError(1001, "credentials carry no email or phone")
}

/** 1010 unless [code] is the last one sent to [address]. */
private fun GameServer.checkCode(address: String, code: String) {
    if (code.isEmpty() || codes[address.lowercase()] != code) throw ApiError(1010, "verification code invalid")
}
