/*
 * Process-wide SDK state: environment flags, the signed-in player and game role, remote config,
 * the engine bridge and lazily built helpers. Values from PackageSetting and PersistentStorage are
 * read on each access, while clientInfo and trackingKit are built once and reused. isSandBox must
 * be set before environmentVariables is first read. gameEngine must be set before domains is read.
 */
package com.welviza.albedor.globals

import com.welviza.albedor.AlbeDorEngineInterface
import com.welviza.albedor.entities.ClientInfo
import com.welviza.albedor.entities.ExchangeRate
import com.welviza.albedor.entities.GameRole
import com.welviza.albedor.entities.Player
import com.welviza.albedor.entities.RemoteGameConfig
import com.welviza.albedor.entities.ThirdPartyTokens
import com.welviza.albedor.mp.platform
import com.welviza.albedor.tracking.TrackingKit
import com.welviza.albedor.utils.ToolFunctionInterface

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

internal object Globals {
    const val DEFAULT_BATCH_SIZE = 30 // 默认批量上传数据条数
    var isSandBox = false
    var isDebug = false
    val shouldQuickLogin: Boolean
        get() {
            // True only when remote config has loaded, nobody is signed in and persistent storage
            // holds no token_data.
            return remoteGameConfig != null && currentPlayer == null && persistent.get("token_data")
                .isEmpty()
        }
    var currentLanguage: Language = Language.ENGLISH
    val persistent by lazy { PersistentStorage() }
    val packageSetting = PackageSetting()
    var currentPlayer: Player? = null
    var remoteGameConfig: RemoteGameConfig? = null
    var gameEngine: AlbeDorEngineInterface? = null
    var currentGameRole: GameRole? = null

    private var internalDomains: JsonElement? = null
    val domains: JsonElement
        get() {
            // When internalDomains is null, decodes the Base64 "domain_config" setting through the
            // engine's tool functions and parses it as JSON. It throws a Throwable if there is no
            // engine or no decoded string, and the parser throws on malformed JSON.
            return internalDomains ?: run {
                val encodeBase64Domain = packageSetting.get("domain_config")
                val decodeBase64String =
                    gameEngine?.toolFunctions?.decodeBase64(encodeBase64Domain)
                decodeBase64String?.let { decodeStr ->
                    Json.parseToJsonElement(decodeStr)
                } ?: throw Throwable("gameEngine is null")
            }
        }
    val environmentVariables: EnvironmentVariables
        get() = EnvironmentVariables.INSTANCE

    /**
     * Built on first access and given the game role current at that moment, which may still be
     * null.
     */
    val trackingKit: TrackingKit by lazy {
        TrackingKit().also { trackingKit ->
            trackingKit.roleUpdateEventListener.setObserveRole(currentGameRole)
        }
    }

    /**
     * These three ids read as empty strings, not null, when no player or role is set.
     */
    val currentPlayerId: String
        get() = currentPlayer?.playerId ?: ""
    val currentRoleId: String
        get() = currentGameRole?.roleID ?: ""
    val currentServerId: String
        get() = currentGameRole?.serverID ?: ""

    /**
     * Built once from package settings and the language current at first access.
     */
    private val clientInfoP: ClientInfo by lazy {
        ClientInfo(
            gameCode = packageSetting.get("game_code"),
            storeCode = packageSetting.get("store_code"),
            deviceID = packageSetting.get("deviceId"),
            bundleID = packageSetting.get("package_name"),
            sdkVersion = "8.1.11",
            operatingSystem = platform.value,
            osVersion = packageSetting.get("osVersion"),
            idfa = packageSetting.get("idfa"),
            idfv = packageSetting.get("idfv"),
            deviceModel = packageSetting.get("device_model"),
            deviceBrand = packageSetting.get("device_brand"),
            gameVersion = packageSetting.get("client_version"),
            gameBuildVersion = packageSetting.get("client_build_version"),
            gameLanguage = currentLanguage.lang,
            jailBreak = packageSetting.get("jailBreak"),
            adid = packageSetting.get("adid"),
            androidID = packageSetting.get("androidId"),
        )
    }

    val clientInfo: ClientInfo
        get() {
            // The same instance is returned each time, so language, adid and idfa are rewritten on
            // every read; other fields keep their first values.
            clientInfoP.gameLanguage = currentLanguage.lang
            clientInfoP.adid = packageSetting.get("adid")
            clientInfoP.idfa = packageSetting.get("idfa")
            return clientInfoP
        }
    val toolFunctions: ToolFunctionInterface?
        get() = gameEngine?.toolFunctions

    val mdataBatchPostSize: Int
        get() = remoteGameConfig?.mdataBatchPostSize ?: DEFAULT_BATCH_SIZE

    // 沙盒环境日志采集开关
    var enableSandboxLogCollect = true

    val thirdPartyTokens: ThirdPartyTokens?
        get() {
            // Read from persistent storage on every access; an empty value gives null, and a
            // non-empty one is parsed as JSON.
            val tokens = persistent.get("third-party-tokens")
            if (tokens.isNotEmpty()) {
                return ThirdPartyTokens(Json.parseToJsonElement(tokens))
            }
            return null
        }

    // 汇率兑换比例
    var exchangeRate: ExchangeRate? = null
    val sessionNameList = listOf(
        "89",
        "56789",
        "bcdefgh",
        "CDEFGHIJ",
        "TUVWXYZ",
        "jklmn",
        "jklmnopqr",
        "123456789",
        "3456789",
        "KLMNOP",
        "1234567",
        "34567",
        "6789",
        "bcdefghijk",
        "45678",
        "tuvwxyz"
    )

    var purchasedReachedLevelMoney = 4.99

    fun clearPlayerWhenTokenInvalid(isRefreshTokenInvalid: Boolean = false) {
        // Always drops the in-memory player and role, so the id getters return empty strings.
        // Stored token_data is erased only when the refresh token is invalid.
        currentPlayer = null
        currentGameRole = null
        if (isRefreshTokenInvalid) {
            // Refresh token is invalid, clear the token data
            persistent.set("token_data", "")
        }
    }
}
