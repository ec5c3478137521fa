/*
 * Logs a player in through the request API. login encodes the platform credentials, adds launch
 * and anti-addiction fields, posts them to /auth/token and resolves a Player. The express, switch
 * and silent flows are built on login. Each first tries the stored refresh token, then falls back
 * to this device's login history: it either logs in by device with no UI or hands off to a
 * PromptManager view. Each flow creates one Promise and passes it to whichever branch settles via
 * takeDelegation, so the caller sees a single result. All flows share the history cached in
 * CacheDataManager.
 */
package cn.torsavio.albedor.udp

import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.entities.AntiAddiction
import cn.torsavio.albedor.entities.DeviceVerifiedCredentials
import cn.torsavio.albedor.entities.LoginHistory
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.PlatformCredentials
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.entities.RefreshTokenVerifiedCredentials
import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.entities.TokenData
import cn.torsavio.albedor.entities.contains
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.http.HttpMethod
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.manager.CacheDataManager
import cn.torsavio.albedor.manager.UdpBaseService
import cn.torsavio.albedor.mp.urlEncode
import cn.torsavio.albedor.prompt.PromptManager
import cn.torsavio.albedor.reasons.CredentialExpiredReason
import cn.torsavio.albedor.reasons.NoLoginHistoryReason
import cn.torsavio.albedor.reasons.PlayerAppliedDeregisterReason
import cn.torsavio.albedor.reasons.PlayerDeregisteredReason
import cn.torsavio.albedor.reasons.RefreshTokenInvalidReason
import cn.torsavio.albedor.reasons.UserNotExistReason
import cn.torsavio.albedor.tracking.AccountUpdateListener
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/**
 * 接口：
 *
 * - login
 * - loginUsingLastToken
 * - fetchLoginHistory
 * - verifyToken
 */
class LoginService(engine: AlbeDorEngineInterface): UdpBaseService(engine) {

    /**
     * 一键登录：先尝试使用上一次的 Token 登录，失败后根据登录历史弹出对应的登录界面
     */
    fun expressLogin(): PromiseInterface<Player> {
        val promise = Promise<Player>()
        // Any rejection from the token login, whatever its reason, falls through to the
        // history-based prompt choice.
        loginUsingLastToken().then { player ->
            promise.resolve(player)
        }.otherwise {
            expressLoginUsingRecordPlayer(this@LoginService).takeDelegation(promise)
        }
        return promise
    }

    /**
     * 一键切换登录
     */
    fun expressSwitchLogin(): PromiseInterface<Player> {
        val promise = Promise<Player>()
        // With no remote config at all, the plain login view is shown.
        Globals.remoteGameConfig?.also {
            if (it.loginHistoryAllowed) {
                // The history picker is only offered when more than one account is recorded. Zero
                // or one entry, or a failed fetch, goes to the plain login view.
                fetchLoginHistory().then { result ->
                    if (result.size > 1) {
                        PromptManager.showLoginHistory(result).takeDelegation(promise)
                    } else {
                        PromptManager.showLoginView().takeDelegation(promise)
                    }
                }.otherwise {
                    PromptManager.showLoginView().takeDelegation(promise)
                }
            } else {
                PromptManager.showLoginView().takeDelegation(promise)
            }
        } ?: PromptManager.showLoginView().takeDelegation(promise)
        return promise
    }

    /**
     * 静默登录（不与用户弹窗交互进行登录）
     */
    fun silentLogin(): PromiseInterface<Player> {
        val promise = Promise<Player>()
        // isReportEvent is false, so a success here does not notify AccountUpdateListener.
        loginUsingLastToken(isReportEvent = false).then { player ->
            promise.resolve(player)
        }.otherwise { reason ->
            when (reason) {
                is PlayerAppliedDeregisterReason,
                is PlayerDeregisteredReason,
                is UserNotExistReason -> {
                    // Deregistered, deregistering or missing accounts are rejected outright rather
                    // than retried by device login. Every other reason, including an expired
                    // refresh token, continues to the history fallback.
                    promise.reject(reason)
                }
                else -> {
                    silentLoginByLoginHistory(this@LoginService).takeDelegation(promise)
                }
            }
        }
        return promise
    }

