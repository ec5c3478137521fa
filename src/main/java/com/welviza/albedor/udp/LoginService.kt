/*
 * Runs the player login flows for the SDK. It chooses between a stored refresh token, a device
 * login, login-history prompts and the plain login view, and it re-checks the current player's
 * token. Each public entry point creates a Promise, chains the helpers below, and settles that
 * promise through the first path that resolves, or passes the rejection on. Shared state is read
 * from Globals (remoteGameConfig, currentPlayer), TokenData.last and
 * CacheDataManager.loginHistory. Server calls go through requestApi to the token, refresh-token
 * and device history-account endpoints.
 */
package com.welviza.albedor.udp

import com.welviza.albedor.AlbeDorEngineInterface
import com.welviza.albedor.entities.DeviceVerifiedCredentials
import com.welviza.albedor.entities.contains
import com.welviza.albedor.entities.LoginHistory
import com.welviza.albedor.entities.Platform
import com.welviza.albedor.entities.PlatformCredentials
import com.welviza.albedor.entities.default_
import com.welviza.albedor.entities.Player
import com.welviza.albedor.entities.RefreshTokenVerifiedCredentials
import com.welviza.albedor.entities.RevealedPlatform
import com.welviza.albedor.entities.TokenData
import com.welviza.albedor.globals.Globals
import com.welviza.albedor.http.HttpMethod
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.manager.CacheDataManager
import com.welviza.albedor.manager.UdpBaseService
import com.welviza.albedor.mp.urlEncode
import com.welviza.albedor.prompt.PromptManager
import com.welviza.albedor.reasons.DeviceBlockReason
import com.welviza.albedor.reasons.IPBlockReason
import com.welviza.albedor.reasons.NoLoginHistoryReason
import com.welviza.albedor.reasons.PlayerAppliedDeregisterReason
import com.welviza.albedor.reasons.PlayerBlockReason
import com.welviza.albedor.reasons.PlayerDeregisteredReason
import com.welviza.albedor.reasons.PlayerTokenInvalidReason
import com.welviza.albedor.reasons.RecaptchaChallengeReason
import com.welviza.albedor.reasons.RecaptchaMaybeRobotReason
import com.welviza.albedor.reasons.RefreshTokenInvalidReason
import com.welviza.albedor.reasons.SenselessDeviceLoginInvalidReason
import com.welviza.albedor.reasons.UserNotExistReason
import com.welviza.albedor.tracking.AccountUpdateListener
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface

import kotlin.reflect.KClass

import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

internal class LoginService(engine: AlbeDorEngineInterface) : UdpBaseService(engine) {
    // Picks the login prompt to show based on the device's login history.
    private fun loginUsingRecordPlayer(): PromiseInterface<Player> {
        val promise = Promise<Player>()
        // A failure to fetch history falls back to the full login view instead of rejecting.
        fetchLoginHistory().then{ historyList ->
            if (historyList.isNotEmpty()) {
                val remoteGameConfig = Globals.remoteGameConfig
                // A missing remote config counts as history not allowed, so the history list
                // appears only when a config exists and has loginHistoryAllowed set.
                if (remoteGameConfig == null || !remoteGameConfig.loginHistoryAllowed) {
                    // When the history list may not be shown, any DEVICE record picks the quick
                    // login view; a history with only non-DEVICE records picks the full login
                    // view.
                    val quickLogin =
                        historyList.firstOrNull { it.platform == RevealedPlatform.DEVICE }
                    if (quickLogin != null) {
                        PromptManager.showQuickLoginView().takeDelegation(promise)
                    } else {
                        PromptManager.showLoginView().takeDelegation(promise)
                    }
                } else {
                    PromptManager.showLoginHistory(historyList)
                        .takeDelegation(promise)
                }
            } else {
                // An empty history, such as on a new device, goes straight to the quick login
                // view.
                PromptManager.showQuickLoginView().takeDelegation(promise)
            }
        }.otherwise {
            PromptManager.showLoginView().takeDelegation(promise)
        }
        return promise
    }

