/*
 * Wires the platform-independent AlbeDorCore into an Android app and exposes its features as one
 * process-wide singleton. preInit, or init when preInit was skipped, must run first. It prepares
 * MMKV storage, registers activity lifecycle callbacks, fills PackageSettings, starts the Adjust
 * and TikTok SDKs and only then builds AlbeDorCore. init then runs the core's own init and, once
 * that settles, starts features gated by the remote config. The lifecycle callbacks keep
 * currentActivity and a foreground counter up to date for the rest of the object. Most public
 * calls wrap a core promise in a fresh Promise, or return a rejected one, or do nothing when
 * albeDorCore is still null.
 */
package com.welviza.albedor.android.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustDeeplink
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig
import com.bumptech.glide.Glide
import com.welviza.albedor.BackgroundEvents
import com.welviza.albedor.AlbeDorCore
import com.welviza.albedor.android.activity.AlbeDorPaymentCallActivity
import com.welviza.albedor.android.activity.AlbeDorPersonalCenterActivity
import com.welviza.albedor.android.activity.AlbeDorWebActivity
import com.welviza.albedor.android.entity.PackageSettings
import com.welviza.albedor.android.utils.bridge.HuaweiBillingBridge
import com.welviza.albedor.android.utils.consent.ConsentManager
import com.welviza.albedor.entities.AgreementType
import com.welviza.albedor.entities.ConsentConfig
import com.welviza.albedor.entities.DeepLink
import com.welviza.albedor.entities.DeepLinkType
import com.welviza.albedor.entities.GameRole
import com.welviza.albedor.entities.LocalGameConfig
import com.welviza.albedor.entities.LoginHistory
import com.welviza.albedor.entities.Platform
import com.welviza.albedor.entities.PlatformCredentials
import com.welviza.albedor.entities.Player
import com.welviza.albedor.entities.RemoteGameConfig
import com.welviza.albedor.entities.SdkReleaseInfo
import com.welviza.albedor.entities.StoreProduct
import com.welviza.albedor.entities.TiktokBusinessConfig
import com.welviza.albedor.events.DeepLinkEvent
import com.welviza.albedor.globals.Language
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.logging.merror
import com.welviza.albedor.logging.minfo
import com.welviza.albedor.logging.mwarning
import com.welviza.albedor.payment.entities.PackageSet
import com.welviza.albedor.payment.entities.PaymentPackage
import com.welviza.albedor.payment.entities.PurchaseEvent
import com.welviza.albedor.payment.entities.PurchaseResult
import com.welviza.albedor.reasons.DevicePaymentEnvInvalidReason
import com.welviza.albedor.tracking.GAAnalytics
import com.welviza.albedor.tracking.TrackingKit
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface
import com.welviza.albedor.utils.toMap
import com.getkeepsafe.relinker.ReLinker
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Singleton bridge whose state is shared by every caller in the process; most members read through
 * albeDorCore, so they yield null or defaults until preInit has built it.
 */
object AlbeDorBridge {
    /**
     * Read from the core on every access, so it is null until the core has loaded a remote
     * configuration.
     */
    val remoteConfig: RemoteGameConfig?
        get() = albeDorCore?.remoteGameConfig
    /**
     * Assigned once in preInit; init only calls preInit while this is still null.
     */
    var albeDorCore: AlbeDorCore? = null
    var backgroundEvents: BackgroundEvents? = null
    var trackingKit: TrackingKit? = null
    var tiktokTracking: TiktokTracking? = null
    var currentActivity: Activity? = null
    /**
     * Holds SDK activities weakly so a finished activity can be collected; entries are removed
     * only by exitSdkActivity, and cleared references are skipped there.
     */
    private val activityList = ArrayList<WeakReference<Activity>>()
    /**
     * Guards initPrepare so MMKV initialization and callback registration happen only once, even
     * when both preInit and init are called.
     */
    private var initPrepared = false
    var application: Application? = null
    /**
     * Set true when the last started activity stops and false again on the next start, so it
     * reflects whether the app is in the background.
     */
    var isEnterBack = false
    var currentGameRole: GameRole?
        get() = albeDorCore?.currentGameRole
        set(gameRole) {
            albeDorCore?.currentGameRole = gameRole
        }
    /**
     * Keeps the chosen language while albeDorCore is null, so the getter below still answers
     * before initialization.
     */
    private var fallbackLanguage: Language = Language.ENGLISH
    var currentLanguage: Language
        get() = albeDorCore?.currentLanguage ?: fallbackLanguage
        set(language) {
            // Always recorded as the fallback; the core and the wrapped application context are
            // updated only when the core exists and the language actually changes.
            fallbackLanguage = language
            albeDorCore?.run {
                if (this.currentLanguage != language) {
                    this.currentLanguage = language
                    AlbeDorBridge.application?.let {
                        AlbeDorContextWrapper.wrap(it, language.lang)
                    }
                }
            }
        }
    var screenShotListenManager: ScreenShotListenManager? = null
    /**
     * Reads 0.0 and ignores writes until the core exists.
     */
    var purchasedReachedLevelMoney: Double
        get() = albeDorCore?.purchasedReachedLevelMoney ?: 0.0
        set(money) {
            albeDorCore?.purchasedReachedLevelMoney = money
        }
    var attribution: AdjustAttribution? = null

