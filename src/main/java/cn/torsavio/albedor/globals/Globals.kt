/*
 * Holds the game's shared state in one singleton: flags, the engine, the signed-in player and
 * role, remote config, language and client details. Package settings and persistent storage are
 * read through small wrappers that go to gameEngine, so most values derived here are empty strings
 * or defaults until an engine is set. Player and role are cleared together when a token fails.
 * Whether quick login is offered depends on remote config, the current player and the stored token
 * together.
 */
package cn.torsavio.albedor.globals

import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.entities.ClientInfo
import cn.torsavio.albedor.entities.ExchangeRate
import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.entities.RemoteGameConfig
import cn.torsavio.albedor.entities.ThirdPartyTokens
import cn.torsavio.albedor.mp.platform
import cn.torsavio.albedor.tracking.TrackingKit
import cn.torsavio.albedor.utils.ToolFunctionInterface
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

// 游戏中所有与平台无关的全局对象都在这
object Globals {

    var isDebug: Boolean = false
    var isSandBox: Boolean = false // 是否是试玩环境
    private var internalDomains: JsonElement? = null

    // 游戏引擎
    var gameEngine: AlbeDorEngineInterface? = null

    // 优先返回已有的域名配置，否则解析包配置中的 base64 域名配置
    val domains: JsonElement
        get() {
        // When no domain config is held, the base64 domain_config package setting is decoded by
        // the engine's tool functions and parsed as JSON on every read. A missing engine, missing
        // tool functions or a null decode all end in the throw.
        val domains = internalDomains
        if (domains == null) {
            val domainStr = packageSetting.get("domain_config")
            return gameEngine?.toolFunctions?.decodeBase64(domainStr)?.let { Json.parseToJsonElement(it) }
                ?: throw Throwable("gameEngine is null")
        }

        return domains
    }

    // 当前语言
    var currentLanguage: Language = Language.ENGLISH

    // 是否收集沙盒日志
    var enableSandboxLogCollect: Boolean = true

    var purchasedReachedLevelMoney: Double = 4.99

    // 汇率
    var exchangeRate: ExchangeRate? = null

    // 当前用户
    var currentPlayer: Player? = null

    // 获取当前用户id
    val currentPlayerId: String
        get() = currentPlayer?.playerId ?: ""

    // 当前会话的名字列表
    val sessionNameList: List<String> = listOf("M", "90123456789", "ABCDE", "IJKLM", "JKLMNOPQRS", "PQRSTUVW", "fghijklm", "DEFGHI", "78901", "8901234567", "OPQRS", "WXYZA", "stuvwxyzab", "xyzabcd", "678901", "3456789", "zabcdefghi")

    // 需要登陆
    val shouldQuickLogin: Boolean
        get() {
            // A missing stored token_data reads as "", which counts as having no token.
            val hasToken = persistent.get("token_data").isNotEmpty()
            // Quick login is offered only once remote config has arrived, no player is signed in
            // and no token is stored.
            return remoteGameConfig != null && currentPlayer == null && !hasToken
        }

    // 存储相关
    val persistent by lazy { PersistentStorage() }

    val packageSetting = PackageSetting()

    // 环境变量
    val environmentVariables: EnvironmentVariables
        get() = EnvironmentVariables.INSTANCE

    // 远端配置
    var remoteGameConfig: RemoteGameConfig? = null

    // 当前角色信息
    var currentGameRole: GameRole? = null

    // 获取角色ID
    val currentRoleId: String
        get() = currentGameRole?.roleID ?: ""

    // 获取区服ID
    val currentServerId: String
        get() = currentGameRole?.serverID ?: ""

    // tracking相关
    val trackingKit: TrackingKit by lazy {
        TrackingKit().apply {
            // The role is copied into the listener once, when trackingKit is first read; a role
            // set later is not passed on by this block.
            roleUpdateEventListener.observeRole = currentGameRole
        }
    }

    /**
     * Built once, on first read, from package settings, so any value read before the engine is set
     * stays an empty string in this instance.
     */
    private val clientInfoP: ClientInfo by lazy {
        return@lazy ClientInfo(
            gameCode = packageSetting.get("game_code"),
            storeCode = packageSetting.get("store_code"),
            deviceId = packageSetting.get("deviceId"),
            packageName = packageSetting.get("package_name"),
            sdkVersion = "7.17.25",
            os = platform.value,
            osVersion = packageSetting.get("osVersion"),
            idfa = packageSetting.get("idfa"),
            idfv = packageSetting.get("idfv"),
            deviceModel = packageSetting.get("device_model"),
            deviceBrand = packageSetting.get("device_brand"),
            clientVersion = packageSetting.get("client_version"),
            clientBuildVersion = packageSetting.get("client_build_version"),
            gameLanguage = currentLanguage.lang,
            jailBreak = packageSetting.get("jailBreak"),
            adid = packageSetting.get("adid"),
            androidId = packageSetting.get("androidId")
        )
    }

    // 客户端信息
    val clientInfo: ClientInfo
        get() {
            // These three fields are rewritten on every read so they follow later changes to the
            // language and package settings; every caller gets this same shared, mutated instance.
            clientInfoP.gameLanguage = currentLanguage.lang
            clientInfoP.adid = packageSetting.get("adid")
            clientInfoP.idfa = packageSetting.get("idfa")
            return clientInfoP
        }

    val toolFunctions: ToolFunctionInterface?
        get() = gameEngine?.toolFunctions

    // MDATA 每批发送数量
    const val DEFAULT_BATCH_SIZE = 30

    /**
     * Uses 30 while remoteGameConfig is null.
     */
    val mdataBatchPostSize get() = remoteGameConfig?.mdataBatchPostSize ?: DEFAULT_BATCH_SIZE


    val thirdPartyTokens: ThirdPartyTokens?
        get() {
        // Stored tokens are parsed from JSON on every read; an empty or missing entry gives null,
        // and malformed JSON makes parseToJsonElement throw.
        val tokenString = persistent.get("third-party-tokens")
        if (tokenString.isNotEmpty()) {
            return Json.parseToJsonElement(tokenString).run { ThirdPartyTokens(this) }
        }
        return null
    }

    fun clearPlayerWhenTokenInvalid(isRefreshTokenInvalid: Boolean = false) {
        currentPlayer = null
        currentGameRole = null

        // Only an invalid refresh token wipes the stored token_data; the empty string it leaves
        // makes shouldQuickLogin treat the user as having no token.
        if (isRefreshTokenInvalid) {
            persistent.set("token_data", "")
        }
    }
}