    /**
     * 获取游戏历史登录记录
     */
    fun fetchLoginHistory(): PromiseInterface<Array<LoginHistory>> {
        // A cache hit returns without a request. An empty cache is refetched every time, including
        // after the server returned no accounts.
        if (CacheDataManager.loginHistory.isNotEmpty()) {
            return Promise.resolvedPromise(CacheDataManager.loginHistory)
        } else {
            Globals.trackingKit.logEvent("sdk_account_history_started", null, Globals.trackingKit.defaultConsumerMdataAndFirebase)
            val deviceId = Globals.clientInfo.deviceId
            return requestApi("/device/$deviceId/history-accounts", method = HttpMethod.GET).then { jsonResp ->
                val loginHistory = mutableListOf<LoginHistory>()
                // If the key is absent, an empty array is cached and the retrieved event is not
                // logged.
                if (jsonResp.jsonObject contains "history_accounts") {
                    mdebug("------LoginService -> fetchLoginHistory -> then -> has history_accounts")
                    jsonResp.jsonObject["history_accounts"]?.jsonArray?.forEach { historyJsonElement ->
                        loginHistory.add(LoginHistory(historyJsonElement))
                    }
                    Globals.trackingKit.logEvent("sdk_account_history_retrieved", null, Globals.trackingKit.defaultConsumerMdataAndFirebase)
                }
                // Replace the cached login history with the new one
                CacheDataManager.loginHistory = loginHistory.toTypedArray()
                CacheDataManager.loginHistory
            }.otherwise { e ->
                val msg = e.message.let {
                    if (it.isNullOrEmpty()) {
                        "Fetch account history is failed"
                    } else {
                        it.urlEncode()
                    }
                }
                Globals.trackingKit.logEvent(
                    "sdk_account_history_failed", mapOf("error_reason" to msg), Globals.trackingKit.defaultConsumerMdataAndFirebase
                )
            }
        }
    }

    /**
     * 登录接口
     */
    fun login(
        platform: Platform,
        credentials: PlatformCredentials,
        thirdUuid: String = "",
        isReportEvent: Boolean = true
    ) = Promise<Player>().apply {
        // The credentials object is serialized to JSON and passed through translateJson. The
        // resulting string is sent as the single platform_credentials parameter.
        var platformCredentials = Json.encodeToString(PlatformCredentials.serializer(), credentials)
        platformCredentials = PlatformCredentials.translateJson(platformCredentials)
        val params = mutableMapOf(
            "platform" to platform.platform,
            "platform_credentials" to platformCredentials,
            "platform_nickname" to credentials.platformNickname
        )
        if (thirdUuid.isNotEmpty()) {
            params["third_uuid"] = thirdUuid
        }
        // "1" marks a login made while no player id is set, for example at launch. Any later
        // login, such as a switch or a refresh, sends "0".
        params["is_launch_login"] = if (Globals.currentPlayerId.isEmpty()) "1" else "0"
        Globals.remoteGameConfig?.let {
            it.antiAddictionConfig?.also { cfg ->
                if (cfg.isAvailable) {
                    // Anti-addiction data is attached only when the config exists, reports
                    // isAvailable and a non-empty string is persisted. That string is parsed and
                    // re-serialized through AntiAddiction.
                    Globals.persistent.get("anti_addiction_online").takeIf { str ->
                        str.isNotEmpty()
                    }?.also { aa ->
                        params["anti_addiction_data"] = AntiAddiction(Json.parseToJsonElement(aa)).toString()
                    }
                }
            }
        }
        requestApi("/auth/token", params).then { jsonResp ->
            Player(jsonResp).also {
                // The caller's promise is resolved before the login-success listener runs.
                this@apply.resolve(it)
                if (isReportEvent) AccountUpdateListener.onLoginSuccess(it, platform)
            }
        }.otherwise{ e ->
            this@apply.reject(e)
            if (!engine.isEnterBack) {
                val msg = e.message.let {
                    if (it.isNullOrEmpty()) {
                        "sdk login failed"
                    } else {
                        it.urlEncode()
                    }
                }
                Globals.trackingKit.logEvent("sdk_login_failed", mapOf("login_method" to platform.platform, "error_reason" to msg), Globals.trackingKit.defaultConsumerMdataAndFirebase)
            }
        }
    }

    /**
     * 使用上一次刷新的Token登录游戏
     */
    fun loginUsingLastToken(isReportEvent: Boolean = true): PromiseInterface<Player>  {
        // An expired refresh token rejects at once with RefreshTokenInvalidReason, without any
        // request.
        if (TokenData.last.refreshToken.isExpired())
            return Promise.rejectedPromise(RefreshTokenInvalidReason("Refresh token expired"))
        else {
            // The credentials carry the platform of the last token data alongside the token, while
            // the login itself uses the REFRESH_TOKEN platform.
            val credentials = RefreshTokenVerifiedCredentials(
                TokenData.last.refreshToken.token,
                TokenData.last.platform.platform
            )
            return login(Platform.REFRESH_TOKEN, credentials, isReportEvent = isReportEvent)
        }
    }