    /**
     * Starts at -1 to mark that no activity has started yet; after the first start it counts
     * started minus stopped activities.
     */
    private var foregroundCount = -1//前台统计
    private val albedorLifeMonitor = AlbedorLifeMonitor()

    /**
     * Becomes true only after init's completion callback finds screenshotShareAllowed in the
     * remote config.
     */
    val isInitializedScreenShot: Boolean
        get() = screenShotListenManager != null

    /**
     * Registered once from initPrepare; these callbacks drive currentActivity, the foreground
     * counter, the background and restore events and Adjust's session pause and resume.
     */
    private fun registerActivityLifecycleCallbacks() {
        application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                // The billing library's proxy activity never becomes the current activity
                val activityName = activity.localClassName
                // Only the first created activity is taken here; later activities become current
                // through onActivityResumed.
                if (currentActivity == null) {
                    if (!activityName.contains("com.android.billingclient.api.ProxyBillingActivity")) {
                        currentActivity = activity
                        mdebug("onActivityCreated " + activity.localClassName)
                    }
                }
                if (activityName.contains("com.welviza.albedor.android.activity")) {
                    // SDK activities are tracked so exitSdkActivity can finish them
                    activityList.add(WeakReference(activity))
                }
            }

            override fun onActivityStarted(activity: Activity) {
                // A count of 0 here means every activity had stopped, so the app is coming back
                // from the background.
                if (foregroundCount == 0) {
                    logEvent("sdk_restore", null, 1)
                }
                //アプリ起動後に作成された最初のアクティビティ
                if (foregroundCount == -1) {
                    foregroundCount = 0
                    PackageSettings.put("screen", "${DisplayUtil.getScreenWidth(activity)}*${DisplayUtil.getScreenHeight(activity)}")
                    logDevices(activity)
                    // Runs only on the first activity start, so unfinished payments are retried
                    // once per process.
                    startHandleIncompletePayment()
                }
                isEnterBack = false
                foregroundCount++
            }

