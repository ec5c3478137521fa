/*
 * Hosts the game SDK's public entry point, which fronts a set of shared services and keeps session
 * state in Globals. Construction wires the engine into those services and installs log handlers.
 * init() then runs a retried startup: fetch the remote config, attempt a silent login, start the
 * periodic timer tasks and drain postInitTaskQueue. Public calls either run through
 * runWhenInitialized, which starts or waits for that startup, or go straight to a service.
 * Assigning currentPlayer, currentGameRole or currentLanguage runs change handlers that reset
 * dependent state, notify listeners and refresh cached data.
 */
package com.welviza.albedor

import com.welviza.albedor.entities.ADMobOptions
import com.welviza.albedor.entities.ActionType
import com.welviza.albedor.entities.AgreementType
import com.welviza.albedor.entities.AntiAddiction
import com.welviza.albedor.entities.ClientInfo
import com.welviza.albedor.entities.ConsentModeStatus
import com.welviza.albedor.entities.Friend
import com.welviza.albedor.entities.GameRole
import com.welviza.albedor.entities.IDFAConfig
import com.welviza.albedor.entities.InChargeBy
import com.welviza.albedor.entities.JSON
import com.welviza.albedor.entities.LocalGameConfig
import com.welviza.albedor.entities.LoginHistory
import com.welviza.albedor.entities.PhoneAreaItem
import com.welviza.albedor.entities.Platform
import com.welviza.albedor.entities.PlatformConnectionInfo
import com.welviza.albedor.entities.PlatformCredentials
import com.welviza.albedor.entities.Player
import com.welviza.albedor.entities.RemoteGameConfig
import com.welviza.albedor.entities.RevealedPlatform
import com.welviza.albedor.entities.SocialPlatform
import com.welviza.albedor.entities.StoreProduct
import com.welviza.albedor.entities.SubscribeType
import com.welviza.albedor.entities.SurveyList
import com.welviza.albedor.entities.toJsonElement
import com.welviza.albedor.events.PlayerSwitchedEvent
import com.welviza.albedor.events.TokenRefreshEvent
import com.welviza.albedor.globals.Globals
import com.welviza.albedor.globals.Language
import com.welviza.albedor.logging.LoggerInterface
import com.welviza.albedor.logging.PersistentStorageLogger
import com.welviza.albedor.logging.SandboxLogger
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.logging.merror
import com.welviza.albedor.manager.CacheDataManager
import com.welviza.albedor.manager.ReasonListener
import com.welviza.albedor.manager.ServiceManager
import com.welviza.albedor.manager.UdpBaseService
import com.welviza.albedor.mp.enforceSdkThreadRun
import com.welviza.albedor.mp.timestamp
import com.welviza.albedor.mp.urlEncode
import com.welviza.albedor.payment.entities.OrderFullStatus
import com.welviza.albedor.payment.entities.PackageSet
import com.welviza.albedor.payment.entities.PayOrder
import com.welviza.albedor.payment.entities.PaymentPackage
import com.welviza.albedor.payment.entities.PurchaseEvent
import com.welviza.albedor.payment.entities.PurchaseResult
import com.welviza.albedor.payment.entities.VerifyStatus
import com.welviza.albedor.prompt.PromptManager
import com.welviza.albedor.reasons.AntiAddictionReason
import com.welviza.albedor.reasons.MaxTimeAntiAddictionReason
import com.welviza.albedor.tasking.SequentialTaskQueue
import com.welviza.albedor.tasking.TimerTaskQueue
import com.welviza.albedor.tracking.AccountUpdateListener
import com.welviza.albedor.tracking.SdkTrackingHelper
import com.welviza.albedor.tracking.TrackingKit
import com.welviza.albedor.udp.SandboxService
import com.welviza.albedor.utils.PlatformUtil
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface
import com.welviza.albedor.utils.RemoteNotifications
import kotlin.random.Random

/**
 * Facade over ServiceManager and Globals. Most state lives in Globals, so every instance reads and
 * writes the same player, role, language and config. Only the init flags and the two task queues
 * belong to the instance.
 */
@Suppress("unused")
public class AlbeDorCore(public val engine: AlbeDorEngineInterface) {
    /**
     * Set only by initSuccess. Once true, runWhenInitialized runs its blocks at once.
     */
    private var initialized = false
    /**
     * True while an init attempt is in flight. initFailure clears it so the retry in tryInit is
     * not rejected. initSuccess leaves it set, so init() called after a successful start takes its
     * rejecting branch.
     */
    private var initializing = false
    /**
     * Counts failed attempts across every init call. It is incremented in initFailure and not
     * reset here.
     */
    private var totalInitRetryTimes = 0
    private var postInitActionsQueued = false
    /**
     * Cycle tasks are added in beginTimer and run on the engine's timer once execute is called.
     */
    internal val timerTaskQueue = TimerTaskQueue(engine.getTimer())
    /**
     * Built lazily on first use and wrapped around the Globals tracking kit.
     */
    private val trackingHelper : SdkTrackingHelper by lazy {
        SdkTrackingHelper(trackingKit)
    }
    public val backgroundEvents : BackgroundEvents by lazy {
        BackgroundEvents()
    }
    private val sandboxService: SandboxService by lazy {
        SandboxService(engine)
    }
    /**
     * Holds the work that must wait for a successful init: the tasks queued by setPostInitActions
     * and any blocks deferred by runWhenInitialized while init is running. initSuccess executes
     * it.
     */
    private val postInitTaskQueue = SequentialTaskQueue()
    /**
     * Only this constructor sets up services and globals. The primary constructor alone leaves
     * ServiceManager and Globals untouched.
     */
    public constructor(engine: AlbeDorEngineInterface, localGameConfig: LocalGameConfig): this(engine) {
        // Must run before the login service is used on the next line, because setupServices
        // creates the services from the engine.
        ServiceManager.setupServices(engine)
        // A seamless device login replaces the player through the currentPlayer setter, so the
        // same switch and token-refresh handling as a normal login runs.
        ServiceManager.loginService.setOnPlayerChangedBySenselessDeviceLogin {
            mdebug("The player was changed by seamless device login.")
            currentPlayer = it
        }
        PromptManager.gameEngine = engine
        Globals.gameEngine = engine
        Globals.sandBox = localGameConfig.isSandbox
        Globals.currentLanguage = localGameConfig.lang
        Globals.currentGameRole = currentGameRole
        localGameConfig.enableSandboxLogCollect?.let {
            Globals.enableSandboxLogCollect = it
        }
        // Installed last, after Globals holds the engine and the sandbox settings.
        installLogHandlers()
    }

