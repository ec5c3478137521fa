package cn.torsavio.albedor

import cn.torsavio.albedor.entities.ADMobOptions
import cn.torsavio.albedor.entities.ActionType
import cn.torsavio.albedor.entities.AgreementType
import cn.torsavio.albedor.entities.ClientInfo
import cn.torsavio.albedor.entities.ConsentModeStatus
import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.entities.InChargeBy
import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.entities.LocalGameConfig
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.PlatformCredentials
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.entities.RemoteGameConfig
import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.entities.SocialPlatform
import cn.torsavio.albedor.entities.SubscribeType
import cn.torsavio.albedor.entities.SurveyList
import cn.torsavio.albedor.entities.toJsonElement
import cn.torsavio.albedor.events.PlayerSwitchedEvent
import cn.torsavio.albedor.events.TokenRefreshEvent
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.globals.Language
import cn.torsavio.albedor.logging.LoggerInterface
import cn.torsavio.albedor.logging.PersistentStorageLogger
import cn.torsavio.albedor.logging.SandboxLogger
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.manager.CacheDataManager
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.mp.enforceSdkThreadRun
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PurchaseEvent
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.prompt.PromptManager
import cn.torsavio.albedor.tasking.SequentialTaskQueue
import cn.torsavio.albedor.tasking.TimerTaskQueue
import cn.torsavio.albedor.tracking.AccountUpdateListener
import cn.torsavio.albedor.tracking.SdkTrackingHelper
import cn.torsavio.albedor.tracking.TrackingKit
import cn.torsavio.albedor.tracking.TrackingKit.TrackingConsumer
import cn.torsavio.albedor.udp.SandboxService
import cn.torsavio.albedor.utils.PlatformUtil
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.RemoteNotifications
import kotlin.random.Random

/**
 * the base game kit
 */
