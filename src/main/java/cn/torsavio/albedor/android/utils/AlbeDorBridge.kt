/*
 * Holds the process-wide state of the SDK bridge and forwards game-facing calls to a BaseAlbeDor
 * instance once preInit has built it. Setup runs in a fixed order. initPrepare loads MMKV and
 * registers activity lifecycle callbacks. preInit fills PackageSettings and starts Adjust and
 * TikTok before creating BaseAlbeDor. init restores the backed-up device id, then waits for the
 * remote config before starting screenshot listening, consent and optional support modules. The
 * lifecycle callbacks keep currentActivity, a foreground counter and a list of the SDK's own
 * activities, which feed device logging, purchases and exitSdkActivity. Several promise-returning
 * calls hand the BaseAlbeDor result to a fresh Promise through takeDelegation and turn a thrown
 * exception into a rejection while that promise is still pending.
 */
package cn.torsavio.albedor.android.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log

import cn.torsavio.albedor.BackgroundEvents
import cn.torsavio.albedor.BaseAlbeDor
import cn.torsavio.albedor.android.activity.AlbeDorPaymentCallActivity
import cn.torsavio.albedor.android.activity.AlbeDorPersonalCenterActivity
import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import cn.torsavio.albedor.android.entity.PackageSettings
import cn.torsavio.albedor.android.payment.AppStoreFactory
import cn.torsavio.albedor.android.utils.bridge.HuaweiBillingBridge
import cn.torsavio.albedor.android.utils.consent.ConsentManager
import cn.torsavio.albedor.android.view.FloatingEntry
import cn.torsavio.albedor.android.view.ScreenShotMenuView
import cn.torsavio.albedor.entities.AgreementType
import cn.torsavio.albedor.entities.ConsentConfig
import cn.torsavio.albedor.entities.DeepLink
import cn.torsavio.albedor.entities.DeepLinkType
import cn.torsavio.albedor.entities.AlbeDorConfig
import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.entities.LocalGameConfig
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.PlatformCredentials
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.entities.RemoteGameConfig
import cn.torsavio.albedor.entities.SdkReleaseInfo
import cn.torsavio.albedor.entities.StoreProductInfo
import cn.torsavio.albedor.events.DeepLinkEvent
import cn.torsavio.albedor.globals.Language
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.logging.minfo
import cn.torsavio.albedor.logging.mwarning
import cn.torsavio.albedor.payment.entities.PackageSet
import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PurchaseEvent
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.tracking.TrackingKit.TrackingConsumer
import cn.torsavio.albedor.tracking.TrackingKit
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.toMap

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.bumptech.glide.Glide
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig
import com.getkeepsafe.relinker.ReLinker
import com.tencent.mmkv.MMKV

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Process-wide entry point; every public call falls back to a no-op, a default value or a rejected
 * promise while baseAlbeDor is still null.
 */
object AlbeDorBridge {

    /**
     * Created in preInit; it is the nullable delegate that the wrappers below check or null-chain
     * before forwarding.
     */
    var baseAlbeDor: BaseAlbeDor? = null
    /**
     * Copied from baseAlbeDor in preInit. handleDeepLink notifies its deeplink channel, so a link
     * handled before that is not notified but is still passed to Adjust.
     */
    var backgroundEvents: BackgroundEvents? = null
    /**
     * Copied from baseAlbeDor in preInit. logEvent reads baseAlbeDor.trackingKit instead, while
     * the Adjust attribution listener and handleNotification use this copy.
     */
    var trackingKit: TrackingKit? = null
    var tiktokTracking = TiktokTracking()
    /**
     * Set by initPrepare. It is the context given to Adjust for deep links and the base that is
     * re-wrapped on a language change.
     */
    var application: Application? = null
    /**
     * Kept by the lifecycle callbacks: first the first created activity, then whichever activity
     * last resumed, always skipping the billing proxy activity.
     */
    var currentActivity: Activity? = null
    /**
     * True from the stop that brings foregroundCount to zero until the next onActivityStarted.
     */
    var isEnterBack: Boolean = false