    /**
     * Each constant carries a typeName string. The enum itself is what sendVerificationCode and
     * setPassword pass to the account service.
     */
    public enum class VerificationCodeType(public val typeName: String) {
        EMAIL_CONNECT("albedor-email-connect"),
        PHONE_CONNECT("albedor-phone-connect"),
        EMAIL_LOGIN("albedor-email-login"),
        PHONE_LOGIN("albedor-phone-login"),
    }

    // ====== App Global Env variables ======//
    public val trackingKit: TrackingKit
        get() = Globals.trackingKit

    /**
     * These properties only forward to Globals or a cache manager. Writing one changes state that
     * every other user of Globals sees.
     */
    public var isDebug : Boolean
        get()  = Globals.isDebug
        set(value) = run { Globals.isDebug = value }

    public var remoteGameConfig: RemoteGameConfig?
        get() = Globals.remoteGameConfig
        set(value) = run { Globals.remoteGameConfig = value }

    public val clientInfo: ClientInfo
        get() = Globals.clientInfo

    /**
     * The setter never stores the value directly. onPlayerChange ignores null, so assigning null
     * leaves the current player in place.
     */
    public var currentPlayer: Player?
        get() = Globals.currentPlayer
        set(newPlayer) {
            onPlayerChange(newPlayer)
        }
    /**
     * Assigning runs onGameRoleChange, which stores the role, logs it and can start
     * purchase-history processing.
     */
    public var currentGameRole: GameRole?
        get() = Globals.currentGameRole
        set(roleInfo) {
            onGameRoleChange(roleInfo)
        }

    /**
     * Assigning the language it already has does nothing. See onCurrentLanguageChange.
     */
    public var currentLanguage: Language
        get() = Globals.currentLanguage
        set(language) { onCurrentLanguageChange(language) }

    public val loginPlatforms: Array<RevealedPlatform>
        get() = PlatformUtil.getLoginPlatforms()

    public val tipsNumber: Int
        get() = CacheDataManager.getTipsNumber()

    public val surveyList: SurveyList
        get() = CacheDataManager.getSurveyList()

    /**
     * Stored in Globals. The setter only adds a debug log.
     */
    public var purchasedReachedLevelMoney: Double
        get() = Globals.purchasedReachedLevelMoney
        set(value) = run {
            mdebug("set purchasedReachedLevelMoney: $value")
            Globals.purchasedReachedLevelMoney = value
        }

    // ====== App Global Env variables end ======//

    private var maxRetryTimes = 3

    /**
     * Runs doInit and retries on failure until retryCount reaches zero. With maxRetryTimes = 3
     * that is up to four attempts, logged as times "3-1", "3-2" and "3-3" before the last failure
     * logs sdk_initialize_failed. All attempts settle the one promise returned by the first call.
     */
    private fun tryInit(retryCount: Int = maxRetryTimes): PromiseInterface<Unit> {
        return when {
            // A second caller during a running attempt is refused rather than queued.
            // runWhenInitialized is what queues work during init.
            initializing -> Promise.rejectedPromise(Throwable("SDK is in initializing"))
            else -> {
                val promise = Promise<Unit>()
                initializing = true
                doInit().then { _, _ ->
                    initSuccess()
                    promise.resolve(Unit)
                }.otherwise { _, error ->
                    initFailure()
                    // initFailure has already cleared initializing, so the recursive tryInit is
                    // not rejected by the first branch.
                    if (retryCount > 0) {
                        // The "times" value reads max-attempt. For example, retryCount 2 gives
                        // "3-2".
                        trackingHelper.logEvent(
                            "sdk_config_retry",
                            mapOf("times" to "${maxRetryTimes}-${maxRetryTimes - retryCount + 1}")
                        )
                        mdebug("[init retry] retry-count=$retryCount")
                        // takeDelegation forwards the retry's outcome to the outer promise, so the
                        // caller sees only the final result.
                        tryInit(retryCount - 1).takeDelegation(promise)
                    } else {
                        trackingHelper.logEvent("sdk_initialize_failed")
                        promise.reject(error)
                    }
                }
                promise
            }
        }
    }

