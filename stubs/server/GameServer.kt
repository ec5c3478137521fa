// Stands in for the SDK's game server (not rebuilt): a plain HTTPS server on localhost that answers
// the SDK's requests from state it keeps in memory, so the SDK's code can run. Protocol:
// shared/analysis/server.md. Start: `server.GameServer [port]` (default 8443), or in-process with
// GameServer().start() (free port) and stop().
// Key: stubs/server/localhost.p12 (system property albedor.server.keystore), PKCS12, password
// "albedor-test", self-signed, SAN dns localhost, graph.facebook.com, api.vk.com; made with keytool
// (-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE, -genkeypair -alias localhost -keyalg RSA
// -validity 3650 -ext SAN=dns:localhost,dns:graph.facebook.com,dns:api.vk.com, then -importcert of
// its certificate as alias localhost-trusted). Clients trust it with
// -Djavax.net.ssl.trustStore=stubs/server/localhost.p12 (no password needed to read it as a trust store).
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/** One endpoint: method and path pattern (whole-path match) with its handler. */
class Route(val method: String, pattern: String, val handle: (Call, MatchResult) -> Reply) {
    val path = Regex(pattern)
}

class Reply(val status: Int, val contentType: String, val body: ByteArray) {
    companion object {
        /** JSON with non-ASCII characters escaped (\uXXXX): the SDK reads answers as ASCII text. */
        fun json(body: JsonElement, status: Int = 200) = Reply(status, "application/json; charset=utf-8",
            body.toString().map { if (it.code < 0x80) "$it" else "\\u%04x".format(it.code) }.joinToString("").toByteArray())
        fun html(page: String) = Reply(200, "text/html; charset=utf-8", page.toByteArray())
        /** The SDK's success envelope. */
        fun ok(result: JsonElement) = json(buildJsonObject { put("result", result) })
        fun ok(result: Boolean) = ok(JsonPrimitive(result))
    }
}

/** A request as the handlers read it: form fields (or query), headers, client-info. */
class Call(private val exchange: HttpExchange, val method: String, val path: String, val body: ByteArray) {
    val query: Map<String, String> = parseForm(exchange.requestURI.rawQuery ?: "")
    val form: Map<String, String> =
        if (header("Content-Type").contains("x-www-form-urlencoded")) parseForm(String(body)) else emptyMap()
    val clientInfo: JsonObject =
        runCatching { Json.parseToJsonElement(header("client-info")).jsonObject }.getOrDefault(JsonObject(emptyMap()))
    val deviceId: String get() = clientInfo.str("device_id")
    val playerToken: String get() = header("player-token")
    val host: String get() = header("Host").ifEmpty { "localhost" }

    fun header(name: String): String = exchange.requestHeaders.getFirst(name) ?: ""
    fun param(name: String): String = form[name] ?: query[name] ?: ""
    /** A form field holding JSON (credentials, role, anti-addiction data); {} when absent or malformed. */
    fun jsonParam(name: String): JsonObject =
        runCatching { Json.parseToJsonElement(param(name)).jsonObject }.getOrDefault(JsonObject(emptyMap()))

    private fun parseForm(text: String): Map<String, String> = text.split('&').mapNotNull {
        val i = it.indexOf('=')
        val k = URLDecoder.decode(if (i < 0) it else it.substring(0, i), Charsets.UTF_8)
        if (k.isEmpty()) null else k to URLDecoder.decode(if (i < 0) "" else it.substring(i + 1), Charsets.UTF_8)
    }.toMap()
}