    /**
     * Guards initPrepare so that MMKV initialization and the lifecycle registration happen once
     * per process, even if preInit runs again.
     */
    private var initPrepared: Boolean = false
    /**
     * Weak references to activities from the SDK's own activity package, added on creation and
     * finished together by exitSdkActivity.
     */
    private val activityList: ArrayList<WeakReference<Activity>> = arrayListOf()

    /**
     * -1 means no activity has started yet. The first onActivityStarted turns it into 0 and then
     * 1, after which each start and stop keeps it equal to the number of started, unstopped
     * activities.
     */
    private var foregroundCount: Int = -1
    /**
     * Updated on every language set, but the getter reads it only while baseAlbeDor is null.
     */
    private var fallbackLanguage: Language = Language.ENGLISH
    /**
     * Notified before BaseAlbeDor is created, right after init starts the remote-config load, and
     * again once that load completes.
     */
    private val albedorLifeMonitor: AlbedorLifeMonitor = AlbedorLifeMonitor()

    /**
     * Created in init only when the remote config allows screenshot sharing, so
     * isInitializedScreenShot stays false otherwise.
     */
    var screenShotListenManager: ScreenShotListenManager? = null
    val isInitializedScreenShot: Boolean
        get() = screenShotListenManager != null

    val remoteConfig: RemoteGameConfig?
        get() = baseAlbeDor?.remoteGameConfig

    /**
     * Read by purchase, which rejects when no role is set or its roleID is empty. With no
     * baseAlbeDor, a set is discarded and a get returns null.
     */
    var currentGameRole: GameRole?
        get() = baseAlbeDor?.currentGameRole
        set(value) {
        baseAlbeDor?.currentGameRole = value
    }

    var currentLanguage: Language
        get() = baseAlbeDor?.currentLanguage ?: fallbackLanguage
        set(value) {
        // The fallback is written first, so it stays current even when baseAlbeDor is null and the
        // block below is skipped.
        fallbackLanguage = value
        val kit = baseAlbeDor
        // The context is re-wrapped only on a real language change. Before baseAlbeDor exists,
        // only the fallback is stored.
        if (kit != null && kit.currentLanguage != value) {
            kit.currentLanguage = value
            // The application context is re-wrapped with the new language code; whatever wrap
            // returns is not kept here.
            application?.let { context ->
                AlbeDorContextWrapper.wrap(context, value.lang)
            }
        }
    }

    /**
     * Reads 0.0 until baseAlbeDor exists, and writes made before that are dropped.
     */
    var purchasedReachedLevelMoney: Double
        get() = baseAlbeDor?.purchasedReachedLevelMoney ?: 0.0
        set(value) {
        baseAlbeDor?.purchasedReachedLevelMoney = value
    }

    private fun registerActivityLifecycleCallbacks() {
        // Registered once through initPrepare. The callbacks fire for every activity of the app,
        // the game's as well as the SDK's.
        application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The billing proxy activity must never become the current activity
                if (currentActivity == null && !activity.localClassName.contains("com.android.billingclient.api.ProxyBillingActivity")) {
                    currentActivity = activity
                    mdebug("onActivityCreated ${activity.localClassName}")
                }
                // Only activities whose local class name contains the SDK activity package are
                // tracked, so exitSdkActivity leaves game activities open.
                if (activity.localClassName.contains("cn.torsavio.albedor.android.activity")) {
                    activityList.add(WeakReference(activity))
                }
            }

            override fun onActivityStarted(activity: Activity) {
                // A start that finds the count at 0 means the app had gone fully to the background
                // and is now returning. For example, stopping the last activity took the count
                // from 1 to 0; this start then logs sdk_restore and takes it back to 1.
                if (foregroundCount == 0) {
                    logEvent("sdk_restore", null, TrackingConsumer.MDATA)
                }
                // One-time setup on the very first start. The screen size is stored as
                // width*height, device details are logged and incomplete purchases are checked.
                // The count is set to 0 only after the restore check above has run, so the first
                // start does not log sdk_restore.
                if (foregroundCount == -1) {
                    foregroundCount = 0
                    PackageSettings.put("screen", "${DisplayUtil.getScreenWidth(activity)}*${DisplayUtil.getScreenHeight(activity)}")
                    logDevices(activity)
                    startHandleIncompletePayment()
                }
                isEnterBack = false
                foregroundCount++
            }