    /**
     * Runs two async steps in order on a fresh queue: fetch the remote config, then silent login.
     * The order matters because the login step reads the remoteGameConfig stored by the first
     * step.
     */
    private fun doInit(): PromiseInterface<Unit> {
        val serviceManager = ServiceManager
        val asyncQueue = SequentialTaskQueue()

        trackingHelper.logEvent("sdk_fetch_config_started")
        // On success the config is stored through the remoteGameConfig property, and so in
        // Globals. On failure the error message is URL-encoded into the tracking event, with a
        // fixed text when the message is null or empty.
        asyncQueue.addAsyncTask {
            mdebug("get remote config starting.")
            serviceManager.gameService
                .fetchRemoteGameConfig()
                .then { _, remoteGameConfig ->
                    trackingHelper.logEvent("sdk_fetch_config_retrieved")
                    remoteGameConfig.also {
                        this.remoteGameConfig = it
                    }
                    mdebug("get remote config success.")
                }
                .otherwise { _, error ->
                    val errorMsg =
                        if (!error.message.isNullOrEmpty()) error.message!!.urlEncode() else "fetch remote config failed"
                    trackingHelper.logEvent(
                        "sdk_config_failed",
                        mapOf("error_reason" to errorMsg)
                    )
                }
        }
        // This step always resolves its promise, whether login is skipped, succeeds or fails. So
        // silent login never fails init.
        asyncQueue.addAsyncTask {
            mdebug("[silent login] start")
            val promise = Promise<Unit>()
            // When no config is stored, neither skip rule applies and silent login is attempted.
            remoteGameConfig?.apply {
                if (this.shouldConfirmAgreement) {
                    mdebug("[silent login] failed: The agreement needs to be confirmed first")
                    trackingHelper.logEvent(
                        "sdk_skip_silent_login",
                        mapOf("error_reason" to "The agreement needs to be confirmed first")
                    )
                    promise.resolve(Unit)
                    return@addAsyncTask promise
                } else if (!this.silenceLoginAllowed) {
                    mdebug("[silent login] failed: Silent login is not supported")
                    trackingHelper.logEvent(
                        "sdk_skip_silent_login",
                        mapOf("error_reason" to "Silent login is not supported")
                    )
                    promise.resolve(Unit)
                    return@addAsyncTask promise
                }
            }
            // On success the player goes through the currentPlayer setter, which runs
            // onPlayerChange, before the step resolves.
            serviceManager.loginService
                .silentLogin()
                .then { _, player ->
                    trackingHelper.logEvent("sdk_silent_logged_in")
                    mdebug("[silent login] pid=${player.playerId}")
                    currentPlayer = player
                    promise.resolve(Unit)
                }
                .otherwise { _, reason ->
                    trackingHelper.logEvent(
                        "sdk_silent_login_failed",
                        mapOf("error_reason" to (reason.message ?: "silent login failed"))
                    )
                    mdebug("[silent login] failed: $reason")
                    promise.resolve(Unit)
                }
            promise
        }
        // The queue runs its tasks one after another. Its promise is what tryInit waits on.
        return asyncQueue.execute()
    }

    /**
     * Order here: mark initialized, start the cycle timers, run the deferred post-init work, then
     * tell the engine.
     */
    private fun initSuccess() {
        initialized = true
        trackingHelper.logEvent("sdk_initialize_done")
        beginTimer()
        postInitTaskQueue.execute()
        engine.sdkInitSuccess()
    }

    /**
     * Clears initializing so a retry or a later runWhenInitialized call can start a new attempt.
     */
    private fun initFailure() {
        initializing = false
        totalInitRetryTimes++
    }

    /**
     * Gates a block on SDK startup. If initialized, the block runs now. If no attempt is running,
     * one is started and the block runs after it succeeds; an init failure rejects the returned
     * promise. If an attempt is running, the block is queued on postInitTaskQueue and runs when
     * initSuccess drains it.
     */
    private fun <T> runWhenInitialized(block: () -> PromiseInterface<T>): PromiseInterface<T>
    = enforceSdkThreadRun {
        when {
            initialized -> block()
            !initializing && !initialized -> {
                val promise = Promise<T>()
                tryInit().then { _, _ ->
                    block().takeDelegation(promise)
                }.otherwise { _, error ->
                    promise.reject(error)
                }
                return@enforceSdkThreadRun promise
            }
            else -> postInitTaskQueue.addAsyncTask(block)
        }
    }

    /**
     * setPostInitActions runs once, on the first call, before the initializing check, so its tasks
     * are queued even when that call is then rejected; later calls add no other copy.
     */
    public fun init(): PromiseInterface<Unit> = enforceSdkThreadRun {
        if (!postInitActionsQueued) {
            postInitActionsQueued = true
            setPostInitActions()
        }

        when {
            initializing -> Promise.rejectedPromise(Throwable("SDK is in initializing"))
            else -> {
                trackingHelper.logEvent("sdk_initialize_started")
                tryInit()
            }
        }
    }