    fun expressLogin(): PromiseInterface<Player> {
        val promise = Promise<Player>()
        // Any rejection from the token login, whatever its reason, falls through to the
        // history-based prompts.
        loginUsingLastToken().then { player ->
            promise.resolve(player)
        }.otherwise{
            loginUsingRecordPlayer().takeDelegation(promise)
        }
        return promise
    }

    fun expressSwitchLogin(): PromiseInterface<Player> {
        val promise = Promise<Player>()
        val remoteGameConfig = Globals.remoteGameConfig
        // Unlike loginUsingRecordPlayer, a single history record is not enough here: with one
        // record the size > 1 check fails and the login view is shown instead of the history list.
        if (remoteGameConfig != null && remoteGameConfig.loginHistoryAllowed) {
            fetchLoginHistory().then { historyList ->
                if (historyList.size > 1) {
                    PromptManager.showLoginHistory(historyList)
                        .takeDelegation(promise)
                } else {
                    PromptManager.showLoginView().takeDelegation(promise)
                }
            }.otherwise {
                PromptManager.showLoginView().takeDelegation(promise)
            }
        } else {
            PromptManager.showLoginView().takeDelegation(promise)
        }
        return promise
    }

    private fun loginByLoginHistory(): PromiseInterface<Player> {
        val promise = Promise<Player>()
        // The first history record is taken as the most recent login and passed to
        // senselessDeviceLogin, with RecaptchaChallengeReason given as an ignored retry reason.
        getLastLoginHistory().then { historyRecord ->
            senselessDeviceLogin(
                historyRecord,
                arrayOf(RecaptchaChallengeReason::class)
            )
                .takeDelegation(promise)
        }.otherwise {
            // Only NoLoginHistoryReason, thrown by getLastLoginHistory for an empty list, leads to
            // a default device login, and that login sends no success event; every other error is
            // passed on unchanged.
            if (it is NoLoginHistoryReason) {
                login(
                    platform = Platform.DEVICE,
                    credentials = DeviceVerifiedCredentials.default_(),
                    isReportEvent = false
                ).takeDelegation(promise)
            } else {
                promise.reject(it)
            }
        }
        return promise
    }

    fun silentLogin(): PromiseInterface<Player> {
        val promise = Promise<Player>()
        // Silent login suppresses the success event and gives RecaptchaChallengeReason as an
        // ignored retry reason.
        loginUsingLastToken(
            isReportEvent = false,
            ignoredRetryReasons = arrayOf(RecaptchaChallengeReason::class)
        ).then{
            promise.resolve(it)
        }.otherwise {
            // These account-state and recaptcha reasons end the silent flow at once; any other
            // failure goes on to the login-history path.
            if (it is PlayerAppliedDeregisterReason || it is PlayerDeregisteredReason
                || it is UserNotExistReason || it is RecaptchaChallengeReason
                || it is RecaptchaMaybeRobotReason
            ) {
                promise.reject(it)
            } else {
                loginByLoginHistory().takeDelegation(promise)
            }
        }
        return promise
    }