            override fun onActivityResumed(activity: Activity) {
                // Adjust's session calls are forwarded for every activity, not only for SDK
                // screens.
                Adjust.onResume()
                if (!activity.localClassName.contains("com.android.billingclient.api.ProxyBillingActivity")) {
                    currentActivity = activity
                    mdebug("onActivityResumed ${activity.localClassName}")
                }
            }

            override fun onActivityPaused(activity: Activity) {
                Adjust.onPause()
            }

            override fun onActivityStopped(activity: Activity) {
                // Decremented before the check, so stopping the last visible activity moves the
                // count from 1 to 0 and marks the app as backgrounded. ScreenCastUtil.stop is then
                // given that last stopped activity.
                foregroundCount--
                if (foregroundCount == 0) {
                    logEvent("sdk_enter_bg", null, TrackingConsumer.MDATA)
                    isEnterBack = true
                    ScreenCastUtil.stop(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun initPrepare(application: Application) {
        if (initPrepared) {
            minfo("initPrepare already called")
            return
        }
        initPrepared = true
        this.application = application
        // MMKV first loads its native library through ReLinker; if that throws, it is initialized
        // again with its default loader.
        try {
            MMKV.initialize(application) { libName -> ReLinker.loadLibrary(application, libName) }
        } catch (e: Exception) {
            merror("MMKV relink initialize error: $e")
            MMKV.initialize(application)
        }
        registerActivityLifecycleCallbacks()
    }

    fun preInit(application: Application, isSandbox: Boolean, language: Language) {
        // init calls preInit only while baseAlbeDor is null. A direct second call still passes the
        // initPrepare guard and builds a new BaseAlbeDor.
        initPrepare(application)
        albedorLifeMonitor.onAlbeDorInitBefore(application)
        initPackageSettings(application)
        adjustInit(application, isSandbox)
        tiktokInit()
        // Package settings and the Adjust and TikTok keys are read before BaseAlbeDor is built.
        // setCurrentLanguage comes after it because before that it only stores the fallback.
        baseAlbeDor = BaseAlbeDor(AlbeDorEngine(), LocalGameConfig(isSandbox, language))
        currentLanguage = language
        // Both aliases are taken from the BaseAlbeDor just created, replacing any held from an
        // earlier preInit.
        backgroundEvents = baseAlbeDor?.backgroundEvents
        trackingKit = baseAlbeDor?.trackingKit
    }

    fun init(application: Application, isSandbox: Boolean, language: Language, albeDorConfig: AlbeDorConfig? = null) {
        // On a second init, or after the caller's own preInit, only the language is applied.
        // isSandbox is then not used, and the existing BaseAlbeDor keeps its LocalGameConfig.
        if (baseAlbeDor != null) {
            currentLanguage = language
        } else {
            preInit(application, isSandbox, language)
        }
        // Runs after preInit (the caller's or the one above), which sets up MMKV and computes the
        // device id in initPackageSettings, so a device id kept in the backup prefs replaces it.
        restoreDeviceID(application)
        // Runs on every init. Without an albeDorConfig, a null business config is passed.
        TiktokTracking.initTracking(application, albeDorConfig?.tiktokBusinessConfig)
        // Everything in this block runs only after the remote config has loaded.
        // onAlbeDorInitLater below runs right away, before that has finished.
        baseAlbeDor?.init()?.then {
            // With no remote config, screenshot listening and consent are skipped, but the
            // monitor, the preload and initSupport still run. initSupport then logs an error and
            // returns.
            baseAlbeDor?.remoteGameConfig?.let { remoteConfig ->
                if (remoteConfig.screenshotShareAllowed) {
                    screenShotListenManager = ScreenShotListenManager.newInstance(application)
                    screenShotListenManager?.startListen()
                    screenShotListenManager?.setListener(ScreenShotMenuView)
                }
                // Consent is applied only here, after the remote config reports whether the player
                // is in the European Economic Area.
                updateConsentMode(application, remoteConfig, albeDorConfig?.consentConfig)
            }
            albedorLifeMonitor.onAlbeDorInitCompleted(application)
            CoroutineScope(Dispatchers.Main).launch {
                // The background URL is read again through remoteConfig when the coroutine runs
                // and is preloaded into Glide's cache.
                this@AlbeDorBridge.remoteConfig?.let {
                    Glide.with(application).load(it.gameStyleBackgroundURL).preload()
                }
            }
            // initSupport needs both remoteConfig and currentActivity, so third-party modules
            // start only if an activity has been created or resumed by the time the config
            // arrives.
            initSupport()
        }
        albedorLifeMonitor.onAlbeDorInitLater(application)
    }

    /**
     * Without a consent config, nothing is updated or shown. Outside the EEA, every Firebase
     * consent flag is granted and Adjust gets false, true, true. Inside the EEA, Adjust gets true
     * plus the stored grants. Either way, openConsent is called afterwards.
     */
    internal fun updateConsentMode(application: Application, remoteConfig: RemoteGameConfig, consentConfig: ConsentConfig?) {
        if (consentConfig == null) {
            mdebug("no consent config")
            return
        }
        if (!remoteConfig.inEuropeanEconomicArea) {
            ConsentManager.updateFirebaseConsent(true, true, true, true)
            ConsentManager.updateAdjustConsent(false, true, true)
        } else {
            // Each grant falls back to false when baseAlbeDor or its consent status is missing.
            val adData = baseAlbeDor?.getConsentModeStatus()?.adUserDataGranted ?: false
            val adPerm = baseAlbeDor?.getConsentModeStatus()?.adPersonalizationGranted ?: false
            ConsentManager.updateAdjustConsent(true, adData, adPerm)
        }
        ConsentManager.openConsent(application, consentConfig) { application }
    }

    /**
     * The first init stores the computed device id under device_id. Each later init finds that
     * entry and writes it over the PackageSettings deviceId, so the id stays the first one
     * recorded even if getDeviceId would now return something else.
     */
    private fun restoreDeviceID(application: Application) {
        val prefs = application.getSharedPreferences("albedor_backup_prefs", Context.MODE_PRIVATE)
        val backupDeviceId = prefs.getString("device_id", null)
        if (backupDeviceId != null) {
            minfo("restore backup device id: $backupDeviceId")
            PackageSettings.put("deviceId", backupDeviceId)
        } else {
            minfo("no backup device id")
            prefs.edit().putString("device_id", PackageSettings.getDeviceId(application)).apply()
        }
    }

    fun onFirstActivityCreated() {
        baseAlbeDor?.onFirstActivityCreated()
    }

    /**
     * If baseAlbeDor is null, the returned promise is rejected.
     */
    fun login(activity: Activity, isLoginEnforced: Boolean = false): PromiseInterface<Player> {
        if (baseAlbeDor == null) return Promise.rejectedPromise(Throwable("albedor sdk not init"))
        val promise = Promise<Player>()
        try {
            // The catch rejects only while promise is still PENDING, so an outcome already passed
            // on through takeDelegation is not overwritten.
            baseAlbeDor?.login(isLoginEnforced = isLoginEnforced)?.takeDelegation(promise)
        } catch (e: Exception) {
            mwarning("AlbeDorBridge.login -> exception:${e.message}")
            if (promise.state == PromiseInterface.PromiseState.PENDING) {
                promise.reject(e)
            }
        }
        return promise
    }

    fun switchAccount(): PromiseInterface<Player> {
        val promise = Promise<Player>()
        try {
            baseAlbeDor?.login(true)?.takeDelegation(promise)
        } catch (e: Exception) {
            mwarning("AlbeDorBridge.switchAccount -> exception:${e.message}")
            if (promise.state == PromiseInterface.PromiseState.PENDING) {
                promise.reject(e)
            }
        }
        return promise
    }

    fun loginByPlatform(activity: Activity, platform: Platform, platformCredential: PlatformCredentials): PromiseInterface<Player> {
        val promise = Promise<Player>()
        try {
            // The platform and credentials go to loginForPlatform unchanged; the activity argument
            // is not used.
            baseAlbeDor?.loginForPlatform(platform, platformCredential)?.takeDelegation(promise)
        } catch (e: Exception) {
            mwarning("AlbeDorBridge.loginByPlatform -> exception:${e.message}")
            if (promise.state == PromiseInterface.PromiseState.PENDING) {
                promise.reject(e)
            }
        }
        return promise
    }

    fun showPlayerCenter(activity: Activity) {
        // Starts the personal center from the given activity with no extras.
        val intent = Intent().setClass(activity, AlbeDorPersonalCenterActivity::class.java)
        activity.startActivity(intent)
    }

    fun showFloatingEntry(activity: Activity) {
        // FAB_show is logged even when the remote config forbids the button or has not loaded yet.
        GAAnalytics.INSTANCE.logEvent("FAB_show")
        if (remoteConfig?.ogButtonAllowed == true) {
            CoroutineScope(Dispatchers.Main).launch {
                FloatingEntry.show(activity)
            }
        }
    }

    fun hideFloatingEntry() {
        GAAnalytics.INSTANCE.logEvent("FAB_hide")
        // Hiding is not gated by the remote config, so it runs even when the entry was never
        // shown.
        CoroutineScope(Dispatchers.Main).launch {
            FloatingEntry.hide()
        }
    }

    fun logEvent(eventName: String, parameters: Map<String, Any>? = null, consumer: Int = TrackingConsumer.DEFAULT) {
        try {
            // Tracking failures are logged and swallowed, so callers such as the lifecycle
            // callbacks never see them. Before baseAlbeDor exists, the event is not logged.
            baseAlbeDor?.trackingKit?.logEvent(eventName, parameters, consumer)
        } catch (e: Exception) {
            mwarning("AlbeDorBridge.logEvent -> $eventName -> exception:${e.message}")
        }
    }

    private fun initPackageSettings(application: Application) {
        // Uses the PackageInfoFlags overload on API 33 and later, and the int-flag overload below
        // that.
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.packageManager.getPackageInfo(application.packageName, PackageManager.PackageInfoFlags.of(0))
        } else {
            application.packageManager.getPackageInfo(application.packageName, 0)
        }
        // Uses longVersionCode on API 28 and later, and the deprecated int versionCode before
        // that.
        val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode.toString() else packageInfo.versionCode.toString()
        // getIdentifier returns 0 when the string resource is absent, and getString(0) then
        // throws. The app must therefore define both game_code and store_code.
        val gameCode = application.getString(application.resources.getIdentifier("game_code", "string", application.packageName))
        // Stored lowercased. showAppReview and showAppDetail read it back to pick the
        // AppStoreFactory store.
        val storeCode = application.getString(application.resources.getIdentifier("store_code", "string", application.packageName)).lowercase()

        PackageSettings.put("game_code", gameCode)
        PackageSettings.put("store_code", storeCode)
        PackageSettings.put("sdk_version", SdkReleaseInfo.version)
        PackageSettings.put("package_name", application.packageName)
        PackageSettings.put("client_version", packageInfo.versionName)
        PackageSettings.put("client_build_version", version)
        // This value may be replaced later by restoreDeviceID during init.
        PackageSettings.put("deviceId", PackageSettings.getDeviceId(application))
        PackageSettings.put("os", "android")
        PackageSettings.put("idfa", "")
        PackageSettings.put("idfv", "")
        PackageSettings.put("manufacturer", Build.BRAND)
        PackageSettings.put("osVersion", Build.VERSION.RELEASE)
        PackageSettings.put("device_model", Build.MODEL)
        PackageSettings.put("device_brand", Build.BRAND)
        PackageSettings.put("androidId", PackageSettings.getAndroidId(application))
        PackageSettings.put("jailBreak", "")
    }

    fun fetchProductCatalog(productIds: List<String>): PromiseInterface<List<StoreProductInfo>> {
        // Empty ids are filtered out, so a list holding only empty ids reaches the payment handler
        // as an empty list.
        val productIdsAble = productIds.filter { it.isNotEmpty() }
        mdebug("--->>> productIdsAble -> $productIdsAble")
        // Nothing is wrapped here: a throw from the payment handler reaches the caller. A missing
        // baseAlbeDor, engine or handler gives a rejected promise instead.
        return baseAlbeDor?.engine?.paymentHandler?.getAppStoreProductInfo(productIdsAble)
            ?: Promise.rejectedPromise(Throwable("albedor sdk not init"))
    }

    /**
     * Rejects at once when no game role is set or its roleID is empty. Otherwise the purchase runs
     * through AlbeDorPaymentCallActivity started from the current activity, with extensionParam
     * forwarded.
     */
    fun purchase(productId: String, extensionParam: String?): PromiseInterface<PurchaseResult> {
        val promise = Promise<PurchaseResult>()
        try {
            val currentGameRole = this.currentGameRole
            if (currentGameRole == null) {
                promise.reject(Throwable("currentGameRole is null"))
                return promise
            }
            if (currentGameRole.roleID.length <= 0) {
                promise.reject(Throwable("currentGameRole role id is null"))
                return promise
            }
            val activity = ActivityUtil.getCurrentActivity()
            // A non-null takeDelegation result is taken to mean the hand-off happened. A null
            // activity or a null result falls through to the rejection below.
            if (activity != null && AlbeDorPaymentCallActivity.startSelf(activity, productId, extensionParam).takeDelegation(promise) != null) {
                return promise
            }
            promise.reject(Throwable("current activity is null"))
        } catch (e: Exception) {
            mwarning("AlbeDorBridge.purchase -> exception:${e.message}")
            if (promise.state == PromiseInterface.PromiseState.PENDING) {
                promise.reject(e)
            }
        }
        return promise
    }

    fun startPurchase(productId: String): PromiseInterface<PurchaseResult> {
        // Goes straight to baseAlbeDor without purchase's role and activity checks, always with
        // PurchaseEvent.DELIVERED.
        return baseAlbeDor?.purchase(PaymentPackage(productId), PurchaseEvent.DELIVERED)
            ?: Promise.rejectedPromise(Throwable("albedor sdk not init"))
    }

    fun getPackage(): PromiseInterface<PackageSet> {
        if (baseAlbeDor == null) return Promise.rejectedPromise(Throwable("albedor sdk not init"))
        val promise = Promise<PackageSet>()
        try {
            baseAlbeDor?.getPaymentPackages()?.takeDelegation(promise)
        } catch (e: Exception) {
            mwarning("AlbeDorBridge.getPackage -> exception:${e.message}")
            if (promise.state == PromiseInterface.PromiseState.PENDING) {
                promise.reject(e)
            }
        }
        return promise
    }

    internal fun startHandleIncompletePayment() {
        // Both the payment environment check and the class lookup must pass, so builds without the
        // optional support class skip this. The method is invoked reflectively on the Companion
        // class with no arguments.
        if (AppPackage.getHuaweiPaymentEnvAvailable() && ClazzUtil.checkClazz("cn.torsavio.albedor.support.HuaWeiPayUtil")) {
            ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.support.HuaWeiPayUtil\$Companion", "fetchOwnedPurchase", arrayOf(), emptyArray())
        }
    }

    /**
     * Each optional module starts only if its support class is present and its remote config flag
     * is exactly true. Each one receives ActivityUtil's current activity as its single Activity
     * argument.
     */
    internal fun initSupport() {
        if (remoteConfig == null) {
            merror("Albedor configuration information acquisition failed, failed to complete the third-party SDK initialization")
            return
        }
        if (currentActivity == null) {
            merror("initSupport -> currentActivity is not initialized")
            return
        }
        if (ClazzUtil.checkClazz("cn.torsavio.albedor.support.ElmeTiaUtil") && remoteConfig?.elmetiaAllowed == true) {
            ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.support.ElmeTiaUtil\$Companion", "startWithAppKey", arrayOf(ActivityUtil.getCurrentActivity()), arrayOf(Activity::class.java))
        }
        if (ClazzUtil.checkClazz("cn.torsavio.albedor.support.PlugUtil") && remoteConfig?.plugAllowed == true) {
            ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.support.PlugUtil\$Companion", "init", arrayOf(ActivityUtil.getCurrentActivity()), arrayOf(Activity::class.java))
        }
        if (ClazzUtil.checkClazz("cn.torsavio.albedor.support.AdmobUtil") && remoteConfig?.admobADAllowed == true) {
            ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.support.AdmobUtil\$Companion", "init", arrayOf(ActivityUtil.getCurrentActivity()), arrayOf(Activity::class.java))
        }
    }

    internal fun logDevices(activity: Activity) {
        val metrics = DisplayMetrics()
        // With no currentActivity, metrics keeps its default fields, so device_ppi is logged as 0.
        currentActivity?.let { ca ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ca.display?.getRealMetrics(metrics)
            } else {
                ca.windowManager.defaultDisplay.getRealMetrics(metrics)
            }
        }
        // The available size is divided by 1024^3, so a byte count is logged in GiB. For example,
        // 32212254720 becomes 30.0.
        val freespace = PhoneUtil.getRomAvailableSize() * 1.0f / (1024 * 1024 * 1024)
        val cpuType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Every supported ABI is followed by a semicolon. For example, arm64-v8a and
            // armeabi-v7a give arm64-v8a;armeabi-v7a;.
            Build.SUPPORTED_ABIS.fold("") { acc, abi -> "$acc$abi;" }
        } else {
            "${Build.CPU_ABI};${Build.CPU_ABI2}"
        }
        // Read from MMKV's default store; empty when nothing has stored gpu_type.
        val gpuType = MMKV.defaultMMKV().decodeString("gpu_type", "") ?: ""
        // device_runram is total memory minus available memory, and both memory figures are
        // divided by 1024^3 like the storage value.
        logEvent("sdk_log_device", mapOf(
            "device_ram" to PhoneUtil.getFieldFromMemInfo(activity) / (1024 * 1024 * 1024f),
            "device_runram" to (PhoneUtil.getFieldFromMemInfo(activity) - PhoneUtil.getAvailMemory(activity)) / (1024 * 1024 * 1024f),
            "cpu_type" to cpuType,
            "cpu_chipset" to PhoneUtil.getFieldFromCpuInfo(),
            "device_ppi" to metrics.densityDpi,
            "Remaining_storage_space" to freespace,
            "GPU_type" to gpuType,
        ), TrackingConsumer.MDATA)
    }