    /**
     * Queues the startup side work in the order below. It runs only when initSuccess executes the
     * queue. The result is the promise of the final re-subscribe task.
     */
    private fun setPostInitActions(): Promise<Unit> {
        val serviceManager = ServiceManager

        postInitTaskQueue.addTask { serviceManager.udpService.fetchPhoneAreaCode() }
        postInitTaskQueue.addTask {
            trackingKit.logNetworkDetectPing()
        }
        postInitTaskQueue.addTask { trackingKit.logNetworkDetectTraceroute() }
        postInitTaskQueue.addTask { trackingHelper.doRecording() }
        postInitTaskQueue.addTask {
            serviceManager.gameService.fetchThirdPartyTokens()
        }
        postInitTaskQueue.addTask {
            ReasonListener.listenDeviceStatus()
            ReasonListener.listenPlayerStatus()
        }
        postInitTaskQueue.addTask { serviceManager.paymentService.runUncompletedCachedOrderDealProcess() }
        postInitTaskQueue.addTask { PromptManager.promptIDFA(IDFAConfig.Odds.AFTER_START) }
        return postInitTaskQueue.addTask {
            serviceManager.accountService.reSubscribe("init")
        }
    }

    /**
     * Only logs tracking events, the init-done event and the channel. It does not depend on init
     * having finished.
     */
    public fun onFirstActivityCreated() {
        // statistics
        trackingHelper.logEvent("sdk_init_done")
        trackingKit.logChannel()
    }

    /**
     * Runs after init. A fresh login happens when a switch or login is forced, no player is
     * stored, or the stored player is expired. Otherwise the stored player is returned after the
     * usual prompts. For example, a valid stored player and both flags false resolves at once with
     * that player.
     */
    public fun login(
        isSwitchEnforced: Boolean = false,
        isLoginEnforced: Boolean = false
    ): PromiseInterface<Player> {
        return runWhenInitialized {
            if (isSwitchEnforced || isLoginEnforced || currentPlayer == null || currentPlayer?.isExpired == true) {
                // A forced switch takes precedence over a forced login and skips the agreement
                // check.
                if (isSwitchEnforced) {
                    trackingKit.logSandboxEvent("switch_account", null)
                    val promise = ServiceManager.loginService.expressSwitchLogin()
                    promise.then { _, player ->
                        currentPlayer = player
                        checkPrompt(player)
                    }
                    promise
                } else {
                    // Agreement confirmation must succeed before expressLogin runs. A rejection
                    // maps to a fixed "Please confirm agreement at first" error.
                    val promise = Promise<Player>()
                    confirmAgreement().then { _, _ ->
                        expressLogin().takeDelegation(promise)
                    }.otherwise { _, _ ->
                        promise.reject(Throwable("Please confirm agreement at first"))
                    }
                    promise
                }
            } else {
                // login by current player
                currentPlayer?.let {
                    // Re-running prompts and AccountUpdateListener here gives a reused session the
                    // same follow-up as a new login.
                    checkPrompt(it)
                    AccountUpdateListener.onLoginSuccess(it, null)
                    Promise.resolvedPromise(it)
                } ?: Promise.rejectedPromise(Throwable("current player is null"))
            }
        }
    }

    /**
     * Shows the real-name prompt only when the player is not social-identified. Otherwise it
     * resolves at once.
     */
    private fun promptRealName(player: Player) = if (!player.antiAddiction.isSocialIdentified) {
        PromptManager.promptVerifyRealName()
    } else Promise.resolvedPromise(Unit)

    /**
     * Checks in order: missing real-name identification first, then used-up active time (left
     * duration of zero or less). Only when both pass does it resolve without a prompt.
     */
    private fun promptAntiAddiction(player: Player) = player.antiAddiction.let { antiAddiction ->
        if (!antiAddiction.isSocialIdentified) {
            PromptManager.promptVerifyRealName()
        } else if (antiAddiction.getLeftActiveTimeDuration() <= 0) {
            PromptManager.promptAntiAddiction(MaxTimeAntiAddictionReason())
        } else {
            Promise.resolvedPromise(Unit)
        }
    }

    /**
     * Shows the connect-account notice at most once per window. The last shown time is kept in
     * persistent storage and written when the notice view settles, whatever its result.
     */
    private fun promptConnect(player: Player) {
        if (!player.promptConnectAccount) return
        var lastLoginTimeForDevice =
            Globals.persistent.get("last_login_time_for_device")
        // Skips when a stored time exists and the gap to the current timestamp is at most
        // 60*60*24*7 = 604800. An empty stored value always shows the notice.
        if (lastLoginTimeForDevice.isNotEmpty() && (timestamp - lastLoginTimeForDevice.toInt()) <= 60 * 60 * 24 * 7) {
            return
        }
        engine.showConnectNoticeView().eventually {
            Globals.persistent.set(
                "last_login_time_for_device",
                timestamp.toString()
            )
        }
        Globals.trackingKit.logEvent(
            "sdk_connect_prompted",
            null,
            Globals.trackingKit.defaultConsumerMdataAndFirebase
        )
    }

    /**
     * Resolves at once when the player needs no protocol prompt. Otherwise it waits for the
     * agreement view: acceptance logs the event and reports privacy acceptance, and rejection logs
     * the login method and rejects with the view's error.
     */
    private fun promptProtocol(player: Player): PromiseInterface<Unit> {
        val promise = Promise<Unit>()
        if (!player.promptProtocol) {
            promise.resolve(Unit)
        } else {
            engine.showConfirmAgreementView().then { _, _ ->
                Globals.trackingKit.logEvent(
                    "sdk_accept_agreement",
                    null,
                    Globals.trackingKit.defaultConsumerMdataAndFirebase
                )
                // The report's own promise is not awaited, so this resolves whether or not the
                // report succeeds.
                reportPrivacyAcceptance()
                promise.resolve(Unit)
            }.otherwise { _, error ->
                Globals.trackingKit.logEvent(
                    "sdk_confirm_reject_agreement",
                    mapOf("login_method" to player.platform.platform),
                    Globals.trackingKit.defaultConsumerMdataAndFirebase
                )
                promise.reject(error)
            }
        }
        return promise
    }

