/*
 * Gives the host game one entry point for login, payment, account binding, friends, sharing,
 * surveys, rewarded ads, permissions, screen recording and notifications. Most calls go straight
 * to AlbeDorBridge and return its PromiseInterface. Many entry points first log a sandbox event
 * through trackingKit, which skips logging when it is null. Several check currentPlayer first and
 * either return a rejected "not login" promise or return without doing anything. Language, player
 * and purchase-level state live in the bridge and are only read or written through here, so
 * preInitialize or initialize should run before the rest.
 */
package cn.torsavio.albedor.android

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.Uri

import cn.torsavio.albedor.BackgroundEvents
import cn.torsavio.albedor.WebURLKit
import cn.torsavio.albedor.android.activity.AlbeDorFragmentBindActivity
import cn.torsavio.albedor.android.activity.AlbeDorGetFriendsActivity
import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import cn.torsavio.albedor.android.activity.PermissionActivity
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.ClazzUtil
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.ElmeTiaUtil
import cn.torsavio.albedor.android.utils.LanguageUtil
import cn.torsavio.albedor.android.utils.PlugUtil
import cn.torsavio.albedor.android.utils.RewardedAdCallback
import cn.torsavio.albedor.android.utils.ShareKit
import cn.torsavio.albedor.android.utils.TiktokTracking
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.android.view.VideoFloatingEntry
import cn.torsavio.albedor.entities.AgreementType
import cn.torsavio.albedor.entities.ConnectPlatform
import cn.torsavio.albedor.entities.Friend
import cn.torsavio.albedor.entities.AlbeDorConfig
import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.entities.SdkChannelInfo
import cn.torsavio.albedor.entities.SdkReleaseInfo
import cn.torsavio.albedor.entities.ShareContent
import cn.torsavio.albedor.entities.SocialPlatform
import cn.torsavio.albedor.entities.StoreProductInfo
import cn.torsavio.albedor.entities.SurveyList
import cn.torsavio.albedor.globals.Language
import cn.torsavio.albedor.payment.entities.PackageSet
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.tracking.TrackingKit
import cn.torsavio.albedor.utils.ElmeTiaInterface
import cn.torsavio.albedor.utils.PlugInterface
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