    internal fun exitSdkActivity() {
        // References whose activity has already been collected are skipped. The list is cleared
        // afterwards, so later SDK activities start a fresh list.
        for (ref in activityList) {
            ref.get()?.finish()
        }
        activityList.clear()
    }

    fun fetchGameRoleList(): PromiseInterface<List<GameRole>> {
        // Returns an already rejected promise when baseAlbeDor is null; otherwise the role list
        // fetch settles the new promise through takeDelegation.
        return baseAlbeDor?.let { baseKit ->
            Promise<List<GameRole>>().also { promise ->
                try {
                    baseKit.fetchGameRoleList()?.takeDelegation(promise)
                } catch (e: Exception) {
                    mwarning("AlbeDorBridge.fetchGameRoleList -> exception:${e.message}")
                    if (promise.state == PromiseInterface.PromiseState.PENDING) {
                        promise.reject(e)
                    }
                }
            }
        } ?: Promise.rejectedPromise(Throwable("albedor sdk not init"))
    }

    fun showAgreement(type: AgreementType) {
        // Nothing opens when baseAlbeDor, the URL or currentActivity is missing, or when the URL
        // is empty.
        baseAlbeDor?.getAgreement(type)?.let { url ->
            if (url.isNotEmpty()) {
                currentActivity?.let { ca ->
                    AlbeDorWebActivity.startSelf(ca, url, isShowHead = true)
                }
            }
        }
    }