    /**
     * The account-deletion and IDFA prompts start at once. The rest are chained: protocol, then
     * anti-addiction, then connect. A rejected protocol prompt stops the later steps.
     */
    private fun checkPrompt(player: Player) {
        PromptManager.promptAccountDeletion(player)
        PromptManager.promptIDFA(IDFAConfig.Odds.AFTER_LOGIN)
        promptProtocol(player).then { _, _ ->
            promptAntiAddiction(player).then { _, _ ->
                promptConnect(player)
            }
        }
    }

    /**
     * Returns the service promise itself. The player update and prompts are attached as a side
     * branch, so callers get the player even if that branch is still running.
     */
    private fun expressLogin(): PromiseInterface<Player> {
        val promise = ServiceManager.loginService.expressLogin()
        promise.then { _, player ->
            currentPlayer = player
            checkPrompt(player)
        }
        return promise
    }

    /**
     * Resolves at once when there is no remote config or it does not require confirmation.
     * Otherwise it shows the agreement view.
     */
    private fun confirmAgreement(): PromiseInterface<Unit> {
        val promise = Promise<Unit>()
        remoteGameConfig?.also {
            if (it.shouldConfirmAgreement) {
                engine.showConfirmAgreementView().then { _, _ ->
                    Globals.trackingKit.logEvent(
                        "sdk_accept_agreement",
                        null,
                        Globals.trackingKit.defaultConsumerMdataAndFirebase
                    )
                    // Records the acceptance in persistent storage, in addition to the tracking
                    // event.
                    Globals.persistent.set("priority-accept-policy", "true")
                    promise.resolve(Unit)
                }.otherwise { _, _ ->
                    Globals.trackingKit.logEvent(
                        "sdk_confirm_reject_agreement",
                        mapOf("login_method" to ""),
                        Globals.trackingKit.defaultConsumerMdataAndFirebase
                    )
                    promise.reject(Throwable("Please confirm agreement at first"))
                }
            } else {
                promise.resolve(Unit)
            }
        } ?: promise.resolve(Unit)
        return promise
    }

    /**
     * Logs in with third-party credentials after init. The player is stored only once activation,
     * when required, has succeeded. A failed activation rejects without storing the player.
     */
    public fun loginForPlatform(
        platform: Platform,
        credentials: PlatformCredentials,
        thirdUuid: String = ""
    ): PromiseInterface<Player> {
        return runWhenInitialized {
            val promise = Promise<Player>()
            ServiceManager.loginService.login(platform, credentials, thirdUuid)
                .then { _, player ->
                    if (player.promptActivateAccount) {
                        // The flag is cleared before the player is stored, so the stored player
                        // does not ask for activation again.
                        PromptManager.promptActivateAccount(player.playerToken)
                            .then { _, _ ->
                                player.promptActivateAccount = false
                                currentPlayer = player
                                promise.resolve(player)
                            }.otherwise { _, error ->
                                promise.reject(error)
                            }
                    } else {
                        currentPlayer = player
                        promise.resolve(player)
                    }
                }.otherwise { _, error ->
                    if (error is AntiAddictionReason) {
                        // The anti-addiction prompt is shown first, and the login is then rejected
                        // with the original reason however the prompt ends.
                        PromptManager.promptAntiAddiction(error).eventually {
                            promise.reject(error)
                        }
                    } else {
                        promise.reject(error)
                    }
                }
            promise
        }
    }

    /**
     * Builds a GameRole from the arguments and assigns it to currentGameRole, which triggers
     * onGameRoleChange. serverType is UNSET unless given.
     */
    public fun setGameRole(
        roleID: String,
        roleName: String,
        serverID: String,
        serverName: String,
        serverType: GameRole.ServerType = GameRole.ServerType.UNSET,
        level: Int,
        vipLevel: Int,
        coins: Int,
    ) {
        val role =
            GameRole(roleID = roleID, serverID = serverID).apply {
                this.roleName = roleName
                this.serverName = serverName
                this.serverType = serverType
                this.level = level
                this.vipLevel = vipLevel
                this.coins = coins
            }

        currentGameRole = role
    }

    public fun fetchGameRoleList(): PromiseInterface<List<GameRole>> = enforceSdkThreadRun {
        ServiceManager.accountService.fetchGameRoleList()
    }

    public fun getHistoryAccounts(): PromiseInterface<Array<LoginHistory>> = enforceSdkThreadRun {
        ServiceManager.loginService.fetchLoginHistory()
    }

    /**
     * email and phone default to empty strings. Which one is used is left to the account service
     * and codeType.
     */
    public fun sendVerificationCode(
        email: String = "",
        phone: String = "",
        codeType: VerificationCodeType
    ): PromiseInterface<Boolean> = enforceSdkThreadRun {
        ServiceManager.accountService.sendVerificationCode(
            email = email,
            phone = phone,
            codeType = codeType
        )
    }