    fun fetchLoginHistory(): PromiseInterface<Array<LoginHistory>> {
        // The cache is used only when it is non-empty, so a device whose history came back empty
        // sends the request again on every call.
        return if (CacheDataManager.loginHistory.isNotEmpty()) {
            Promise.resolvedPromise(CacheDataManager.loginHistory)
        } else {
            Globals.trackingKit.logEvent(
                "sdk_account_history_started",
                socialPlayerId = Globals.trackingKit.defaultConsumerMdataAndFirebase
            )
            // The device id is placed into the request path /device/{id}/history-accounts.
            Globals.clientInfo.deviceId.let { Id ->
                return requestApi(
                    "/device/${Id}/history-accounts", method = HttpMethod.GET
                ).then{ data ->
                    val history = mutableListOf<LoginHistory>()
                    // If the response has no history_accounts key, the list stays empty, the cache
                    // is set to an empty array and no retrieved event is logged.
                    if (data.jsonObject.contains("history_accounts")) {
                        mdebug("------LoginService -> fetchLoginHistory -> then -> has history_accounts")
                        data.jsonObject["history_accounts"]?.jsonArray?.forEach { historyRecord ->
                            history.add(
                                LoginHistory(data = historyRecord)
                            )
                        }
                        Globals.trackingKit.logEvent(
                            "sdk_account_history_retrieved",
                            socialPlayerId = Globals.trackingKit.defaultConsumerMdataAndFirebase
                        )
                    }
                    // A successful response always overwrites the cache, and the cached array
                    // itself is the value returned.
                    CacheDataManager.loginHistory = history.toTypedArray()
                    return@then CacheDataManager.loginHistory
                }.otherwise {
                    // The failure handler only logs an event; a non-empty message is URL-encoded,
                    // otherwise a fixed text is sent as error_reason.
                    val message = it.message
                    Globals.trackingKit.logEvent(
                        "sdk_account_history_failed", mapOf(
                            "error_reason" to
                                    (if (!message.isNullOrEmpty()) message.urlEncode() else "Fetch account history is failed")
                        )
                        , socialPlayerId = Globals.trackingKit.defaultConsumerMdataAndFirebase
                    )
                }
            }
        }
    }

    fun login(
        platform: Platform,
        credentials: PlatformCredentials,
        thirdUuid: String = "",
        isReportEvent: Boolean = true,
        ignoredRetryReasons: Array<KClass<out Throwable?>>? = null
    ): Promise<Player> {
        val promise = Promise<Player>()
        // thirdUuid and ignoredRetryReasons are passed straight to the request; the Player is
        // built from the raw response data.
        requestApi(
            "/auth/token",
            wrapLoginRequestParams(platform, credentials, thirdUuid),
            ignoredRetryReasons = ignoredRetryReasons
        ).then { it ->
            val player = Player(data = it)
            // The promise is resolved before the AccountUpdateListener notification, and that
            // notification is sent only when isReportEvent is true.
            promise.resolve(player)
            if (isReportEvent) {
                AccountUpdateListener.onLoginSuccess(
                    player, platform
                )
            }
        }.otherwise {
            promise.reject(it)
            // A failure is tracked after the rejection, whatever the value of isReportEvent.
            trackLoginFailed(platform, it)
        }
        return promise
    }

    /**
     * Unlike login, a successful refresh never notifies AccountUpdateListener, and both
     * refresh-token and player-token invalid reasons are given as ignored retry reasons.
     */
    fun refreshPlayerToken(
        platform: Platform, credentials: PlatformCredentials
    ): PromiseInterface<Player> {
        val promise = Promise<Player>()
        requestApi(
            "/auth/token-with-refreshToken",
            wrapLoginRequestParams(
                platform = platform,
                credentials = credentials
            ),
            ignoredRetryReasons = arrayOf(
                RefreshTokenInvalidReason::class,
                PlayerTokenInvalidReason::class
            )
        ).then { promise.resolve(Player(data = it)) }
            .otherwise{
                promise.reject(it)
                trackLoginFailed(platform, it)
            }
        return promise
    }