    private fun tiktokInit() {
        // The TikTok Open API is set up only when a client key is configured; otherwise an error
        // is logged and setup is skipped.
        if (PackageSettings.get("tiktok_client_key").isEmpty()) {
            merror("<string name=\"tiktok_client_key\">your_app_id</string> is not found in your sdk_config.xml")
            return
        }
        TikTokOpenApiFactory.init(TikTokOpenConfig(PackageSettings.get("tiktok_client_key")))
    }

    private fun adjustInit(application: Application, isSandbox: Boolean) {
        mdebug("Adjust init start")
        val adjustToken = PackageSettings.get("adjust_app_token")
        // Without an app token, the config and listeners below are never built and Adjust.onCreate
        // is not called.
        if (adjustToken.isEmpty()) {
            merror("<string name=\"adjust_app_token\">your_app_id</string> is not found in your sdk_config.xml")
            return
        }
        // isSandbox is the only input that chooses between the sandbox and production Adjust
        // environments.
        val environment = if (isSandbox) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
        val config = AdjustConfig(application, adjustToken, environment)
        val defaultTracker = PackageSettings.get("adjust_default_tracker")
        if (defaultTracker.isNotEmpty()) {
            config.setDefaultTracker(defaultTracker)
        }
        // Each attribution change logs the Adjust id and asks trackingKit to log the channel.
        // trackingKit is set only after preInit builds BaseAlbeDor, which happens after this
        // setup.
        config.setOnAttributionChangedListener { attribution ->
            Log.i("Adjust", "Adjust adid: ${Adjust.getAdid()}")
            trackingKit?.logChannel()
        }
        if (AppPackage.getStoreType() == StoreType.HUAWEI) {
            mdebug("HuaweiBillingBridge.setAdjustReadOAID")
            HuaweiBillingBridge.setAdjustReadOAID(application)
        } else {
            mdebug("Current store type is not HUAWEI, adjust will not read OAID")
        }
        // Deferred deep links go through handleDeepLink marked DEFERRED, and returning false keeps
        // Adjust from launching the link itself.
        config.setOnDeeplinkResponseListener { deeplink ->
            handleDeepLink(deeplink, DeepLinkType.DEFERRED)
            false
        }
        // The listeners and default tracker take effect only because they are set on the config
        // before this call.
        Adjust.onCreate(config)
        mdebug("Adjust init success: ${Adjust.getAdid()}")
    }