            override fun onActivityResumed(activity: Activity) {
                // Adjust's session tracking is fed from every activity's resume and pause rather
                // than from a single main activity.
                Adjust.onResume()
                val activityName = activity.localClassName
                if (!activityName.contains("com.android.billingclient.api.ProxyBillingActivity")) {
                    currentActivity = activity
                    mdebug("onActivityResumed " + activity.localClassName)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                Adjust.onPause()
            }

            // Paired with the increment in onActivityStarted; reaching zero marks the moment the
            // whole app left the foreground.
            override fun onActivityStopped(activity: Activity) {
                foregroundCount--
                if (foregroundCount == 0) {
                    logEvent("sdk_enter_bg", null, 1)
                    isEnterBack = true
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Must run before anything that uses MMKV or relies on currentActivity, which is why preInit
     * calls it first.
     */
    private fun initPrepare(application: Application) {
        if (initPrepared) {
            minfo("initPrepare already called")
            return
        }
        initPrepared = true
        this.application = application
        // Load MMKV's native library through ReLinker, falling back to the default loader
        try {
            // Loads MMKV's native library through ReLinker; if that throws, the plain initialize
            // call below retries with the default loader.
            MMKV.initialize(application) { libName: String? -> ReLinker.loadLibrary(application, libName) }
        } catch (e: Exception) {
            merror("MMKV relink initialize error: $e")
            MMKV.initialize(application)
        }
        registerActivityLifecycleCallbacks()
    }

    /**
     * The order matters. PackageSettings is filled before the Adjust and TikTok setup that reads
     * keys from it, and the core is built last. backgroundEvents and trackingKit are copied only
     * after the core exists, so Adjust callbacks that fire earlier see a null trackingKit and skip
     * logging.
     */
    fun preInit(application: Application, isSandbox: Boolean, language: Language) {
        initPrepare(application)
        albedorLifeMonitor.onAlbeDorInitBefore(application)
        initPackageSettings(application)
        adjustInit(application, isSandbox)
        tiktokInit()
        initTiktokBusiness(application)
        // Replaces any existing core, so calling preInit twice discards the first AlbeDorCore and
        // its state.
        albeDorCore = AlbeDorCore(AlbeDorEngine(), LocalGameConfig(isSandbox, language))
        // Assigned after the core exists so the setter pushes the language into the core and
        // rewraps the application context.
        currentLanguage = language
        backgroundEvents = albeDorCore?.backgroundEvents
        trackingKit = albeDorCore?.trackingKit
    }

    /**
     * Safe to call after preInit. In that case only the language is updated, and the core is never
     * rebuilt.
     */
    fun init(application: Application, isSandbox: Boolean, language: Language) {
        // Runs before preInit; on a first init without preInit, albeDorCore is still null, so the
        // device_id_from_backup flag is not written on this call.
        restoreDeviceID(application)
        if (albeDorCore != null) {
            currentLanguage = language
        } else {
            preInit(application, isSandbox, language)
        }
        // Everything in this block waits for the core's init promise; if albeDorCore is null
        // nothing is scheduled.
        albeDorCore?.init()?.then {
            if (albeDorCore?.remoteGameConfig?.screenshotShareAllowed == true) {
                val manager = ScreenShotListenManager.newInstance(application)
                screenShotListenManager = manager
                manager?.startListen()
            }
            presentEUConsentIfNeed(application, language)
            albedorLifeMonitor.onAlbeDorInitCompleted(application)
            // Glide requests are started on the main thread; this only warms the cache for the
            // background image.
            CoroutineScope(Dispatchers.Main).launch {
                remoteConfig?.let {
                    Glide.with(application).load(it.gameStyleBackgroundURL).preload()
                }
            }
            // Comes last so the remote config flags are already loaded and currentActivity has had
            // time to be set by the lifecycle callbacks.
            initSupport()
        }
        // Called right after init() returns, without waiting for the then block above.
        albedorLifeMonitor.onAlbeDorInitLater(application)
    }

    /**
     * SharedPreferences にバックアップされたデバイスIDが存在し、現在のデバイスIDと異なる場合はそれを復元します。
     * それ以外の場合は、現在のデバイスIDをバックアップとして保存します。
     */
    private fun restoreDeviceID(application: Application) {
        // The backup lives in plain SharedPreferences, separate from MMKV and PackageSettings, so
        // it can outlive data kept in those stores.
        val sp: SharedPreferences = application.getSharedPreferences("albedor_backup_prefs", Context.MODE_PRIVATE)
        val backupDeviceId = sp.getString("device_id", null)
        // Records once, as 1 or 0, whether a usable backup ID existed when the flag was first
        // written; a non-empty stored flag is never overwritten.
        albeDorCore?.let { coreService ->
            val hasRestore = coreService.engine.persistentStorage.get("device_id_from_backup")
            if (hasRestore.isEmpty()) {
                if (backupDeviceId != null && backupDeviceId.isNotEmpty()) {
                    coreService.engine.persistentStorage.set("device_id_from_backup", "1")
                } else {
                    coreService.engine.persistentStorage.set("device_id_from_backup", "0")
                }
            }
        }
        val deviceId = PackageSettings.get("deviceId")
        // Example: no backup, or a backup equal to the current ID, writes the current ID as the
        // new backup. A backup "A" with current ID "B" replaces PackageSettings' deviceId with "A"
        // and leaves the backup as it is.
        if (backupDeviceId == null || backupDeviceId.isEmpty() || backupDeviceId == deviceId) {
            minfo("no backup device id: $deviceId, backupDeviceId: $backupDeviceId")
            sp.edit().putString("device_id", PackageSettings.getDeviceId(application)).apply()
        } else {
            minfo("restore backup device id: $backupDeviceId")
            PackageSettings.put("deviceId", backupDeviceId)
        }
    }

    fun logEvent(eventName: String, parameters: Map<String, Any>?, consumer: Int) {
        doLogEvent(eventName, parameters, consumer)
    }

    fun onFirstActivityCreated() {
        albeDorCore?.onFirstActivityCreated()
    }

    /**
     * SDKログイン
     *
     * @param activity 当前页面Activity
     */
    fun login(activity: Activity, isLoginEnforced: Boolean = false): PromiseInterface<Player> {
        if (albeDorCore == null) return Promise.rejectedPromise(Throwable("albedor sdk not init"))
        val promise = Promise<Player>()
        try {
            AlbeDorBridge.albeDorCore?.login(false, isLoginEnforced)?.takeDelegation(promise)
        } catch (e: Exception) {
            mwarning("AlbeDorBridge.login -> exception:" + e.message)
            // Rejects only while still pending, so an exception thrown after the core already
            // settled the promise cannot settle it a second time.
            if (promise.state === PromiseInterface.PromiseState.PENDING) {
                promise.reject(e)
            }
        }
        return promise
    }

    fun switchAccount(): PromiseInterface<Player> {
        val promise = Promise<Player>()
        try {
            // Passes true as the first login argument, which is the only difference from login;
            // isLoginEnforced keeps its default here.
            albeDorCore?.login(true)?.takeDelegation(promise)
        } catch (e: Exception) {
            mwarning("AlbeDorBridge.switchAccount -> exception:" + e.message)
            if (promise.state === PromiseInterface.PromiseState.PENDING) {
                promise.reject(e)
            }
        }
        return promise
    }

    /**
     * プラットフォームログイン
     *
     * @param activity  現在のページアクティビティ
     * @param platform  ログインプラットフォームのタイプ
     * @param platformCredential ログインプラットフォームのパラメータ
     */
    fun loginByPlatform(activity: Activity, platform: Platform, platformCredential: PlatformCredentials): PromiseInterface<Player> {
        val promise = Promise<Player>()
        try {
            albeDorCore?.loginForPlatform(platform, platformCredential)?.takeDelegation(promise)
        } catch (e: Exception) {
            mwarning("AlbeDorBridge.loginByPlatform -> exception:" + e.message)
            if (promise.state == PromiseInterface.PromiseState.PENDING) {
                promise.reject(e)
            }
        }
        return promise
    }

    /**
     * プレイヤーセンターの起動
     *
     * @param activity 当前页面Activity
     */
    fun showPlayerCenter(activity: Activity) {
        // Launched from the caller's activity with an explicit class intent, so no new-task flag
        // is needed.
        activity.startActivity(Intent().setClass(activity, AlbeDorPersonalCenterActivity::class.java))
    }

    /**
     * フローティングポイントエントリの表示
     *
     * @param activity 当前页面Activity
     */
    fun showFloatingEntry(activity: Activity) {
        GAAnalytics.INSTANCE.logEvent("FAB_show")
        // The FAB_show event is logged even when the remote config disables the button or is not
        // loaded yet; the view is shown only when ogButtonAllowed is true.
        if (remoteConfig?.ogButtonAllowed == true) {
            CoroutineScope(Dispatchers.Main).launch {
                FloatingEntryView.getInstance(activity).show()
            }
        }
    }

    /**
     * フローティングポイントエントリの非表示
     */
    fun hideFloatingEntry() {
        GAAnalytics.INSTANCE.logEvent("FAB_hide")
        // FloatingEntryView.getInstance is called without an activity here, so hiding relies on an
        // instance created by an earlier show.
        CoroutineScope(Dispatchers.Main).launch {
            FloatingEntryView.getInstance().hide()
        }
    }

    /**
     * Exceptions from tracking are logged and swallowed, so event logging never breaks the
     * lifecycle callbacks that call it.
     */
    private fun doLogEvent(key: String, properties: Map<String, Any?>?, type: Int) {
        try {
            albeDorCore?.trackingKit?.logEvent(key, properties, type)
        } catch (e: Exception) {
            mwarning("AlbeDorBridge.logEvent -> $key -> exception:" + e.message)
        }
    }

    private fun initPackageSettings(application: Application) {
        var packageInfo: PackageInfo
        var versionBuild: String
        // Android 13 and later use the PackageInfoFlags overload; older releases use the int flags
        // overload.
        packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            application.packageManager.getPackageInfo(application.packageName, PackageManager.PackageInfoFlags.of(0))
        else
            application.packageManager.getPackageInfo(application.packageName, 0)
        // On Android 9 and later longVersionCode is used because the int versionCode is deprecated
        // from that release.
        versionBuild = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            packageInfo.longVersionCode.toString()
        else
            packageInfo.versionCode.toString()
        // The app must define string resources game_code and store_code; when getIdentifier finds
        // none it returns 0, and getString then throws Resources.NotFoundException, which aborts
        // preInit.
        val resId = application.resources.getIdentifier("game_code", "string", application.packageName)
        val gameCode = application.getString(resId)
        val storeCode = application.getString(application.resources.getIdentifier("store_code", "string", application.packageName))
        PackageSettings.put("game_code", gameCode)
        // The store code is lowercased so later comparisons do not depend on how the resource is
        // capitalised.
        PackageSettings.put("store_code", storeCode.lowercase())
        PackageSettings.put("sdk_version", SdkReleaseInfo.version)
        PackageSettings.put("package_name", application.packageName)
        packageInfo.versionName?.let { PackageSettings.put("client_version", it) }
        PackageSettings.put("client_build_version", versionBuild)
        PackageSettings.put("deviceId", PackageSettings.getDeviceId(application))
        PackageSettings.put("os", "android")
        PackageSettings.put("idfa", "")
        PackageSettings.put("idfv", "")
        PackageSettings.put("manufacturer", Build.BRAND)
        PackageSettings.put("osVersion", Build.VERSION.RELEASE)
        PackageSettings.put("device_model", Build.MODEL)
        PackageSettings.put("device_brand", Build.BRAND)
        PackageSettings.put("androidId", PackageSettings.getAndroidId(application))
        val isRoot = ""
        PackageSettings.put("jailBreak", isRoot)
    }

    /**
     * 获取商品列表
     *
     * @param productIds 商品ids
     * @return 商品列表
     */
    fun fetchProductCatalog(productIds: List<String>): PromiseInterface<List<StoreProduct>> {
        // Empty IDs are dropped before any lookup, so they never reach the store or the default
        // catalog.
        val productIdsAble = productIds.filter { it.isNotEmpty() }
        // The returned promise settles in one of three ways. Products found in the store are
        // topped up with defaults for the missing IDs. When the store call fails, everything comes
        // from the default catalog. When the default catalog also fails, the promise is rejected.
        albeDorCore?.let { coreService ->
            val promise = Promise<List<StoreProduct>>()
            coreService.engine.paymentHandler.getAppStoreProductInfo(productIdsAble)
                .then { storeProducts ->
                    val remainProductIds = productIdsAble.filterNot { productId ->
                        storeProducts.any { it.productId == productId }
                    }
                    // Example: IDs a and b with the store returning only a leaves b as remaining,
                    // and the result becomes the store product a followed by the default product
                    // b.
                    if (remainProductIds.isNotEmpty()) {
                        doGetDefaultStoreProducts(coreService, remainProductIds, storeProducts).takeDelegation(promise)
                    } else {
                        promise.resolve(storeProducts)
                    }
                }.otherwise { storeReason ->
                    doGetDefaultStoreProducts(coreService, productIdsAble).then { defaultProducts ->
                        if (storeReason is DevicePaymentEnvInvalidReason) {
                            // return the default product list directly
                            promise.resolve(defaultProducts.map { StoreProduct(it.productId, it.price, it.title, StoreProduct.Source.ONLY_DEFAULT) })
                        } else {
                            promise.resolve(defaultProducts)
                        }
                    }.otherwise { reason2 ->
                        promise.reject(reason2)
                    }
                }
            return promise
        }
        // Without a core the caller gets an already rejected promise rather than a pending one.
        return Promise.rejectedPromise(Throwable("albedor sdk not init"))
    }

    /**
     * Store products come first in the concatenated result; the default list only appends the IDs
     * that were requested here.
     */
    private fun doGetDefaultStoreProducts(coreService: AlbeDorCore, remainProductIds: List<String>, storeProducts: List<StoreProduct> = emptyList()): PromiseInterface<List<StoreProduct>> {
        val promise = Promise<List<StoreProduct>>()
        coreService.getDefaultStoreProducts(remainProductIds.toTypedArray<String>())
            .then { storeProducts1 -> promise.resolve(storeProducts + storeProducts1) }
            .otherwise { reason -> promise.reject(reason) }
        return promise
    }

    /**
     * Checks a game role with a non-empty roleID and a current activity before anything starts,
     * and rejects with a specific message for each missing piece. The purchase itself runs inside
     * AlbeDorPaymentCallActivity, whose result is delegated to the returned promise.
     */
    fun purchase(productId: String, extensionParam: String?): PromiseInterface<PurchaseResult> {
        val promise = Promise<PurchaseResult>()
        try {
            val gameRole = currentGameRole
            if (gameRole == null) {
                promise.reject(Throwable("currentGameRole is null"))
                return promise
            }
            if (!gameRole.roleID.isNotEmpty()) {
                promise.reject(Throwable("currentGameRole role id is null"))
                return promise
            }
            // Uses ActivityUtil.currentActivity, not this object's currentActivity field.
            val activity = ActivityUtil.currentActivity
            if (activity != null) {
                val future = AlbeDorPaymentCallActivity.startSelf(activity, productId, extensionParam)
                future.takeDelegation(promise)
            } else {
                promise.reject(Throwable("current activity is null"))
            }
        } catch (e: Exception) {
            mwarning("AlbeDorBridge.purchase -> exception:" + e.message)

            if (promise.state === PromiseInterface.PromiseState.PENDING) {
                promise.reject(e)
            }
        }
        return promise
    }

    /**
     * Calls the core directly with PurchaseEvent.DELIVERED and skips the role and activity checks
     * that purchase performs.
     */
    fun startPurchase(productId: String): PromiseInterface<PurchaseResult> {
        return albeDorCore?.purchase(PaymentPackage(productId), PurchaseEvent.DELIVERED)
            ?: Promise.rejectedPromise(Throwable("albedor sdk not init"))
    }

    /**
     * パッケージの取得
     */
    fun getPackage(): PromiseInterface<PackageSet> {
        if (albeDorCore == null) return Promise.rejectedPromise(Throwable("albedor sdk not init"))
        val promise = Promise<PackageSet>()
        try {
            albeDorCore?.paymentPackages?.takeDelegation(promise)
        } catch (e: Exception) {
            mwarning("AlbeDorBridge.getPackage -> exception:" + e.message)
            if (promise.state === PromiseInterface.PromiseState.PENDING) {
                promise.reject(e)
            }
        }
        return promise
    }

    /**
     * Both the environment flag and the presence of the class are checked, so builds without the
     * optional module skip this call instead of failing on reflection.
     */
    private fun startHandleIncompletePayment() {
        //処理されなかった支払い注文を処理する
        if (AlbeDorEnvironment.huaweiPaymentEnvAvailable && ClazzUtil.checkClazz("com.welviza.albedor.support.HuaWeiPayUtil")) {
            // The static method is looked up on the nested Companion class, which is why the name
            // carries the $Companion suffix.
            ClazzUtil.invokeStaticMethod("com.welviza.albedor.support.HuaWeiPayUtil\$Companion", "fetchOwnedPurchase", emptyArray(), emptyArray())
        }
    }

    /**
     * Requires a loaded remote config and a current activity; each optional module starts only
     * when its class is on the classpath and its flag in the remote config is true.
     */
    private fun initSupport() {
        if (remoteConfig == null) {
            merror("Albedor configuration information acquisition failed, failed to complete the third-party SDK initialization")
            return
        }
        // The check is against this object's currentActivity, while the modules below receive
        // ActivityUtil.currentActivity.
        if (currentActivity == null) {
            merror("initSupport -> currentActivity is not initialized")
            return
        }
        // Optional support modules are started through reflection
        // ElmeTia
        if (ClazzUtil.checkClazz("com.welviza.albedor.support.ElmeTiaUtil")) {
            if (remoteConfig?.elmetiaAllowed == true) {
                ClazzUtil.invokeStaticMethod("com.welviza.albedor.support.ElmeTiaUtil\$Companion", "startWithAppKey",
                    arrayOf(ActivityUtil.currentActivity), arrayOf(Activity::class.java))
            }
        }
        // Plug
        if (ClazzUtil.checkClazz("com.welviza.albedor.support.PlugUtil")) {
            if (remoteConfig?.plugAllowed == true) {
                ClazzUtil.invokeStaticMethod("com.welviza.albedor.support.PlugUtil\$Companion", "init",
                    arrayOf(ActivityUtil.currentActivity), arrayOf(Activity::class.java))
            }
        }
        // Admob
        if (ClazzUtil.checkClazz("com.welviza.albedor.support.AdmobUtil")) {
            if (remoteConfig?.admobADAllowed == true) {
                ClazzUtil.invokeStaticMethod("com.welviza.albedor.support.AdmobUtil\$Companion", "init",
                    arrayOf(ActivityUtil.currentActivity), arrayOf(Activity::class.java))
            }
        }
    }

    private fun logDevices(activity: Activity) {
        val metrics = DisplayMetrics()
        // When currentActivity is null the metrics keep their default values, so device_ppi is
        // reported from an unfilled DisplayMetrics.
        if (currentActivity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val gpuDisplay = currentActivity!!.display
                gpuDisplay?.getRealMetrics(metrics)
            } else {
                currentActivity!!.windowManager.defaultDisplay.getRealMetrics(metrics)
            }
        }
        // Converts bytes to gigabytes by dividing by 1024 three times; for example 8589934592
        // bytes becomes 8.0.
        val residueStorage = PhoneUtil.romAvailableSize * 1.0f / 1024 / 1024 / 1024
        var cpuType = ""
        val abis = Build.SUPPORTED_ABIS
        // Joins every supported ABI with a trailing semicolon, for example
        // "arm64-v8a;armeabi-v7a;".
        for (item in abis) {
            cpuType = "$cpuType$item;"
        }
        // Used RAM is total minus available memory, scaled to gigabytes the same way as the total.
        // GPU_type is read from the default MMKV store and falls back to an empty string when no
        // value is stored.
        val properties = mapOf<String, Any>(
            "device_ram" to PhoneUtil.getFieldFromMemInfo(activity) / 1.0f / 1024 / 1024 / 1024,  //总内存大小  单位GB
            "device_runram" to (PhoneUtil.getFieldFromMemInfo(activity) - PhoneUtil.getAvailMemory(activity)) / 1.0f / 1024 / 1024 / 1024,  //已用内存大小  单位GB
            "cpu_type" to cpuType,  //CPU ABI列表
            "cpu_chipset" to PhoneUtil.getFieldFromCpuInfo(),  //CPU芯片名
            "device_ppi" to metrics.densityDpi,  //设备ppi
            "Remaining_storage_space" to residueStorage,  //剩余存储空间
            "GPU_type" to (MMKV.defaultMMKV().decodeString("gpu_type", "") ?: "")
        )
        // Logged once per process, because it is only called on the first activity start.
        logEvent("sdk_log_device", properties, 1)
    }

    internal fun exitSdkActivity() {
        // Only references whose activity is still alive get finished; the list is then emptied
        // even for entries that were already cleared.
        for (weakReference in activityList) {
            weakReference.get()?.let { activity ->
                activity.finish()
            }
        }
        activityList.clear()
    }

    /**
     * ゲームキャラクターリストの取得
     */
    fun fetchGameRoleList(): PromiseInterface<List<GameRole>> {
        // A missing core rejects at once, as in getPackage and login.
        val coreService = albeDorCore ?: return Promise.rejectedPromise(Throwable("albedor sdk not init"))
        val promise = Promise<List<GameRole>>()
        try {
            coreService.fetchGameRoleList()?.takeDelegation(promise)
        } catch (e: Exception) {
            mwarning("AlbeDorBridge.fetchGameRoleList -> exception:" + e.message)
            if (promise.state === PromiseInterface.PromiseState.PENDING) {
                promise.reject(e)
            }
        }
        return promise
    }

    /**
     * 显示协议
     */
    fun showAgreement(type: AgreementType) {
        val agreement = albeDorCore?.getAgreement(type)
        val activity = currentActivity
        // Silently does nothing when the core, the agreement text or a current activity is
        // missing.
        if (agreement != null && agreement.isNotEmpty() && activity != null) {
            AlbeDorWebActivity.startSelf(activity, agreement, false, true, false, null)
        }
    }

    /**
     * TikTok Open SDK 初始化
     */
    private fun tiktokInit() {
        // The client key comes from PackageSettings; without it the Open SDK is never initialized
        // and only an error is logged.
        if (PackageSettings.get("tiktok_client_key").isEmpty()) {
            merror("<string name=\"tiktok_client_key\">your_app_id</string> is not found in your sdk_config.xml")
            return
        }
        val tiktokOpenConfig = TikTokOpenConfig(PackageSettings.get("tiktok_client_key"))
        TikTokOpenApiFactory.init(tiktokOpenConfig)
    }

    /**
     * Adjust SDK配置
     */
    private fun adjustInit(application: Application, isSandbox: Boolean) {
        val appToken = PackageSettings.get("adjust_app_token")
        if (appToken.isEmpty()) {
            merror("<string name=\"adjust_app_token\">your_app_id</string> is not found in your sdk_config.xml")
            return
        }
        // The sandbox flag from preInit chooses the Adjust environment, so test builds report to
        // sandbox.
        val config = AdjustConfig(application, appToken, if (isSandbox) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION)
        val defaultTracker = PackageSettings.get("adjust_default_tracker")
        // The default tracker is optional and is applied only when configured.
        if (defaultTracker.isNotEmpty()) {
            config.setDefaultTracker(defaultTracker)
        }
        // Every attribution change is stored in attribution and re-reported through the tracking
        // kit's logChannel.
        config.setOnAttributionChangedListener { newAttribution: AdjustAttribution? ->
            attribution = newAttribution
            trackingKit?.logChannel()
        }
        // Runs before Adjust.initSdk so the OAID setup is in place when the SDK starts.
        HuaweiBillingBridge.setAdjustReadOAID(application)
        // Deferred deep links are routed through handleDeepLink with the DEFERRED type.
        config.setOnDeferredDeeplinkResponseListener { deeplink: Uri? ->
            handleDeepLink(deeplink, DeepLinkType.DEFERRED)
            // Returning false tells Adjust not to open the deep link itself, leaving delivery to
            // handleDeepLink.
            false
        }
        Adjust.initSdk(config)
        // Fetches the attribution that is current at startup, in case no change callback ever
        // fires.
        Adjust.getAttribution { newAttribution: AdjustAttribution? -> attribution = newAttribution }
    }

    private fun initTiktokBusiness(application: Application) {
        val businessAppId = PackageSettings.get("tiktok_business_app_id")
        val businessTtAppId = PackageSettings.get("tiktok_business_tt_app_id")
        // Both IDs are required; if either is empty, tiktokTracking stays null.
        if (businessAppId.isNotEmpty() && businessTtAppId.isNotEmpty()) {
            val businessConfig = TiktokBusinessConfig(businessAppId, businessTtAppId)
            TiktokTracking.initTracking(application, businessConfig)
            tiktokTracking = TiktokTracking()
        } else {
            minfo("Tiktok Business config not configured.")
        }
    }

    private fun presentEUConsentIfNeed(application: Application, language: Language) {
        // The return statements inside this let leave presentEUConsentIfNeed itself, not just the
        // lambda.
        remoteConfig?.let { remoteGameConfig ->
            if (!remoteGameConfig.euConsentAllowed) {
                return
            }
            val pk = application.packageManager
            val pi = pk.getApplicationInfo(application.packageName, 0)
            var gameName = pk.getApplicationLabel(pi).toString()
            val cmpId = PackageSettings.get("consent_cmp_id")
            val codeId = PackageSettings.get("consent_code_id")
            val domain = PackageSettings.get("consent_server_domain")
            // The consent CMP ID, code ID, server domain and app label must all be non-empty;
            // otherwise no consent state is touched at all.
            if (cmpId.isEmpty() || codeId.isEmpty() || domain.isEmpty() || gameName.isEmpty()) {
                minfo("Consent mode config not configured.")
                return
            }
            // Outside the EEA every Firebase consent flag is granted, and Adjust is told that
            // these rules do not apply, without showing any dialog.
            if (!remoteGameConfig.inEuropeanEconomicArea) {
                // Firebase
                ConsentManager.updateFirebaseConsent(true, true, true, true)
                // Adjust
                ConsentManager.updateAdjustConsent(false, true, true)
            } else {
                // remote config did load
                val adUserDataGranted = albeDorCore?.consentModeStatus?.adUserDataGranted ?: false
                // Inside the EEA the stored consent choices are used and default to denied when
                // the core has no status yet; the consent dialog is opened afterwards.
                val adPersonalizationGranted = albeDorCore?.consentModeStatus?.adPersonalizationGranted ?: false
                // Adjust
                ConsentManager.updateAdjustConsent(true, adUserDataGranted, adPersonalizationGranted)
                if (gameName.isEmpty()) {
                    gameName = PackageSettings.get("consent_app_name")
                }
                ConsentManager.openConsent(application, ConsentConfig(cmpId, codeId, domain, gameName, language.lang)) {
                    application
                }
            }
        }
    }

    /**
     * デバイストークンの設定
     */
    fun subscribe(deviceToken: String) {
        albeDorCore?.subscribe(null, deviceToken)
    }

    /**
     * デバッグモード
     */
    fun setDebug(isDebug: Boolean) {
        albeDorCore?.debug = isDebug
    }

    /**
     * アプリ評価ゲートウェイ
     */
    fun showAppReview(inApp: Boolean) {
        // Runs on the main thread, because the review flow and the listener below touch
        // activities.
        CoroutineScope(Dispatchers.Main).launch {
            if (inApp) {
                try {
                    // The try block covers only the setup calls; an exception thrown inside the
                    // completion listener happens later and is not caught here.
                    val reviewManager = ReviewManagerFactory.create(application!!)
                    val requestReviewFlow = reviewManager.requestReviewFlow()
                    // コールバックとして扱う
                    requestReviewFlow.addOnCompleteListener { request: Task<ReviewInfo> ->
                        if (request.isSuccessful) {
                            // 既にレビューフローを取得しているので、簡単に起動
                            val reviewInfo = request.result
                            // Needs currentActivity at the time the request completes, not at the
                            // time showAppReview was called.
                            reviewManager.launchReviewFlow(currentActivity!!, reviewInfo)
                        } else {
                            // ここで問題が発生しました。理由をログに記録し、次のフローを続行します.
                            val reviewErrorCode = (request.exception as ReviewException?)!!.errorCode
                            merror("showAppReview reviewErrorCode: $reviewErrorCode")
                            merror(request.exception!!.stackTraceToString())
                            // When the in-app review cannot be requested, the app falls back to
                            // opening the store page.
                            showAppDetail()
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else {
                showAppDetail()
            }
        }
    }

    /**
     * アプリ詳細ウィンドウを開く GooglePlayのページを開く
     * 手動でレビュー
     */
    fun showAppDetail() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the
                // application context rather than an activity.
                application!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + application!!.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * プッシュ通知の ops_receipt_properties を記録する
     *  @param messageData 通知データ、最初に参照されます
     *  @param mainActivity messageData にない場合、この Activity の Intent extras から取得します
     */
    fun handleNotification(messageData: Map<String, String>? = null, mainActivity: Activity? = null) {
        // At least one source must be given; with both null the call throws instead of logging.
        if (messageData == null && mainActivity == null) {
            throw IllegalArgumentException("messageData and mainActivity must one is not null")
        }
        val mainActivityBundle = mainActivity?.intent?.extras
        // messageData takes precedence. The activity's intent extras are read only when
        // messageData lacks the ops_receipt_properties key.
        val pushReceiptProperties = if (messageData != null && messageData.containsKey("ops_receipt_properties")) {
            messageData["ops_receipt_properties"]
        } else if (mainActivityBundle != null && mainActivityBundle.containsKey("ops_receipt_properties")) {
            mainActivityBundle.getString("ops_receipt_properties")
        } else {
            null
        }
        if (pushReceiptProperties != null) {
            var processed = false
            // Example: a value of {"id":1} is parsed into a map and logged as
            // ops_receipt_properties mapped to that map.
            try {
                val jsonElement = Json.parseToJsonElement(pushReceiptProperties)
                val properties: Map<String, Any?> = toMap(jsonElement)
                trackingKit?.let {
                    it.logReceiveRemoteNotification(mapOf("ops_receipt_properties" to properties))
                    processed = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A parse failure also counts as processed, so the missing-data error below is not
                // logged for malformed JSON.
                processed = true
            }
            if (processed) {
                return
            }
        }
        // Reached when no source carries the key or when trackingKit is still null.
        merror("ops_receipt_properties data is null")
    }


    fun senselessDeviceLogin(loginHistory: LoginHistory?): PromiseInterface<Player> {
        // Passes the history, possibly null, straight to the core; without a core it returns an
        // already rejected promise.
        return albeDorCore?.senselessDeviceLogin(loginHistory)
            ?: Promise.rejectedPromise(Throwable("albedor sdk not init"))
    }

    fun handleDeepLink(data: Uri?, type: DeepLinkType = DeepLinkType.NORMAL) {
        // Links are dropped without any notice when the URI is null or the application has not
        // been set by initPrepare.
        if (data == null) return
        val app = application ?: return
        // Adjust resolves the link first, and the resolved string is wrapped with the given type
        // and published on the background events' deeplink channel.
        Adjust.processAndResolveDeeplink(AdjustDeeplink(data), app as Context) { it: String? ->
            val deeplink = DeepLink(it!!, type)
            backgroundEvents?.deeplink?.notify(DeepLinkEvent(deeplink))
        }
    }
}