    /**
     * 验证当前token的有效性，过期时使用 refresh token 重新登录
     */
    fun verifyToken(): PromiseInterface<Player> {
        val promise = Promise<Player>()
        // A request is made only when the current player is expired but not invalid. A still-valid
        // player is rejected with "currentPlayer is valid", so a rejection here does not by itself
        // mean the player is unusable.
        Globals.currentPlayer?.also {
            if (it.isInvalid) {
                promise.reject(Throwable("currentPlayer is invalid"))
            } else if (it.isExpired) {
                val credentials = RefreshTokenVerifiedCredentials(
                    it.refreshToken,
                    it.platform.platform
                )
                login(Platform.REFRESH_TOKEN, credentials, isReportEvent = false).takeDelegation(promise)
            } else {
                promise.reject(Throwable("currentPlayer is valid"))
            }
        } ?: promise.reject(Throwable("currentPlayer is null"))

        return promise
    }

    // Private

    private fun loginUsingHistoryRecord(history: LoginHistory) = Promise<Player>().apply {
        // Only DEVICE history entries can be logged into without user input. Every other platform
        // is rejected.
        when (history.platform) {
            RevealedPlatform.DEVICE -> {
                login(Platform.DEVICE, DeviceVerifiedCredentials()).takeDelegation(this)
            }
            else -> this.reject(Throwable("Not a BG platform to login"))
        }
    }

    /**
     * An empty history is turned into NoLoginHistoryReason, which silentLoginByLoginHistory
     * matches in its otherwise branch. The first entry is taken as the most recent.
     */
    private fun getLastLoginHistory() = fetchLoginHistory().then { history ->
        if (history.isEmpty()) {
            throw NoLoginHistoryReason()
        }
        history.first()
    }


    /**
     * 根据最近一条登录历史静默登录，只有设备登录不需要用户交互
     */
    private fun silentLoginByLoginHistory(service: LoginService) = Promise<Player>().apply {
        // Outcomes: a device entry or no history at all leads to a silent device login. A
        // non-device entry rejects with CredentialExpiredReason. Any other fetch failure is passed
        // on unchanged.
        service.getLastLoginHistory().then { loginHistory ->
            if (loginHistory.platform == RevealedPlatform.DEVICE) {
                service.login(Platform.DEVICE, DeviceVerifiedCredentials(), isReportEvent = false).takeDelegation(this@apply)
            } else {
                this@apply.reject(CredentialExpiredReason("${loginHistory.platform} needs user interaction"))
            }
        }.otherwise { reason ->
            if (reason is NoLoginHistoryReason) {
                // With no history recorded, a fresh device login is still attempted.
                service.login(Platform.DEVICE, DeviceVerifiedCredentials(), isReportEvent = false).takeDelegation(this@apply)
            } else {
                this@apply.reject(reason)
            }
        }

    }

    /**
     * 根据登录历史选择要弹出的登录界面
     */
    private fun expressLoginUsingRecordPlayer(service: LoginService) = Promise<Player>().apply {
        // Choice of view: empty history gives the quick login view. History allowed by the config
        // gives the history picker. Otherwise, any DEVICE entry gives the quick login view and
        // none gives the plain login view. For example, two non-device entries with history
        // disallowed give the plain login view.
        service.fetchLoginHistory().then { result ->
            if (result.isEmpty()) {
                PromptManager.showQuickLoginView().takeDelegation(this@apply)
            } else {
                // A null remote config counts as history not allowed.
                Globals.remoteGameConfig.let {
                    if (it?.loginHistoryAllowed == true) {
                        PromptManager.showLoginHistory(result).takeDelegation(this@apply)
                    } else {
                        result.find { history -> history.platform == RevealedPlatform.DEVICE }?.also {
                            PromptManager.showQuickLoginView().takeDelegation(this@apply)
                        } ?: PromptManager.showLoginView().takeDelegation(this@apply)
                    }
                }
            }
        }.otherwise {
            // If the history cannot be fetched, the plain login view is shown.
            PromptManager.showLoginView().takeDelegation(this@apply)
        }
    }

}