import com.torsavio.sdk.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MarsAlbeDor {

    /**
     * Lazy, so the bridge value is read on first access and then cached for the life of the
     * process, even if the bridge later changes its field.
     */
    val backgroundEvents: BackgroundEvents? by lazy { AlbeDorBridge.backgroundEvents }

    val elmeTia: ElmeTiaInterface = ElmeTiaUtil()
    val plug: PlugInterface = PlugUtil()

    /**
     * Lazy like backgroundEvents; a null here turns every logSandboxEvent call in this object into
     * a no-op.
     */
    val trackingKit: TrackingKit? by lazy {  AlbeDorBridge.trackingKit }
    /**
     * Not lazy: captured from the bridge when MarsAlbeDor is first touched, so it reflects the
     * bridge state at that moment.
     */
    val tiktokTracking: TiktokTracking = AlbeDorBridge.tiktokTracking
    /**
     * Every read logs a "current_language" event, while writes go to the bridge without logging.
     */
    var currentLanguage: Language
        get() {
            trackingKit?.logSandboxEvent("current_language", mapOf(
                "currentLanguage" to AlbeDorBridge.currentLanguage.lang
            ))
            return AlbeDorBridge.currentLanguage
        }
        set(value) {
            AlbeDorBridge.currentLanguage = value
        }

    /**
     * Each read logs "get_player_info". That includes the login guards in showPlayerCenter,
     * switchAccount, connect, showSurvey, showRewardedAd and fetchConnectedPlatforms, so each
     * guarded call logs this event as well as its own.
     */
    val currentPlayer: Player?
        get() {
            trackingKit?.logSandboxEvent("get_player_info", null)
            return  AlbeDorBridge.baseAlbeDor?.currentPlayer
        }

    val releaseInfo: SdkReleaseInfo
        get() = SdkReleaseInfo

    /**
     * Holds no local copy; both directions pass straight through to the bridge field.
     */
    var purchasedReachedLevelMoney: Double
            get() = AlbeDorBridge.purchasedReachedLevelMoney
            set(value) {AlbeDorBridge.purchasedReachedLevelMoney = value }

    fun preInitialize(application: Application, isSandbox: Boolean = false, language: Language) {
        AlbeDorBridge.preInit(application, isSandbox, language)
    }

    fun initialize(application: Application,isSandbox: Boolean, language: Language,albeDorConfig: AlbeDorConfig? = null){
        AlbeDorBridge.init(application,isSandbox, language, albeDorConfig)
    }

    /**
     * Returns true only when an entry in runningAppProcesses has this process's pid and a name
     * equal to the package name. It returns false when the pid is not listed or belongs to a
     * differently named process. Every listed name is printed along the way.
     */
    private fun isCurrentProcess(application: Application): Boolean {
        val pid = android.os.Process.myPid()
        val mActivityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in mActivityManager.runningAppProcesses) {
            val name = appProcess.processName
            println("[AlbeDor]================$name")
            if (appProcess.pid == pid) {
                name?.let {
                    if (name == application.packageName) {
                        return true
                    }
                }
            }
        }
        println("[AlbeDor]================not found current process")
        return false
    }

    fun onFirstActivityCreated() {
        AlbeDorBridge.onFirstActivityCreated()
    }

    fun setDebug(isDebug: Boolean) {
        AlbeDorBridge.setDebug(isDebug)
    }


    /**
     * Without a logged-in player this returns before logging or opening anything, giving the
     * caller no signal.
     */
    fun showPlayerCenter(activity: Activity) {
        if (currentPlayer == null) return
        trackingKit?.logSandboxEvent("show_player_center", null)
        AlbeDorBridge.showPlayerCenter(activity)
    }

    fun showAgreement(type: AgreementType) {
        AlbeDorBridge.showAgreement(type)
    }

    fun showFloatingEntry(activity: Activity) {
        trackingKit?.logSandboxEvent("floating_entry_show", null)
        AlbeDorBridge.showFloatingEntry(activity)
    }

    fun hideFloatingEntry() {
        trackingKit?.logSandboxEvent("floating_entry_hide", null)
        AlbeDorBridge.hideFloatingEntry()
    }

    /**
     * The loading dialog is shown before the bridge call and cancelled in eventually, so it closes
     * on success and on failure; the safe call covers a null dialog.
     */
    fun login(activity: Activity): PromiseInterface<Player> {
        val dialog = ActivityUtil.showLoadingDialog(activity)
        val pi = AlbeDorBridge.login(activity, false)
        pi.eventually {
            dialog?.cancel()
        }
        return pi
    }

    /**
     * Same flow as login, except the bridge receives true for its second argument.
     */
    fun relogin(activity: Activity): PromiseInterface<Player> {
        val dialog = ActivityUtil.showLoadingDialog(activity)
        val pi = AlbeDorBridge.login(activity, true)
        pi.eventually {
            dialog?.cancel()
        }
        return pi
    }

    /**
     * Rejects at once when no player is logged in, without reaching the bridge.
     */
    fun switchAccount(): PromiseInterface<Player> {
        if (currentPlayer == null) {
            return Promise.rejectedPromise(Throwable("not login"))
        }
        return AlbeDorBridge.switchAccount()
    }

    /**
     * The log records the list's toString form, for example "[a, b]" for two ids.
     */
    fun fetchProductCatalog(productIds: List<String>): PromiseInterface<List<StoreProductInfo>> {
        trackingKit?.logSandboxEvent("fetch_product_catalog", mapOf(
            "productIds" to productIds.toString()
        ))
        return AlbeDorBridge.fetchProductCatalog(productIds)
    }

    fun getPaymentPackages(): PromiseInterface<PackageSet> {
        return AlbeDorBridge.getPackage()
    }

    fun purchase(productId: String,extensionParam: String?): PromiseInterface<PurchaseResult> {
        return AlbeDorBridge.purchase(productId, extensionParam)
    }

    /**
     * Binding runs in AlbeDorFragmentBindActivity, which supplies the returned promise; the guard
     * rejects before any event is logged.
     */
    fun connect(activity: Activity, platform: ConnectPlatform): PromiseInterface<Player> {
        if (currentPlayer == null) {
            return Promise.rejectedPromise(Throwable("not login"))
        }
        trackingKit?.logSandboxEvent("bind", mapOf(
            "platform" to platform.platform
        ))
        return AlbeDorFragmentBindActivity.bind(activity, platform)
    }

    /**
     * Uses ActivityUtil.currentActivity, not a caller-supplied activity. Facebook and VK reject
     * when that activity is null, and every other platform is rejected as unsupported.
     */
    fun fetchFriends(platform: SocialPlatform): PromiseInterface<List<Friend>>{
        trackingKit?.logSandboxEvent("fetch_friends", mapOf(
            "platform" to platform.platform
        ))
        return when(platform) {
            SocialPlatform.FACEBOOK -> {
                ActivityUtil.currentActivity?.run {
                    AlbeDorGetFriendsActivity.startSelf(this, SocialPlatform.FACEBOOK)
                } ?: Promise.rejectedPromise(Throwable("current activity is null"))
            }
            SocialPlatform.VK -> {
                ActivityUtil.currentActivity?.run {
                    AlbeDorGetFriendsActivity.startSelf(this, SocialPlatform.VK)
                } ?: Promise.rejectedPromise(Throwable("current activity is null"))
            }
            else -> Promise.rejectedPromise(Throwable("Unsupported platform"))
        }
    }

    /**
     * Opens the feedback page in the SDK web activity, using the SUGGEST type and an empty second
     * argument.
     */
    fun showFeedback(activity: Activity) {
        trackingKit?.logSandboxEvent("show_feedback", null)
        AlbeDorWebActivity.startSelf(
            activity,
            WebURLKit.feedback(WebURLKit.FeedbackType.SUGGEST,"")
        )
    }

    fun showCustomerService(activity: Activity) {
        trackingKit?.logSandboxEvent("show_customer_service", null)
        AlbeDorWebActivity.startSelf(
            activity,
            WebURLKit.customerServiceUrl
        )
    }


    /**
     * The logged value may be null, but the return falls back to 0 when either baseAlbeDor or
     * tipsNumber is null.
     */
    fun getCustomerUnreadQuantity(): Int {
        trackingKit?.logSandboxEvent("customer_unread_quantity", mapOf(
            "unreadQuantity" to  AlbeDorBridge.baseAlbeDor?.tipsNumber
        ))
        return AlbeDorBridge.baseAlbeDor?.tipsNumber ?: 0
    }

    /**
     * Does nothing when there is no player, no baseAlbeDor or no remoteGameConfig. When surveys
     * are disallowed, a localized toast is shown on the current activity instead of opening the
     * page.
     */
    fun showSurvey(activity: Activity, extensionParam: String?) {
        if (currentPlayer == null) return
        trackingKit?.logSandboxEvent("show_survey", mapOf(
            "extensionParam" to extensionParam
        ))
        AlbeDorBridge.baseAlbeDor?.let {
            it.remoteGameConfig?.let {remoteGameConfig ->
                if (!remoteGameConfig.isSurveyAllowed) {
                    // This local shadows the activity parameter only inside this block; the
                    // startSelf call below still receives the parameter.
                    var activity = ActivityUtil.currentActivity
                    activity?.let {
                        ToastUtil.showL(LanguageUtil.attachBaseContext(it.getBaseContext()).getString(R.string.albedor_function_not_on))
                    }
                    return
                }
                // A null extensionParam is turned into an empty string before the survey URL is
                // built.
                AlbeDorWebActivity.startSelf(
                    activity,
                    WebURLKit.surveyUrl(extensionParam ?: "")
                )
            }
        }

    }

    fun getSurveyList(): SurveyList? {
        trackingKit?.logSandboxEvent("survey_list", null)
        return AlbeDorBridge.baseAlbeDor?.surveyList
    }

    fun getSdkChannelInfo(): SdkChannelInfo {
        trackingKit?.logSandboxEvent("get_sdk_channel_info", null)
        return SdkChannelInfo
    }

    /**
     * An empty array is rejected before anything is logged.
     */
    fun share(activity: Activity, shareContents: Array<ShareContent>): PromiseInterface<Unit> {
        if (shareContents.isEmpty()) {
            return Promise.rejectedPromise(Throwable("shareContents cannot be empty"))
        }
        // Log entries are keyed by platform name, so when two contents share a platform only the
        // later one appears in the log, though ShareKit still receives the whole array.
        trackingKit?.logSandboxEvent("share", mutableMapOf<String, String>().apply {
            shareContents.forEach {
                put(it.platform.platform, it.toString())
            }
        })
        return ShareKit.share(activity, shareContents)
    }

    fun setGameRole(
        roleID: String,
        roleName: String,
        serverID: String,
        serverName: String,
        serverType: GameRole.ServerType,
        level: Int,
        vipLevel: Int,
        coins: Int
    ) {
        // When baseAlbeDor is null the role is not stored, yet the TikTok create-role event on the
        // next line is still sent.
        AlbeDorBridge.baseAlbeDor?.setGameRole(roleID,roleName, serverID, serverName, serverType, level, vipLevel, coins)
        tiktokTracking.trackCreateRoleEvent(roleID,level)
    }

    /**
     * Returns silently without a player and never invokes the callback in that case.
     */
    fun showRewardedAd(adName: String,extensionParam: String?, callback: RewardedAdCallback) {
        if (currentPlayer == null) return
        trackingKit?.logSandboxEvent("show_rewarded_ad", mapOf(
            "adName" to adName,
            "extensionParam" to extensionParam,
        ))
        // The AdMob support class is resolved by name at runtime
        ClazzUtil.invokeStaticMethod(
            "cn.torsavio.albedor.support.AdmobUtil\$Companion",
            "createAndLoadRewardedAd",
            arrayOf(adName,extensionParam, ActivityUtil.currentActivity, callback),
            arrayOf(String::class.java,String::class.java,Activity::class.java,
                RewardedAdCallback::class.java)
        )

    }

    fun fetchGameRoleList():PromiseInterface<List<GameRole>>{
        return AlbeDorBridge.fetchGameRoleList()
    }

    /**
     * Note the reorder: content is passed before isGuide to PermissionActivity.startSelf.
     */
    fun requestPermission(
        activity: Activity,
        permission: Array<String>,
        isGuide: Boolean =true,
        content:Array<String> = emptyArray()
    ): PromiseInterface<Unit>{
        return PermissionActivity.startSelf(activity,permission,content,isGuide)
    }

    fun showScreenRecord(activity: Activity) {
        // A fresh scope on the main dispatcher lets this be called from any thread, while the view
        // work still runs on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            VideoFloatingEntry.show(activity)
        }
    }

    fun hideScreenRecord() {
        CoroutineScope(Dispatchers.Main).launch {
            VideoFloatingEntry.hide()
        }
    }

    /**
     * Display the app store rating prompt
     * @param inApp 是否是应用内查看评论
     */
    fun showAppReview(inApp: Boolean) {
        AlbeDorBridge.showAppReview(inApp)
    }

    fun showAppDetail() {
        AlbeDorBridge.showAppDetail()
    }

    /**
     * Adapts the bridge result: each connected-platform info is mapped to its platform field,
     * keeping order, so two infos give a two-item list. Errors from the bridge are forwarded
     * as-is.
     */
    fun fetchConnectedPlatforms(): PromiseInterface<List<RevealedPlatform>> {
        if (currentPlayer == null) return Promise.rejectedPromise(Throwable("not login"))
        val promise = Promise<List<RevealedPlatform>>()
        val baseAlbeDor = AlbeDorBridge.baseAlbeDor
        if (baseAlbeDor != null) {
            baseAlbeDor.fetchConnectedPlatforms()
                .then { infos ->
                    val list = infos.map {
                        it.platform
                    }
                    promise.resolve(list)
                }
                .otherwise { error ->
                    promise.reject(error)
                }
        } else {
            // Reached only when a player exists but baseAlbeDor is null.
            promise.reject(Throwable("albedor sdk not init"))
        }

        return promise
    }

    // 通用通知处理方法

    /**
     * 处理 MainActivity 的通知数据
     * @param mainActivity MainActivity 实例
     */
    fun handleMainActivityNotification(mainActivity: Activity) {
        // Passes null as the first argument and the activity as the second, unlike the Firebase
        // path, which passes only the message data.
        AlbeDorBridge.handleNotification(null, mainActivity)
    }
    
    /**
     * 处理 Firebase 回调的通知数据
     * @param messageData Firebase Cloud Messaging 的 data
     */
    fun handleFirebaseReceivedNotification(messageData: Map<String, String>) {
        AlbeDorBridge.handleNotification(messageData)
    }
    
    /**
     * 处理 DeepLink 事件
     * @param data DeepLink URI
     */
    fun handleDeepLink(data: Uri?) {
        // A null URI is forwarded unchanged; any null handling is left to the bridge.
        AlbeDorBridge.handleDeepLink(data)
    }
}