    /**
     * Returns the service promise and stores the returned player as currentPlayer when it
     * resolves.
     */
    public fun setPassword(
        verificationCode: String,
        codeType: VerificationCodeType,
        newPassword: String
    ): PromiseInterface<Player> = enforceSdkThreadRun {
        ServiceManager.accountService.setPassword(
            verificationCode = verificationCode,
            codeType = codeType,
            newPassword = newPassword
        ).also {
            it.then { _, player: Player -> currentPlayer = player }
        }
    }

    /**
     * Uses the same service call as setPassword but with old and new passwords. It returns the
     * Unit chain that stores the player.
     */
    public fun changePassword(oldPassword: String, newPassword: String): PromiseInterface<Unit> = enforceSdkThreadRun {
        ServiceManager.accountService.setPassword(

            oldPassword = oldPassword, newPassword = newPassword
        ).then { _, player: Player ->
            currentPlayer = player
        }
    }

    /**
     * A successful connect returns an updated player, which replaces currentPlayer.
     */
    public fun connect(platform: Platform, credentials: PlatformCredentials): PromiseInterface<Player> =
        enforceSdkThreadRun {
            ServiceManager.accountService.connect(platform, credentials).also {
                it.then { _, player: Player -> currentPlayer = player }
            }
        }

    public fun getFriends(accessToken: String, platform: SocialPlatform): PromiseInterface<Array<Friend>> = enforceSdkThreadRun {
        // Only Facebook and VK are routed. Any other platform rejects with "unrealized platform".
        when (platform) {
            SocialPlatform.FACEBOOK -> ServiceManager.thirdPartyService.facebookFriends(accessToken)
            SocialPlatform.VK -> ServiceManager.thirdPartyService.vkFriends(accessToken)
            else -> Promise.rejectedPromise(Throwable("unrealized platform"))
        }
    }

    public fun fetchConnectedPlatforms(): PromiseInterface<Array<PlatformConnectionInfo>> =
        enforceSdkThreadRun {
            ServiceManager.accountService.fetchConnectedPlatforms()
        }

    public fun fetchTotalConnectPlatforms(): PromiseInterface<Array<PlatformConnectionInfo>> =
        enforceSdkThreadRun {
            ServiceManager.accountService.fetchTotalConnectPlatforms()
        }

    /**
     * Returns an empty string when there is no remote config or no dynamic terms.
     */
    public fun getAgreement(type: AgreementType) = remoteGameConfig?.dynamicTerms?.agreement(type) ?: ""

    /**
     * Waits for init, then starts the subscription. The returned promise resolves right after the
     * call is made and does not wait for the subscription's result.
     */
    public fun subscribe(
        type: SubscribeType = SubscribeType.FIREBASE,
        deviceToken: String
    ): PromiseInterface<Unit> = runWhenInitialized {
        ServiceManager.accountService.subscribe(type, deviceToken)
        Promise.resolvedPromise(Unit)
    }

    /**
     * Handles every assignment to currentPlayer. It compares the old player with the new one
     * before side effects run, so the old value is captured before Globals is overwritten.
     */
    private fun onPlayerChange(newPlayer: Player?) {
        if (newPlayer == null) return

        // This local shadows the property and holds the previous player. Reading the property
        // after the next line would give the new one.
        val currentPlayer = currentPlayer
        Globals.currentPlayer = newPlayer

        if (currentPlayer != null) {
            // A different playerId counts as an account switch. Clearing the role runs
            // onGameRoleChange with null, the anti-addiction state is reset, and listeners get
            // both players.
            if (currentPlayer.playerId != newPlayer.playerId) {
                currentGameRole = null
                AntiAddictionListener.resetStatus()
                backgroundEvents.playerSwitched.notify(
                    PlayerSwitchedEvent(
                        oldPlayer = currentPlayer,
                        newPlayer = newPlayer
                    )
                )
            }
            // same player token refresh
            if (currentPlayer.playerId == newPlayer.playerId && currentPlayer.playerToken != newPlayer.playerToken) {
                // Same playerId but a new token is only a token refresh. A switch and a refresh
                // can never both fire.
                backgroundEvents.tokenRefresh.notify(TokenRefreshEvent(token = newPlayer.playerToken))
            }
        } else {
            // With no previous player this is the first login, reported to the engine instead of a
            // switch event.
            engine.firstLoginSuccess(newPlayer)
        }

        // Runs for every non-null player, new or the same.
        AccountUpdateListener.reloadData()

        // Check anti addiction data
        AntiAddictionListener.checkDataOnLoginSuccess(newPlayer.antiAddiction)

        // Persists the new player's token data on every change, including plain refreshes.
        engine.persistentStorage.set("token_data", newPlayer.tokenData.toString())
    }

    /**
     * Does nothing when the language is unchanged. Otherwise it stores it, then force-refreshes
     * phone area codes, re-subscribes, clears language-bound caches and fetches news.
     */
    private fun onCurrentLanguageChange(newLanguage: Language) {
        val serviceManager = ServiceManager
        if (currentLanguage != newLanguage) {
            Globals.currentLanguage = newLanguage
            serviceManager.udpService.fetchPhoneAreaCode(forceRefreshCache = true)
            serviceManager.accountService.reSubscribe()
            CacheDataManager.resetDataOnLanguageChange()
            serviceManager.noticeService.fetchNews()
        }
    }