class GameServer(
    private val keystore: String = System.getProperty("albedor.server.keystore") ?: "stubs/server/localhost.p12",
    private val keystorePassword: String = System.getProperty("albedor.server.keystore.password") ?: KEYSTORE_PASSWORD,
) {
    // State, guarded by `lock` (each request runs under it).
    internal val lock = Any()
    internal val players = LinkedHashMap<String, StoredPlayer>()
    internal val links = LinkedHashMap<String, Link>()
    internal val sessions = HashMap<String, Session>()
    internal val refreshSessions = HashMap<String, Session>()
    internal val codes = HashMap<String, String>()
    internal val history = HashMap<String, LinkedHashMap<String, HistoryEntry>>()
    internal val blockedDevices = HashSet<String>()
    internal val config = defaultConfiguration()
    internal val events = mutableListOf<Received>()
    internal val logins = mutableListOf<Received>()
    internal val sandboxLogs = mutableListOf<Received>()
    internal val mdataBodies = mutableListOf<ByteArray>()
    internal var nextId = 100001
    internal var nextLinkId = 20000001L
    internal val orders = LinkedHashMap<String, StoredOrder>()
    internal val payLogs = mutableListOf<Received>()
    internal var nextOrderNo = 10000001
    internal var orderError: ApiError? = null
    internal val verifyAnswers = ArrayDeque<Int>()
    internal var deliveryPolls = 0
    internal var deliveryFails = false
    internal var exchangeRefusals = 0

    /** Unread customer-service messages by player id. */
    val unreadMessages = ConcurrentHashMap<String, Int>()
    /** Surveys by player id: survey id to available. */
    val surveys = ConcurrentHashMap<String, Map<String, Boolean>>()
    /** Served as "tokens": adjust event name to token, admob ad name to unit id. */
    @Volatile var thirdPartyTokens: JsonObject = buildJsonObject { putJsonObject("adjust") {}; putJsonObject("admob") {} }
    /** Registrations without a verification code answer 7004 (reCAPTCHA challenge: confirm by a code). */
    @Volatile var recaptchaChallenge = false
    @Volatile var playerTokenSeconds = 7200L
    @Volatile var refreshTokenSeconds = 30 * 86400L
    /** Products served as packages (a test may add products or change a product's channels). */
    val catalogue: MutableList<PayProduct> = CopyOnWriteArrayList(defaultCatalogue())
    /** Rates to US dollars served as exchange rates and used for the USD cost and the purchased statistics. */
    val exchangeRates = ConcurrentHashMap(EXCHANGE_RATES)
    /** Salt of the payment `sign` ("" as in sandbox; the production order_verification_secret); null: sign not checked. */
    @Volatile var paySignSalt: String? = ""

    /** Endpoints under an API root (/api/v3.1, /api/v7.0, /player-api/v7.0), matched without the root. */
    private val apiRoutes: List<Route> = accountRoutes() + gameRoutes() + paymentRoutes()
    /** Endpoints matched on the whole path: web pages, third-party friends, production mdata upload. */
    private val rootRoutes: List<Route> = webRoutes()
    private val apiRoot = Regex("^/(api|player-api)/v\\d+(\\.\\d+)?(?=/)")

    private val servers = mutableListOf<HttpsServer>()
    private var executor: ExecutorService? = null

    /**
     * Starts on [port] (0 = a free one) on [address] (the loopback address); returns the bound port.
     * Called again, the same server listens on one more port (the third-party hosts' 443).
     */
    fun start(port: Int = 0, address: InetAddress = InetAddress.getLoopbackAddress()): Int {
        val password = keystorePassword.toCharArray()
        val ks = KeyStore.getInstance("PKCS12").apply { FileInputStream(keystore).use { load(it, password) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, password) }
        val ssl = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        val s = HttpsServer.create(InetSocketAddress(address, port), 0)
        s.httpsConfigurator = HttpsConfigurator(ssl)
        s.createContext("/") { handle(it) }
        s.executor = executor ?: Executors.newCachedThreadPool().also { executor = it }
        s.start()
        servers += s
        return s.address.port
    }

    fun stop() {
        servers.forEach { it.stop(0) }
        servers.clear()
        executor?.shutdownNow()
        executor = null
    }

    // In-process API for tests.

    /** The last verification code sent to an email or phone (as the SDK sent it). */
    fun lastCode(address: String): String? = synchronized(lock) { codes[address.trim().lowercase()] }
    fun players(): List<StoredPlayer> = synchronized(lock) { players.values.toList() }
    fun player(id: String): StoredPlayer? = synchronized(lock) { players[id] }
    fun roles(playerId: String): List<JsonObject> = synchronized(lock) { players[playerId]?.roles?.toList().orEmpty() }
    /** Logins as the SDK sent them: platform, platform_credentials, third_uuid... */
    fun logins(): List<Received> = synchronized(lock) { logins.toList() }
    /** Event posts: firebase subscribe, ElmeTia exchange, anti-addiction offline events. */
    fun events(): List<Received> = synchronized(lock) { events.toList() }
    fun mdataBodies(): List<ByteArray> = synchronized(lock) { mdataBodies.toList() }
    /** Sandbox log posts (/event/log, /event/platform-event-log). */
    fun sandboxLogs(): List<Received> = synchronized(lock) { sandboxLogs.toList() }

    /** Sets a key of the remote configuration: Boolean, Number, String or JsonElement; null removes it. */
    fun setConfig(key: String, value: Any?) {
        synchronized(lock) { if (value == null) config.remove(key) else config[key] = jsonOf(value) }
    }

    fun blockPlayer(playerId: String, blocked: Boolean = true) = synchronized(lock) { players[playerId]?.blocked = blocked }
    fun blockDevice(deviceId: String, blocked: Boolean = true) =
        synchronized(lock) { if (blocked) blockedDevices.add(deviceId) else blockedDevices.remove(deviceId) }

    /** Lets every token of the player run out now (the next call with them gets 3002 / 3003). */
    fun expireTokens(playerId: String) = synchronized(lock) {
        sessions.values.filter { it.playerId == playerId }.forEach { it.playerExp = now() - 1; it.refreshExp = now() - 1 }
    }

    /** Orders placed, of one player or of all. */
    fun orders(playerId: String? = null): List<StoredOrder> =
        synchronized(lock) { orders.values.filter { playerId == null || it.playerId == playerId } }
    /** Adds a paid and delivered order of a catalogue product to the player's history, as a finished purchase leaves it. */
    fun addPaidOrder(playerId: String, productId: String, serverId: String, roleName: String): StoredOrder = synchronized(lock) {
        val product = catalogue.first { it.id == productId }
        StoredOrder("AD${nextOrderNo++}", playerId, serverId, "", roleName, product, product.channels.first(), "").also {
            it.payTime = now(); it.sendTime = it.payTime; it.payStatus = "settled"; it.sendStatus = "send_ok"
            orders[it.id] = it
        }
    }
    /** Issue reports of orders. */
    fun payLogs(): List<Received> = synchronized(lock) { payLogs.toList() }

    /** The next order placement answers with this code (4004: with extra.available_amount). */
    fun setOrderError(code: Int, availableAmount: String = "0") = synchronized(lock) {
        orderError = ApiError(code, "order refused ($code)", 403, if (code == 4004) mapOf("available_amount" to availableAmount) else emptyMap())
    }

    /** The next verifications answer these codes, one each (a success code still marks the order paid). */
    fun setVerification(vararg codes: Int) = synchronized(lock) { verifyAnswers.clear(); verifyAnswers.addAll(codes.toList()) }

    /** The next [count] ElmeTia reward exchanges answer false: not exchanged (yet). */
    fun refuseExchanges(count: Int) = synchronized(lock) { exchangeRefusals = count }

    /** Orders verified from now on answer `pending` to this many delivery checks, then send_ok (send_failed if [fail]). */
    fun setDeliveryPolls(polls: Int, fail: Boolean = false) = synchronized(lock) { deliveryPolls = polls; deliveryFails = fail }

    // Request handling.

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val method = exchange.requestHeaders.getFirst("X-HTTP-Method-Override")?.uppercase()
                ?: exchange.requestMethod.uppercase()
            val path = exchange.requestURI.path.replace(Regex("/{2,}"), "/")
            val call = Call(exchange, method, path, exchange.requestBody.readBytes())
            val root = apiRoot.find(path)
            val (routes, sub) = if (root != null) apiRoutes to path.substring(root.range.last + 1) else rootRoutes to path
            synchronized(lock) {
                routes.firstNotNullOfOrNull { r ->
                    r.path.matchEntire(sub)?.takeIf { r.method == method }?.let { r.handle(call, it) }
                } ?: throw ApiError(404, "no endpoint $method $path", 404)
            }
        } catch (e: ApiError) {
            error(e)
        } catch (e: Exception) {
            error(ApiError(500, e.toString(), 500))
        }
        println("[server] ${exchange.requestMethod} ${exchange.requestURI} -> ${reply.status}")
        exchange.responseHeaders.set("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun error(e: ApiError) = Reply.json(buildJsonObject {
        putJsonObject("exception") { put("code", e.code); put("message", e.message) }
        if (e.extra.isNotEmpty()) putJsonObject("extra") { e.extra.forEach { (k, v) -> put(k, v) } }
    }, e.status)

    // Helpers shared by the handler groups.

    internal fun configFlag(key: String): Boolean = JsonObject(config).flag(key)

    internal fun token(): String = UUID.randomUUID().toString().replace("-", "")

    /** The session of the `player-token` header; 3002 when unknown or expired, 1006 when the player is blocked. */
    internal fun session(call: Call, token: String = call.playerToken): Session {
        val s = sessions[token] ?: throw ApiError(3002, "player token invalid", 403)
        if (s.playerExp <= now()) throw ApiError(3002, "player token expired", 403)
        checkBlocked(players.getValue(s.playerId))
        return s
    }

    internal fun playerOf(s: Session): StoredPlayer = players.getValue(s.playerId)

    internal fun checkBlocked(p: StoredPlayer) {
        if (p.blocked) throw ApiError(1006, "player blocked", 403, mapOf("exp_token" to token()))
    }

    internal fun newSession(p: StoredPlayer, platform: String): Session {
        val s = Session(p.id, platform, token(), now() + playerTokenSeconds, token(), now() + refreshTokenSeconds)
        sessions[s.playerToken] = s
        refreshSessions[s.refreshToken] = s
        return s
    }

    internal fun record(list: MutableList<Received>, call: Call, path: String) {
        val playerId = sessions[call.playerToken]?.playerId ?: ""
        list.add(Received(path, call.form.ifEmpty { call.query }, call.deviceId, playerId))
    }

    companion object {
        /** Password of stubs/server/localhost.p12 (key and store). */
        const val KEYSTORE_PASSWORD = "albedor-test"

        @JvmStatic
        fun main(args: Array<String>) {
            val port = GameServer().start(args.firstOrNull()?.toInt() ?: 8443)
            println("[server] game server stand-in on https://localhost:$port")
            Thread.currentThread().join()
        }
    }
}

internal fun jsonOf(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is Boolean -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    else -> JsonPrimitive(value.toString())
}