    fun subscribe(deviceToken: String) {
        baseAlbeDor?.subscribe(deviceToken = deviceToken)
    }

    fun setDebug(isDebug: Boolean) {
        baseAlbeDor?.isDebug = isDebug
    }

    fun showAppReview(inApp: Boolean) {
        // The store is chosen from the lowercased store_code on the main dispatcher; any exception
        // is printed and dropped.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val storeCode = PackageSettings.get("store_code")
                AppStoreFactory(storeCode).getInstance().showAppReview(inApp)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showAppDetail() {
        CoroutineScope(Dispatchers.Main).launch {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val storeCode = PackageSettings.get("store_code")
                    AppStoreFactory(storeCode).getInstance().showAppDetail()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun handleNotification(messageData: Map<String, String>? = null, mainActivity: Activity? = null) {
        // At least one source is required. When messageData has the key it is used; otherwise the
        // activity's intent extras are checked.
        if (messageData == null && mainActivity == null) {
            throw IllegalArgumentException("messageData and mainActivity must one is not null")
        }
        var propsJson = if (messageData?.containsKey("ops_receipt_properties") == true) {
            messageData["ops_receipt_properties"]
        } else {
            mainActivity?.intent?.extras?.let { bundle ->
                if (bundle.containsKey("ops_receipt_properties")) bundle.getString("ops_receipt_properties") else null
            }
        }
        propsJson?.let { json ->
            try {
                // The JSON text is parsed and converted to a map before logging; malformed JSON is
                // printed and ignored.
                val element = Json.parseToJsonElement(json)
                trackingKit?.logReceiveRemoteNotification(mapOf("ops_receipt_properties" to element.toMap()))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } ?: merror("${"ops_receipt_properties"} data is null")
    }

    fun handleDeepLink(data: Uri?, type: DeepLinkType = DeepLinkType.NORMAL) {
        // A null Uri notifies no listener but is still passed to Adjust.appWillOpenUrl.
        data?.let {
            val link = DeepLink(it.toString(), type)
            backgroundEvents?.deeplink?.notify(DeepLinkEvent(link))
        }
        Adjust.appWillOpenUrl(data, application)
    }
}