class BaseAlbeDor(
    val engine: AlbeDorEngineInterface
) {
    private var initialized = false

    private var initializing = false

    private var totalInitRetryTimes = 0

    private var postInitActionsQueued = false

    internal var maxRetryTimes = 3

    // global tracking kit
    val trackingKit: TrackingKit
        get() {
            return Globals.trackingKit
        }

    internal val trackingHelper: SdkTrackingHelper by lazy {
        SdkTrackingHelper(trackingKit)
    }

    internal val timerTaskQueue = TimerTaskQueue(engine.timer)

    val backgroundEvents: BackgroundEvents by lazy {
        BackgroundEvents()
    }

    var isDebug: Boolean
        get() = Globals.isDebug
        set(value) {
            Globals.isDebug = value
        }

    var remoteGameConfig: RemoteGameConfig?
        get() = Globals.remoteGameConfig
        set(value) {
            Globals.remoteGameConfig = value
        }

    val clientInfo: ClientInfo
        get() = Globals.clientInfo

    private val sandboxService: SandboxService by lazy {
        SandboxService(engine)
    }

    internal val postInitTaskQueue = SequentialTaskQueue()

    var currentPlayer: Player?
        get() {
            return Globals.currentPlayer
        }
        set(value) {
            onPlayerChange(value)
        }

    var currentGameRole: GameRole?
        get() {
            return Globals.currentGameRole
        }
        set(value) {
            onGameRoleChange(value)
        }

    var currentLanguage: Language
        get() {
            return Globals.currentLanguage
        }
        set(value) {
            onCurrentLanguageChange(value)
        }

    val loginPlatforms: Array<RevealedPlatform>
        get() {
            return PlatformUtil.loginPlatforms
        }

    val tipsNumber: Int
        get() {
            return CacheDataManager.tipsNumber
        }

    val surveyList: SurveyList?
        get() {
            return CacheDataManager.surveyList
        }

    /**
     * the money has been purchased
     */
    var purchasedReachedLevelMoney: Double
        get() {
            return Globals.purchasedReachedLevelMoney
        }
        set(value) {
            mdebug("set purchasedReachedLevelMoney: $value")
            Globals.purchasedReachedLevelMoney = value
        }

    /**
     * the base's constructor with the local game config
     * @param engine the game engine
     * @param localGameConfig the local configuration of the game
     */
    constructor(engine: AlbeDorEngineInterface, localGameConfig: LocalGameConfig) : this(engine) {
        // setup services
        ServiceManager.setupServices(engine)
        // update prompt manager's engine
        PromptManager.gameEngine = engine
        // init globals data
        Globals.gameEngine = engine
        Globals.isSandBox = localGameConfig.isSandbox
        Globals.currentLanguage = localGameConfig.lang
        // This assigns the getter's own value, which reads Globals.currentGameRole, so the line
        // writes the global back to itself.
        Globals.currentGameRole = currentGameRole
        localGameConfig.enableSandboxLogCollect?.let {
            Globals.enableSandboxLogCollect = it
        }
        // Log handlers are installed last, after Globals.sandBox and enableSandboxLogCollect are
        // set, so the loggers see those values.
        installLogHandlers()
    }

    // region load remote config
    /**
     * fetch the configurations needed by the sdk one after another
     */
    private fun tryInitDoInit(kit: BaseAlbeDor): PromiseInterface<Unit> {
        val manager = ServiceManager
        // The steps run in order: third-party tokens are requested only after the remote config
        // task, and a failure of either rejects the whole sequence; the silent login that follows
        // reads that config and always resolves.
        return SequentialTaskQueue().run {
            kit.trackingHelper.logEvent("sdk_fetch_config_started")
            addAsyncTask(fetchRemoteConfigTask(manager, kit))
            addAsyncTask(fetchThirdPartyTokensTask(kit, manager))
            addAsyncTask(SilentLoginAction(kit, manager))
            execute()
        }
    }

    /**
     * handle when init successfully
     */
    internal fun tryInitSuccess(kit: BaseAlbeDor) {
        // initialized is set before the queued tasks run, so any runWhenInitialized call made from
        // inside a post-init task executes directly instead of being queued again.
        kit.initialized = true
        kit.trackingHelper.logEvent("sdk_initialize_done")
        // The cycle timers start only after a successful init, so periodic tracking, token checks
        // and news fetches never run against a kit without remote config.
        kit.beginTimer()
        kit.postInitTaskQueue.execute()
        kit.engine.sdkInitSuccess()
    }

    internal fun tryInitFailure(kit: BaseAlbeDor) {
        kit.initializing = false
        kit.totalInitRetryTimes++
    }

    /**
     * try to init and retry when init fail
     */
    internal fun tryInit(retryCount: Int = maxRetryTimes): PromiseInterface<Unit> {
        // A second call while an attempt is running is rejected at once rather than queued; the
        // flag is cleared only through tryInitFailure or by the success path, so callers never get
        // two concurrent fetch sequences.
        if (initializing) {
            return Promise.rejectedPromise(Throwable("SDK is in initializing"))
        }

        val pi = Promise<Unit>()
        initializing = true
        // The caller receives pi, not the inner promise, so the success and failure handlers
        // decide whether pi settles now or after a retry; retryCount is passed on so each retry
        // can count down from maxRetryTimes.
        tryInitDoInit(this).then(tryInitOnSuccess(pi, this)).otherwise(tryInitOnFailure(retryCount, this, pi))

        return pi
    }
    // endregion

    /**
     * run after game kit has been initialized. if there is no in configuration phrase, run task at once.
     * otherwise, start to config game kit and push tasks to post init task queue.
     */
    private fun <T> runWhenInitialized(block: () -> PromiseInterface<T>) = enforceSdkThreadRun {
        if (this.initialized) {
            block()
        } else {
            // Three states are handled here: initialized runs the block now, idle starts tryInit
            // and chains the block on its outcome, and initializing queues the block on
            // postInitTaskQueue, which tryInitSuccess drains.
            if (!initializing && !initialized) {
                val pi = Promise<T>()
                tryInit().then(runWhenInitializedOnSuccess(block, pi)).otherwise(runWhenInitializedOnFailure(pi))
                pi
            } else {
                // Tasks queued here run only when init succeeds; if every retry fails, they are
                // rejected with the last failure.
                postInitTaskQueue.addAsyncTask(block)
            }
        }
    }

    private fun setPostInitActions() = ServiceManager.run {
        postInitTaskQueue.addTask(udpService::processSessionHash)
        postInitTaskQueue.addTask { trackingKit.logNetworkDetectPing() }
        postInitTaskQueue.addTask { trackingKit.logNetworkDetectTraceroute() }
        postInitTaskQueue.addTask { trackingHelper.doRecording() }
        postInitTaskQueue.addTask(accountService::queryPrivacyAcceptanceStatus)
        postInitTaskQueue.addTask {
            enforceSdkThreadRun(accountService::reSubscribe)
        }
        postInitTaskQueue.addTask(paymentService::getGlobalPaymentChannels)
        postInitTaskQueue.addTask(accountService::queryAccountDeletionStatus)
        // handle returns
        postInitTaskQueue.addTask(paymentService::processAllInappRestore)
    }

    /**
     * init sdk
     */
    fun init(): PromiseInterface<Unit> = enforceSdkThreadRun {
        // The post-init actions are queued once, before the initializing check, so a call rejected
        // as "SDK is in initializing" still queues them and repeated calls add no other copy.
        if (!postInitActionsQueued) {
            postInitActionsQueued = true
            setPostInitActions()
        }

        if (initializing) {
            return@enforceSdkThreadRun Promise.rejectedPromise(Throwable("SDK is in initializing"))
        }

        trackingHelper.logEvent("sdk_initialize_started")

        return@enforceSdkThreadRun tryInit()
    }

    fun onFirstActivityCreated() {
        trackingHelper.logEvent("sdk_init_done")
        trackingKit.logChannel()
    }

    // region account
    /**
     * the setter of player instance
     * @property newPlayer the new player instance
     */
    private fun onPlayerChange(newPlayer: Player?) {
        // A null player is ignored, so this setter can never clear the current player.
        if (newPlayer == null) {
            return
        }

        val oldPlayer = Globals.currentPlayer
        Globals.currentPlayer = newPlayer
        // When there was no previous player the run branch below fires firstLoginSuccess;
        // otherwise only a changed playerId or a refreshed token for the same id raises an event.
        oldPlayer?.let {
            if (it.playerId != newPlayer.playerId) {
                // The role is reset through the setter, so the role update is also logged and
                // pending remote notifications are read and cleared for the switched player.
                currentGameRole = null
                AntiAddictionListener.resetStatus()
                backgroundEvents.playerSwitched.notify(
                    PlayerSwitchedEvent(
                        oldPlayer = it,
                        newPlayer = newPlayer
                    )
                )
            }

            // The same player with a new token is treated as a refresh, not a switch, so role and
            // anti-addiction state are kept.
            if (it.playerId == newPlayer.playerId && it.playerToken != newPlayer.playerToken) {
                backgroundEvents.tokenRefresh.notify(
                    TokenRefreshEvent(
                        token = newPlayer.playerToken
                    )
                )
            }
        } ?: run {
            engine.firstLoginSuccess(newPlayer)
        }

        AccountUpdateListener.reloadData()
        AntiAddictionListener.checkDataOnLoginSuccess(newPlayer.antiAddiction)
        // The token data is persisted on every non-null assignment, including reassignment of an
        // unchanged player.
        engine.persistentStorage.set("token_data", newPlayer.tokenData.toString())
    }

    private fun onCurrentLanguageChange(newLanguage: Language) {
        ServiceManager.run {
            // Assigning the same language is a no-op, so the area codes, subscriptions, cached
            // data and news are refetched only on a real change.
            if (Globals.currentLanguage != newLanguage) {
                Globals.currentLanguage = newLanguage
                // 重新拉取区号配置
                udpService.fetchPhoneAreaCode(true)
                // 重新拉取有关语言的数据
                accountService.reSubscribe()
                CacheDataManager.resetDataOnLanguageChange()
                // 重新拉取公告
                noticeService.fetchNews()
            }
        }
    }

    /**
     * run when game role has been changed
     * @property newGameRole the new game role instance
     */
    private fun onGameRoleChange(newGameRole: GameRole?) {
        Globals.currentGameRole = newGameRole
        trackingKit.logUpdateRole(newGameRole)
        // A null result from readNotifications skips logging, but the notifications are cleared
        // either way.
        RemoteNotifications.readNotifications()?.forEach {
            trackingKit.logEvent("sdk_received_notification", it, TrackingConsumer.MDATA)
        }
        RemoteNotifications.clearNotifications()
    }

    private fun beginTimer() {
        // 30s 执行一次埋点
        timerTaskQueue.addCycleTask(30) {
            trackingHelper.doRecording()
        }

        timerTaskQueue.addCycleTask(task = beginTimerTask2())

        // 每5分钟更换一下用户的channel
        timerTaskQueue.addCycleTask(300, beginTimerTask3())

        // token refresh
        timerTaskQueue.addCycleTask {
            verifyToken()
        }

        // 每隔一段时间刷新公告数据
        val randomInterval = Random.nextInt(15, 30) * 60
        mdebug("timer random time: $randomInterval s")
        timerTaskQueue.addCycleTask(randomInterval) {
            fetchNews()
        }

        // 处理消息
        timerTaskQueue.addCycleTask {
            trackingHelper.doEventConsumer()
        }

        timerTaskQueue.addCycleTask(task = beginTimerTask7())

        // 网络相关检测部分
        remoteGameConfig?.networkDetectConfig?.let {
            if (it.pingAllowed) {
                timerTaskQueue.addCycleTask(it.pingFrequency) { trackingKit.logNetworkDetectPing() }
            }
            if (it.tracerouteAllowed) {
                timerTaskQueue.addCycleTask(it.tracerouteFrequency) { trackingKit.logNetworkDetectTraceroute() }
            }
        }

        // All cycle tasks must be added before execute is called here.
        timerTaskQueue.execute()
    }

    // endregion

    // login
    /**
     * try to login
     * @return the success promise if success or rejected promise when failed
     */
    fun login(
        isSwitchEnforced: Boolean = false,
        isLoginEnforced: Boolean = false
    ): PromiseInterface<Player> {
        return runWhenInitialized(loginTask(isSwitchEnforced, isLoginEnforced, this))
    }

    fun loginForPlatform(
        platform: Platform,
        credentials: PlatformCredentials,
        thirdUuid: String? = ""
    ): PromiseInterface<Player> {
        return runWhenInitialized(loginForPlatformTask(platform, credentials, thirdUuid ?: "", this))
    }

    /**
     * set the current game role by the given role data
     */
    fun setGameRole(
        roleID: String,
        roleName: String,
        serverID: String,
        serverName: String,
        serverType: GameRole.ServerType = GameRole.ServerType.UNSET,
        level: Int,
        vipLevel: Int,
        coins: Int
    ) {
        currentGameRole = GameRole(roleID = roleID, serverID = serverID).apply {
            this.roleName = roleName
            this.serverName = serverName
            this.serverType = serverType
            this.level = level
            this.vipLevel = vipLevel
            this.coins = coins
        }
    }

    /**
     * facility to update current player data
     */
    private fun verifyToken() = enforceSdkThreadRun {
        // The token promise is returned unchanged; verifyTokenOnSuccess is attached as a side
        // handler, so callers still see the raw verify result.
        ServiceManager.loginService.verifyToken()
            .also { it.then(verifyTokenOnSuccess(this)) }
    }
    // endregion

    // region notice
    fun fetchNews() = enforceSdkThreadRun(fetchNewsTask())

    // endregion

    /**
     * connect a game circle account to other platform such as facebook or twitter.
     * @param platform the login platform will be connected and bond
     * @param credentials the platform credentials of a platform account
     */
    fun connect(
        platform: Platform,
        credentials: PlatformCredentials
    ): PromiseInterface<Player> = enforceSdkThreadRun(connectTask(platform, credentials, this))

    fun getFriends(accessToken: String, platform: SocialPlatform) =
        enforceSdkThreadRun(getFriendsTask(platform, accessToken))

    fun subscribe(
        type: SubscribeType = SubscribeType.FIREBASE,
        deviceToken: String
    ) = runWhenInitialized(subscribeTask(type, deviceToken))

    fun reportPrivacyAcceptance() = enforceSdkThreadRun {
        // Without a logged-in player the call is rejected locally and no request is sent.
        currentPlayer?.let {
            ServiceManager.accountService.reportPrivacyAcceptance()
        } ?: Promise.rejectedPromise<Unit>(Throwable("User hasn't login"))
    }

    fun revokeAccountDeletion() = enforceSdkThreadRun {
        currentPlayer?.let {
            ServiceManager.accountService.revokeAccountDeletion()
        } ?: Promise.rejectedPromise<Unit>(Throwable("User hasn't login"))
    }

    fun getHistoryAccounts() = enforceSdkThreadRun(getHistoryAccountsTask())

    fun fetchGameRoleList() = enforceSdkThreadRun(fetchGameRoleListTask())

    /**
     * send verification code to user's contact which determined by the arguments.
     * @param email the email to which the code will send to
     * @param phone the phone number to which the code will send to
     * @param codeType the kind of verification code
     * @return promise with the result while success or there will be an issued during the operation
     */
    fun sendVerificationCode(
        email: String? = "",
        phone: String? = "",
        codeType: VerificationCodeType
    ) = enforceSdkThreadRun(sendVerificationCodeTask(email, phone, codeType))

    /**
     * set the password to access the account
     * @param verificationCode the verification code had been got
     * @param newPassword the new password
     * @return the new player instance if success or throwable when fail
     */
    fun setPassword(
        verificationCode: String,
        codeType: VerificationCodeType,
        newPassword: String
    ) = enforceSdkThreadRun(setPasswordTask(verificationCode, codeType, newPassword, this))

    fun changePassword(oldPassword: String, newPassword: String) =
        enforceSdkThreadRun(changePasswordTask(oldPassword, newPassword, this))

    fun fetchConnectedPlatforms() = enforceSdkThreadRun(fetchConnectedPlatformsTask())

    fun fetchTotalConnectPlatforms() = enforceSdkThreadRun(fetchTotalConnectPlatformsTask())

    fun verifyOrder(order: PayOrder) = enforceSdkThreadRun(verifyOrderTask(order))

    /**
     * verify Huawei orders separately
     * @param order
     */
    fun verifyHuaweiOrder(order: PayOrder) = enforceSdkThreadRun(verifyHuaweiOrderTask(order))

    // region payment

    /**
     * purchase game product request
     * @param paymentPackage the product
     * @param finishEvent the event at which the purchase is regarded as finished
     * @return promise filling [PurchaseResult] if success or reject [Throwable] when failed
     */
    fun purchase(
        paymentPackage: PaymentPackage,
        finishEvent: PurchaseEvent = PurchaseEvent.DELIVERED
    ) = enforceSdkThreadRun(purchaseTask(paymentPackage, finishEvent))

    fun getPaymentPackages() = enforceSdkThreadRun(getPaymentPackagesTask())

    /**
     * send elmetia reward verification information to the server
     */
    fun verifyElmetiaReward(
        gameUserId: String,
        messageId: String
    ) = enforceSdkThreadRun(verifyElmetiaRewardTask(gameUserId, messageId))
    // endregion

    // region consent-mode
    enum class VerificationCodeType(val typeName: String) {
        EMAIL_CONNECT("albedor-email-connect"),
        PHONE_CONNECT("albedor-phone-connect"),
        EMAIL_LOGIN("albedor-email-login"),
        PHONE_LOGIN("albedor-phone-login"),
    }
    fun getConsentModeStatus(): ConsentModeStatus? {
        // An empty stored value means nothing has been cached yet and yields null, as does a value
        // that fails to decode.
        val cached = engine.persistentStorage.get("consent_mode_status") ?: ""
        return if (cached.isNotEmpty()) {
            try {
                val status = JSON.stableJSON.decodeFromString(ConsentModeStatus.serializer(), cached)
                mdebug("Get cached consent mode status: $status")
                status
            } catch (e: Throwable) {
                merror(e.message ?: e.toString())
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    fun cacheConsentModeStatus(consentModeStatus: ConsentModeStatus) {
        try {
            // The four flags are written under the ConsentModeStatus property names, so the map
            // keys must match that type's serialized names for getConsentModeStatus to read them
            // back.
            val statusMap: Map<String, Any?> = mapOf(
                "analyticsStorageGranted" to consentModeStatus.analyticsStorageGranted,
                "adStorageGranted" to consentModeStatus.adStorageGranted,
                "adUserDataGranted" to consentModeStatus.adUserDataGranted,
                "adPersonalizationGranted" to consentModeStatus.adPersonalizationGranted,
            )
            val statusStr = statusMap.toJsonElement().toString()
            // An empty string is never stored, so a stored value is never the empty value that
            // getConsentModeStatus treats as absent.
            if (statusStr.isNotEmpty()) {
                mdebug("Cache consent mode status: $statusStr")
                engine.persistentStorage.set("consent_mode_status", statusStr)
            }
        } catch (e: Throwable) {
            merror(e.message ?: e.toString())
            e.printStackTrace()
        }
    }
    // endregion

    // region misc
    /***
     * get user agreement , privacy terms, etc
     * @return the agreement text, or an empty string when it is not configured
     */
    fun getAgreement(type: AgreementType) = Globals.remoteGameConfig?.dynamicTerms?.agreement(type)
        ?: ""

    /**
     * get all phone area code configs
     * @return the phone areas which wrapped in promise while succeeded or error
     */
    fun getPhoneAreaCode(filterText: String = "") =
        enforceSdkThreadRun(getPhoneAreaCodeTask(filterText))

    /**
     * install the log handlers
     */
    private fun installLogHandlers() {
        LoggerInterface.install("persistent-storage", PersistentStorageLogger())
        LoggerInterface.install("sandbox-logger", SandboxLogger())
    }

    /**
     * get remote history orders from service asynchronously
     * @return the array of [PayOrder] in a promise while succeeded
     */
    fun getHistoryOrders() = enforceSdkThreadRun(getHistoryOrdersTask())

    /**
     * request to authentication real name. including real name and social number
     * @param realName the real name
     * @param socialNumber the social number
     */
    fun authenticationRealName(realName: String, socialNumber: String) =
        enforceSdkThreadRun(authenticationRealNameTask(realName, socialNumber))

    fun reportAntiAddictionOffline(
        actionType: ActionType,
        inChargeBy: InChargeBy
    ) = enforceSdkThreadRun(reportAntiAddictionOfflineTask(actionType, inChargeBy))

    /**
     * Unlike the other account calls this does not go through enforceSdkThreadRun or wait for
     * initialization.
     */
    fun activateAccount(playerToken: String) =
        ServiceManager.accountService.activateAccount(playerToken)

    fun matchedADMobOptions(adName: String, extent: String?): ADMobOptions? {
        // Before third-party tokens are loaded every ad name gets options; once they are loaded,
        // only names present in the admob map do, and a null admob map yields null.
        return if (Globals.thirdPartyTokens != null) {
            if (Globals.thirdPartyTokens?.admob?.containsKey(adName) == true) {
                // A null extent becomes an empty string.
                ADMobOptions(adName, extent ?: "")
            } else null
        } else ADMobOptions(adName, extent ?: "")
    }
    // endregion
}