    /**
     * Runs on every role assignment, including null from a player switch. The role is stored and
     * logged, and stored remote notifications are logged and then cleared.
     */
    private fun onGameRoleChange(newGameRole: GameRole?) {
        Globals.currentGameRole = newGameRole

        // log update game role information
        trackingKit.logUpdateRole(newGameRole)

        // log notifications that received
        RemoteNotifications.readNotifications()?.forEach {
            // Each stored notification is logged as its own event with priority 1 and the
            // notification map as parameters.
            trackingKit.logEvent(
                eventName = "sdk_received_notification",
                params = it, priority = 1
            )
        }
        RemoteNotifications.clearNotifications()

        // Purchase history is processed only for a role with both a non-empty roleID and a
        // non-empty serverID. A null or partial role skips it.
        if (newGameRole != null && newGameRole.roleID.isNotEmpty() && newGameRole.serverID.isNotEmpty()) {
            engine.paymentHandler.processingHistoryPurchases()
        }
    }

    public fun getPhoneAreaCode(filterText: String = ""): PromiseInterface<Array<PhoneAreaItem>> = enforceSdkThreadRun {
        ServiceManager.udpService.fetchPhoneAreaCode(filterText = filterText)
    }

    /**
     * Registers the two handlers under fixed names.
     */
    private fun installLogHandlers() {
        LoggerInterface.install("persistent-storage", PersistentStorageLogger())
        LoggerInterface.install("sandbox-logger", SandboxLogger())
    }

    public fun getHistoryOrders(): PromiseInterface<Array<PayOrder>> {
        return enforceSdkThreadRun {
            ServiceManager.paymentService.getHistoryOrders()
        }
    }

    public fun authenticationRealName(realName: String, socialNumber: String): PromiseInterface<AntiAddiction> {
        return enforceSdkThreadRun {
            ServiceManager.udpService.authenticationRealName(realName, socialNumber)
        }
    }

    /**
     * The payment calls below go straight to the payment service without waiting for init.
     */
    public fun purchase(
        paymentPackage: PaymentPackage,
        finishEvent: PurchaseEvent = PurchaseEvent.DELIVERED
    ): PromiseInterface<PurchaseResult> {
        return enforceSdkThreadRun {
            ServiceManager.paymentService.purchase(paymentPackage, finishEvent)
        }
    }

    public fun getPaymentPackages(): PromiseInterface<PackageSet> {
        return enforceSdkThreadRun {
            ServiceManager.paymentService.getPackages()
        }
    }

    /**
     * Looks up each requested id in the package list and keeps the order of productIds. Missing
     * ids are logged and skipped, so the list can be shorter than the input. The price is currency
     * and price joined with no space, for example currency "USD" and price "4.99" give "USD4.99".
     */
    public fun getDefaultStoreProducts(productIds: Array<String>): PromiseInterface<List<StoreProduct>> {
        return enforceSdkThreadRun {
            val promise = Promise<List<StoreProduct>>()
            ServiceManager.paymentService.getPackages().then { _, packageSet ->
                val result = mutableListOf<StoreProduct>()
                productIds.forEach { id ->
                    packageSet.packageList.find { it.productId == id }?.let { p ->
                        result += StoreProduct(
                            productId = p.productId,
                            price = "${p.payCurrency}${p.payPrice}",
                            desc = p.description,
                            source = StoreProduct.Source.DEFAULT
                        )
                    } ?: merror("Product id: $id not found")
                }
                promise.resolve(result)
            }.otherwise { _, error ->
                promise.reject(error)
            }
            promise
        }
    }

    public fun verifyOrder(order: PayOrder): PromiseInterface<VerifyStatus> {
        return enforceSdkThreadRun {
            ServiceManager.paymentService.doVerifyOrder(order)
        }
    }
    public fun verifyHuaweiOrder(order: PayOrder): PromiseInterface<VerifyStatus> {
        return enforceSdkThreadRun {
            ServiceManager.paymentService.verifyHuaweiOrder(order)
        }
    }

    /**
     * Passes a single user and message id. The timer in beginTimer uses the batch form of the same
     * call.
     */
    public fun verifyElmetiaReward(gameUserId: String, messageId: String) {
        return enforceSdkThreadRun {
            ServiceManager.accountService.verifyElmetiaReward(gameUserId, messageId)
        }
    }

    /**
     * Forwards the offline action and who is in charge to the UDP service. Nothing is returned.
     */
    public fun reportAntiAddictionOffline(actionType: ActionType, inChargeBy: InChargeBy) {
        return enforceSdkThreadRun {
            ServiceManager.udpService.reportAntiAddictionOfflineEvent(actionType, inChargeBy)
        }
    }

    /**
     * Used only by the cycle task in beginTimer. A verified player goes through the currentPlayer
     * setter, so token changes raise a token-refresh event.
     */
    private fun verifyToken(): PromiseInterface<Player> {
        return enforceSdkThreadRun {
            ServiceManager.loginService.verifyToken().also {
                it.then { _, player ->
                    currentPlayer = player
                }
            }
        }
    }

    public fun fetchNews() {
        return enforceSdkThreadRun {
            ServiceManager.noticeService.fetchNews()
        }
    }

    /**
     * Rejects with "User hasn't login" when no player is stored.
     */
    public fun reportPrivacyAcceptance(): PromiseInterface<Unit> = enforceSdkThreadRun {
        if (currentPlayer != null) {
            ServiceManager.accountService.reportPrivacyAcceptance()
        } else {
            Promise.rejectedPromise(Throwable("User hasn't login"))
        }
    }