    fun loginUsingLastToken(
        isReportEvent: Boolean = true,
        ignoredRetryReasons: Array<KClass<out Throwable?>>? = null
    ): PromiseInterface<Player> {
        // An expired stored refresh token skips the server refresh and goes to
        // senselessDeviceLogin. Otherwise the request is a REFRESH_TOKEN login that carries the
        // stored token and the name of the platform last logged in with.
        return if (TokenData.last.refreshToken.isExpired()) {
            senselessDeviceLogin(ignoredRetryReasons = ignoredRetryReasons)
        } else {
            login(
                platform = Platform.REFRESH_TOKEN,
                credentials = RefreshTokenVerifiedCredentials(
                    refreshToken = TokenData.last.refreshToken.token,
                    lastPlatform = TokenData.last.platform.platform
                ),
                thirdUuid = "",
                isReportEvent = isReportEvent,
                ignoredRetryReasons = ignoredRetryReasons
            )
        }
    }

    private fun loginUsingHistoryRecord(
        historyRecord: LoginHistory
    ): PromiseInterface<Player> {
        val promise = Promise<Player>()
        // Only DEVICE records lead to a login, using default device credentials; every other
        // platform is rejected with a message.
        when(historyRecord.platform) {
            RevealedPlatform.DEVICE -> {
                login(
                    platform = Platform.DEVICE,
                    credentials = DeviceVerifiedCredentials.default_()
                ).takeDelegation(promise)
            }
            else -> {
                promise.reject(Throwable("Not a BG platform to login"))
            }
        }
        return promise
    }

    private fun getLastLoginHistory(): PromiseInterface<LoginHistory> {
        // The throw inside then turns into a rejection carrying NoLoginHistoryReason, which
        // loginByLoginHistory checks for by type.
        return fetchLoginHistory().then { accounts ->
            if (accounts.isEmpty()) {
                throw NoLoginHistoryReason()
            } else {
                accounts.first()
            }
        }
    }

    // Falls back to a device login; marks the player as needing UI verification on security rejections.
    private fun verifyTokenTrySenselessDeviceLogin(player: Player): PromiseInterface<Player> {
        val promise = Promise<Player>()
        senselessDeviceLogin(
            ignoredRetryReasons = arrayOf(RecaptchaChallengeReason::class)
        ).then {
            promise.resolve(it)
        }.otherwise {
            // The flag is set on the player passed in, so verifyToken rejects that player at once
            // while the flag stays set.
            if (it is SenselessDeviceLoginInvalidReason ||
                it is RecaptchaChallengeReason || it is RecaptchaMaybeRobotReason ||
                it is IPBlockReason || it is PlayerBlockReason || it is DeviceBlockReason
            ) {
                player.interfaceVerifyRequired = true
            }
            // The error is passed on in every case, whether or not the flag was set.
            promise.reject(it)
        }
        return promise
    }

    /**
     * A player with a valid token also ends in rejection ("currentPlayer is valid"), so a
     * rejection from here does not by itself mean the session is unusable.
     */
    fun verifyToken(): PromiseInterface<Player> {
        val promise = Promise<Player>()
        val player = Globals.currentPlayer
        if (player != null) {
            if (player.interfaceVerifyRequired) {
                promise.reject(Throwable("User interface verification required"))
            } else {
                // isInvalid is checked before isExpired, so a player that is both goes straight to
                // the device login without trying a refresh.
                if (player.isInvalid()) {
                    verifyTokenTrySenselessDeviceLogin(player).takeDelegation(promise)
                } else if (player.isExpired()) {
                    refreshPlayerToken(
                        Platform.REFRESH_TOKEN,
                        RefreshTokenVerifiedCredentials(
                            refreshToken = player.refreshToken,
                            lastPlatform = player.platform.platform
                        )
                    ).then {
                        promise.resolve(it)
                    }.otherwise{
                        // Only an invalid refresh token falls back to the device login; any other
                        // refresh error is passed on.
                        if (it is RefreshTokenInvalidReason) {
                            verifyTokenTrySenselessDeviceLogin(player).takeDelegation(promise)
                        } else {
                            promise.reject(it)
                        }
                    }
                } else {
                    promise.reject(Throwable("currentPlayer is valid"))
                }
            }
        } else {
            promise.reject(Throwable("currentPlayer is null"))
        }

        return promise
    }
}