    /**
     * Like reportPrivacyAcceptance, this needs a logged-in player and rejects otherwise.
     */
    public fun revokeAccountDeletion(): PromiseInterface<Unit> = enforceSdkThreadRun {
        if (currentPlayer != null) {
            ServiceManager.accountService.revokeAccountDeletion()
        } else {
            Promise.rejectedPromise(Throwable("User hasn't login"))
        }
    }

    /**
     * When no third-party tokens are loaded, options are returned for any ad name. When tokens
     * exist, the name must be a key of the admob map, otherwise null. A null extent becomes an
     * empty string.
     */
    public fun matchedADMobOptions(adName: String, extent: String?): ADMobOptions? {
        if (Globals.thirdPartyTokens !== null) {
            val admob = Globals.thirdPartyTokens?.admob
            if (admob == null || !admob.containsKey(adName)) return null
        }
        return ADMobOptions(adName, extent ?: "")
    }

    /**
     * Called once from initSuccess, after the remote config is stored, so the network-detect
     * settings read here come from the fetched config.
     */
    private fun beginTimer() {
        // Where an interval is given it is passed to the queue. Calls without one use the queue's
        // default.
        timerTaskQueue.addCycleTask(30) { trackingHelper.doRecording() }
        timerTaskQueue.addCycleTask { AntiAddictionListener.doRecording(10) }
        timerTaskQueue.addCycleTask(300) { AntiAddictionListener.doLogActive() }
        timerTaskQueue.addCycleTask { verifyToken() }
        // Random.nextInt(15, 30) gives 15 to 29, so the news interval is between 900 and 1740
        // seconds, chosen once per call.
        val randomTime = (Random.nextInt(15, 30) * 60).also {
            mdebug("timer random time: $it s")
        }
        timerTaskQueue.addCycleTask(randomTime) { fetchNews() }
        timerTaskQueue.addCycleTask { trackingHelper.doEventConsumer() }
        timerTaskQueue.addCycleTask {
            ServiceManager.accountService.verifyElmetiaReward(isBatch = true)
        }

        // Ping and traceroute tasks are added only when the config allows them, each at its
        // configured frequency. Without a config neither is added.
        remoteGameConfig?.networkDetectConfig?.let { detectConfig ->
            if (detectConfig.pingAllowed) {
                timerTaskQueue.addCycleTask(detectConfig.pingFrequency) {
                    trackingKit.logNetworkDetectPing()
                }
            }
            if (detectConfig.tracerouteAllowed) {
                timerTaskQueue.addCycleTask(detectConfig.tracerouteFrequency) {
                    trackingKit.logNetworkDetectTraceroute()
                }
            }
        }
        // Starts the queue only after every task is registered.
        timerTaskQueue.execute()
    }

    /**
     * Calls the account service directly, with no init gate.
     */
    public fun activateAccount(playerToken: String): PromiseInterface<Boolean> {
        return ServiceManager.accountService.activateAccount(playerToken)
    }

    /**
     * Reads the JSON cached by cacheConsentModeStatus. It returns null when nothing is stored or
     * decoding fails; failures are logged, not thrown.
     */
    public fun getConsentModeStatus(): ConsentModeStatus? {
        val status = engine.persistentStorage.get("consent_mode_status")
        return if (status.isNotEmpty()) {
            try {
                JSON.stableJSON.decodeFromString(ConsentModeStatus.serializer(), status).also {
                    mdebug("Get cached consent mode status: $it")
                }
            } catch (th: Throwable) {
                merror(th.message ?: th.toString())
                th.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    /**
     * Writes the four consent flags as a JSON object under the same key that getConsentModeStatus
     * reads. Encoding errors are logged and nothing is stored.
     */
    public fun cacheConsentModeStatus(consentModeStatus: ConsentModeStatus) {
        val statusMap = mapOf(
            "analyticsStorageGranted" to consentModeStatus.analyticsStorageGranted,
            "adStorageGranted" to consentModeStatus.adStorageGranted,
            "adUserDataGranted" to consentModeStatus.adUserDataGranted,
            "adPersonalizationGranted" to consentModeStatus.adPersonalizationGranted
        )

        try {
            statusMap.toJsonElement().toString().also {
                if (it.isNotEmpty()) {
                    mdebug("Cache consent mode status: $it")
                    engine.persistentStorage.set("consent_mode_status", it)
                }
            }
        } catch (th: Throwable) {
            merror(th.message ?: th.toString())
            th.printStackTrace()
        }
    }

    /**
     * Requires the login service to be a UdpBaseService, because the cast is unchecked by any test
     * here. It does not wait for init.
     */
    public fun senselessDeviceLogin(loginHistory: LoginHistory? = null): PromiseInterface<Player> {
        return (ServiceManager.loginService as UdpBaseService).senselessDeviceLogin(loginHistory)
    }

    /**
     * Passes the order id straight to the payment service, with no init gate.
     */
    public fun getOrderFullStatus(orderId: String): PromiseInterface<OrderFullStatus> {
        return ServiceManager.paymentService.getOrderFullStatus(orderId)
    }

    /**
     * Passes the purchase token, product id and order id straight to the payment service.
     */
    public fun consumeGoogleOrder(purchaseToken: String, productId: String, googleOrderId: String): PromiseInterface<Unit> {
        return ServiceManager.paymentService.consumeGoogleOrder(purchaseToken, productId, googleOrderId)
    }
}
