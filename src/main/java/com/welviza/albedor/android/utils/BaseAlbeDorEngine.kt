/*
 * Supplies the Android implementation of AlbeDorEngineInterface that the shared game kit core
 * calls for storage, HTTP, timers, hashing and network diagnostics, login and blocking dialogs,
 * analytics and payment-channel filtering. Most prompts read shared state from AlbeDorBridge (the
 * current player, background flag, tracking hooks) and ActivityUtil.currentActivity, then hand off
 * to DialogUtil or the login and dialog activities, returning their PromiseInterface. When no
 * activity is in the foreground, those login prompts return a rejected promise instead of showing
 * UI. Analytics calls build AdjustEvent objects and send them through Adjust.trackEvent.
 */
package com.welviza.albedor.android.utils

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.welviza.albedor.AlbeDorEngineInterface
import com.welviza.albedor.R
import com.welviza.albedor.WebURLKit
import com.welviza.albedor.android.activity.AlbeDorBindDialogActivity
import com.welviza.albedor.android.activity.AlbeDorDialogUtilsActivity
import com.welviza.albedor.android.activity.AlbeDorFragmentLoginActivity
import com.welviza.albedor.android.entity.PackageSettings
import com.welviza.albedor.android.payment.AlbeDorBaseBilling
import com.welviza.albedor.android.utils.overseas.OverseasModule
import com.welviza.albedor.android.utils.storage.PersistentMutableKVStorage
import com.welviza.albedor.android.utils.storage.ReadonlyStorage
import com.welviza.albedor.android.utils.storage.SessionMutableKVStorage
import com.welviza.albedor.entities.Deregister
import com.welviza.albedor.entities.LoginHistory
import com.welviza.albedor.entities.Player
import com.welviza.albedor.entities.RecaptchaToken
import com.welviza.albedor.http.FuelHttpEngine
import com.welviza.albedor.http.RestfulHttpEngine
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.payment.PaymentHandlerInterface
import com.welviza.albedor.payment.entities.PayChannel
import com.welviza.albedor.payment.entities.PayChannelType
import com.welviza.albedor.reasons.WillReachMaxTimeAntiAddictionReason
import com.welviza.albedor.storage.MutableKVStorage
import com.welviza.albedor.storage.ReadonlyKVStorage
import com.welviza.albedor.utils.JvmTimerEngine
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface
import com.welviza.albedor.utils.TimerEngine
import com.welviza.albedor.utils.ToolFunctionInterface
import com.welviza.albedor.utils.Waitable

import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale

import kotlin.system.exitProcess

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

import org.json.JSONObject

/**
 * Opened for subclassing, so a store- or region-specific engine can override single prompts while
 * keeping these defaults.
 */
open class BaseAlbeDorEngine() : AlbeDorEngineInterface, Parcelable {

    override fun describeContents() = 0

    /**
     * Nothing is written and the Parcel constructor reads nothing, so an unparcelled engine is a
     * fresh instance with new storages and a new billing handler, not a copy of the old state.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    constructor(parcel: Parcel) : this()

    companion object CREATOR : Parcelable.Creator<BaseAlbeDorEngine> {
        override fun createFromParcel(parcel: Parcel) = BaseAlbeDorEngine(parcel)

        override fun newArray(size: Int) = Array<BaseAlbeDorEngine?>(size) { null }
    }

    /**
     * Session storage, the default persistent storage and the named "eventLog" and "paymentLog"
     * stores are created once per engine instance; the two named stores keep event and order
     * records apart from general persistent keys.
     */
    override val sessionStorage: MutableKVStorage = SessionMutableKVStorage()
    override val persistentStorage: MutableKVStorage = PersistentMutableKVStorage()
    override val eventLogStorage: MutableKVStorage = PersistentMutableKVStorage("eventLog")
    override val paymentOrderStorage: MutableKVStorage = PersistentMutableKVStorage("paymentLog")
    override val paymentHandler: PaymentHandlerInterface = AlbeDorBaseBilling()
    /**
     * Stateless helpers; the network ones run their work on Dispatchers.IO and return a Waitable
     * wrapper instead of blocking the caller.
     */
    override val toolFunctions: ToolFunctionInterface = object : ToolFunctionInterface {
        override fun md5(str: String): String {
            val md = MessageDigest.getInstance("MD5")
            // BigInteger(1, …) reads the digest as a positive number, and %032x left-pads with
            // zeros, so a digest whose first byte is 0x00 still yields 32 hex characters rather
            // than 30.
            return String.format("%032x", BigInteger(1, md.digest(str.toByteArray())))
        }

        override fun decodeBase64(str: String): String {
            try {
                // Kotlin's String(ByteArray) decodes the bytes as UTF-8; malformed Base64 throws,
                // and the catch turns that into an empty result after printing the stack trace.
                return String(android.util.Base64.decode(str, android.util.Base64.DEFAULT))
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        override fun mapToJson(params: Map<String, Any?>): String {
            val json = try {
                // If JSONObject rejects the map, the early return below yields "{}" instead of
                // propagating the exception.
                JSONObject(params as Map<*, *>)
            } catch (e: Exception) {
                return JSONObject().toString()
            }
            return json.toString()
        }

        override fun rc4(key: String, str: String): ByteArray {
            return RC4Util.encrypt(key, str)
        }

        override fun netPing(count: Int, target: String, callback: (List<String>) -> Unit): Waitable {
            // With count 4 and target "host" the command is "ping -c 4 host"; target is inserted
            // verbatim into the command string.
            val command = "ping -c ${count} ${target}"
            return execNetworkCommand(command) {
                callback(it)
            }
        }

        override fun netTraceroute(
            target: String,
            port: String,
            maxHop: Int,
            callback: (List<String>) -> Unit
        ): Waitable {
            // Only target and maxHop are passed on to the traceroute helper.
            return execTracerouteCommand(target, maxHop) {
                callback(it)
            }
        }

        private fun execNetworkCommand(
            command: String,
            callback: (List<String>) -> Unit
        ): Waitable {
            // Each call creates its own IO scope, and async starts right away, so the command runs
            // even if nobody waits on the returned Waitable.
            val deferred = CoroutineScope(Dispatchers.IO).async {
                networkCommandDeferred(command, callback)
            }
            return NetworkCommandWaitable(deferred)
        }

        private fun execTracerouteCommand(
            target: String,
            maxHop: Int,
            callback: (List<String>) -> Unit
        ): Waitable {
            val deferred = CoroutineScope(Dispatchers.IO).async {
                tracerouteCommandDeferred(target, maxHop) { callback(it) }
            }
            return TracerouteCommandWaitable(deferred)
        }
    }
    override val packageSettings: ReadonlyKVStorage = ReadonlyStorage()

    override fun sdkInitSuccess() {}

    override fun getHttpEngine(): RestfulHttpEngine {
        return FuelHttpEngine()
    }

    override fun getTimer(): TimerEngine {
        return JvmTimerEngine()
    }

    override fun promptIDFA(): PromiseInterface<Unit> {
        return Promise.resolvedPromise(Unit)
    }

    override fun promptNetworkError() {
        // Uses the long toast duration; nothing is returned, so the caller cannot wait for it.
        ToastUtil.showL(R.string.albedor_reason_network_error)
    }

    override fun promptIPBlock(expToken: String): PromiseInterface<Unit> {
        // The lambda first closes the SDK activity and then ends the process with exit code 0, so
        // once it runs nothing after it executes.
        return DialogUtil.showBlocked(
            WebURLKit.feedback(WebURLKit.FeedbackType.IP_BLOCK, expToken),
            R.string.albedor_blocked_login_detail_ip,
            null,
            { AlbeDorBridge.exitSdkActivity().also { exitProcess(0) } },
            true
        )
    }

    override fun promptDeviceBlock(expToken: String): PromiseInterface<Unit> {
        return DialogUtil.showBlocked(
            WebURLKit.feedback(WebURLKit.FeedbackType.DEVICE_BLOCK, expToken),
            R.string.albedor_blocked_login_detail_device,
            null,
            { AlbeDorBridge.exitSdkActivity().also { exitProcess(0) } },
            true
        )
    }

    override fun promptActivateAccount(playerToken: String): PromiseInterface<Unit> {
        return DialogUtil.promptActivateAccount(playerToken)
    }

    override fun promptAccountDeletion(deregister: Deregister): PromiseInterface<Unit> {
        return DialogUtil.showAccountDeletionDialog(deregister)
    }

    /**
     * Unlike the IP and device blocks, no exit action is passed and the trailing flag is left at
     * its default, so this dialog does not end the process from this code.
     */
    override fun promptPlayerBlock(expToken: String): PromiseInterface<Unit> {
        return DialogUtil.showBlocked(
            WebURLKit.feedback(WebURLKit.FeedbackType.PLAYER_BLOCK, expToken),
            R.string.albedor_blocked_login_detail_account,
            null,
            null
        )
    }

    /**
     * Three outcomes: a WillReachMaxTimeAntiAddictionReason only shows a toast and resolves; any
     * other reason shows the exit dialog when a player is logged in; with no player it falls back
     * to a toast and resolves.
     */
    override fun promptAntiAddiction(reason: Throwable): PromiseInterface<Unit> {
        val message = reason.message
        if (reason is WillReachMaxTimeAntiAddictionReason) {
            if (message != null) {
                ToastUtil.showL(message)
            }
            return Promise.resolvedPromise(Unit)
        } else {
            val isLogin = AlbeDorBridge.albeDorCore?.currentPlayer != null
            if (isLogin) {
                // A null message is replaced by an empty string, since the dialog needs text.
                return DialogUtil.showExit(message ?: "")
            } else {
                if (message != null) {
                    ToastUtil.showL(message)
                }
                return Promise.resolvedPromise(Unit)
            }
        }
    }

    override fun promptVerifyRealName(reason: Throwable): PromiseInterface<Unit> {
        // The built-in text is used only when the reason carries no message; false is passed as
        // the second argument to showRealName.
        val message = reason.message ?: "根据国家政策规定，为了保护您的合法权益，您需要进行实名认证后才可继续游戏，请尽快完成认证。"
        return DialogUtil.showRealName(message, false)
    }

    override fun showConfirmAgreementView(): PromiseInterface<Unit> {
        return AlbeDorDialogUtilsActivity.showDialog(1)
    }

    override fun showConnectNoticeView(): PromiseInterface<Unit> {
        return AlbeDorBindDialogActivity.showDialog()
    }

    override fun showLoginView(): PromiseInterface<Player> {
        // True only when a player exists and isExpired is false; a null player compares null ==
        // false, which is false.
        val isLogin = AlbeDorBridge.albeDorCore?.currentPlayer?.isExpired == false
        return ActivityUtil.currentActivity?.let { activity ->
            mdebug("showLoginView ${activity.localClassName}")
            AlbeDorFragmentLoginActivity.showLogin(activity, null, isLogin)
        } ?: Promise.rejectedPromise(Throwable("current activity is null"))
    }

    override fun showQuickLoginView(): PromiseInterface<Player> {
        return ActivityUtil.currentActivity?.let { activity ->
            AlbeDorFragmentLoginActivity.quickLogin(activity)
        } ?: Promise.rejectedPromise(Throwable("current activity is null"))
    }

    override fun startGameCenterLogin(): PromiseInterface<Player> {
        return Promise.rejectedPromise(Throwable("GameCenter login type is unavailable in Android"))
    }

    override fun promptPlayerTokenExpired(): PromiseInterface<Unit> {
        return ActivityUtil.currentActivity?.let { activity ->
            DialogUtil.showLogin(activity)
        } ?: Promise.rejectedPromise(Throwable("current activity is null"))
    }

    override fun isEnterBack(): Boolean {
        return AlbeDorBridge.isEnterBack
    }

    override fun promptAutoLogin(loginHistory: LoginHistory): PromiseInterface<Player> {
        return ActivityUtil.currentActivity?.let { activity ->
            mdebug("promptAutoLogin ${activity.localClassName}")
            // Here a present player counts as logged in even if expired, unlike showLoginView and
            // showLoginHistory; without a player the explicit false is passed, otherwise the third
            // argument keeps its default.
            val isLogin = AlbeDorBridge.albeDorCore?.currentPlayer != null
            if (isLogin) {
                AlbeDorFragmentLoginActivity.showLogin(activity, loginHistory.platform)
            } else {
                AlbeDorFragmentLoginActivity.showLogin(activity, loginHistory.platform, false)
            }
        } ?: Promise.rejectedPromise(Throwable("current activity is null"))
    }

    override fun showLoginHistory(loginHistories: Array<LoginHistory>): PromiseInterface<Player> {
        val isLogin =
            AlbeDorBridge.albeDorCore?.currentPlayer?.isExpired == false
        return (ActivityUtil.currentActivity?.let { activity ->
            AlbeDorFragmentLoginActivity.showLoginHistory(activity, isLogin)
        } ?: Promise.rejectedPromise(Throwable("current activity is null")))
    }

    /**
     * Intentionally empty here; subclasses can override to forward events.
     */
    override fun firebaseLogEvent(name: String, params: Map<String, Any?>?) {
    }

    override fun adjustLogEvent(eventToken: String, params: Map<String, Any?>?) {
        val event = AdjustEvent(eventToken)
        // Null or empty params skip the loop, and the event is still tracked with no callback
        // parameters.
        if (!params.isNullOrEmpty()) {
            for ((key, value) in params) {
                //只允许添加基本类型，多余的过滤掉
                when (value) {
                    is String,
                    is Boolean,
                    is Int,
                    is Long,
                    is Char,
                    is Float,
                    is Double -> {
                        // Values of other types, including null, lists and maps, match no branch
                        // and are silently dropped.
                        event.addCallbackParameter(key, value.toString())
                    }
                }
            }
        }
        Adjust.trackEvent(event)
    }

    override fun adjustLogRevenue(
        eventToken: String,
        amount: Double,
        currency: String,
        orderId: String
    ) {
        mdebug("adjustLogRevenue  $eventToken $amount $currency")
        val event = AdjustEvent(eventToken)

        event.setRevenue(amount, currency)
        event.setOrderId(orderId)
        // With no current player the parameter is sent as an empty string.
        event.addCallbackParameter(
            "player_id",
            AlbeDorBridge.albeDorCore?.currentPlayer?.playerId ?: ""
        )
        // Also set as a global callback parameter, so later Adjust events carry the same player_id
        // until it is replaced.
        Adjust.addGlobalCallbackParameter(
            "player_id",
            AlbeDorBridge.albeDorCore?.currentPlayer?.playerId ?: "",
        )
        event.addPartnerParameter("external_id", orderId)
        event.addPartnerParameter("country", Locale.getDefault().country)
        // madid, email and phone are added only when non-empty, so blank values never reach
        // Adjust.
        if (PackageSettings.adID.isNotEmpty()) {
            event.addPartnerParameter("madid", PackageSettings.adID)
        }
        AlbeDorBridge.albeDorCore?.currentPlayer?.let { player ->
            if (player.email.isNotEmpty()) {
                event.addPartnerParameter("email", player.email)
            }
            if (player.phone.isNotEmpty()) {
                event.addPartnerParameter("phone", player.phone)
            }
        }
        Adjust.trackEvent(event)
    }

    override fun firstLoginSuccess(player: Player) {
        // Safe-call means nothing is tracked when tiktokTracking is null.
        AlbeDorBridge.tiktokTracking?.trackLoginEvent()
    }

    override fun facebookLogEvent(name: String, params: Map<String, Any?>?) {
    }

    override fun checkAndFilterChannels(channelList: List<PayChannel>): List<PayChannel> {
        // Only the HUAWEI store type filters; any other store type returns the same list instance
        // untouched.
        if (AlbeDorEnvironment.currentStoreType == StoreType.HUAWEI) {
            val resultList = mutableListOf<PayChannel>()

            mdebug("Build.MANUFACTURER: ${Build.MANUFACTURER}")
            // Example: input [HUAWEI, other] on a device whose manufacturer is "huawei" (case
            // ignored) gives [HUAWEI]; on another manufacturer with huaweiPaymentEnvAvailable
            // false it gives [other].
            if (Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
                || AlbeDorEnvironment.huaweiPaymentEnvAvailable
            ) {
                for (channel in channelList) {

                    if (channel.identifier == PayChannelType.HUAWEI) {
                        resultList.add(channel)
                    }
                }
            } else {
                for (channel in channelList) {

                    if (channel.identifier != PayChannelType.HUAWEI) {
                        resultList.add(channel)
                    }
                }
            }
            return resultList
        } else {
            return channelList
        }
    }

    override fun getRecaptchaToken(): PromiseInterface<RecaptchaToken> {
        val promise = Promise<RecaptchaToken>()
        // A current token resolves at once without a network request.
        val token = RecaptchaToken.current()
        if (token != null) {
            promise.resolve(token)
        } else {
            OverseasModule.getRecaptchaToken()
                .then { result ->
                    promise.resolve(result)
                    return@then
                }
                .otherwise {
                    // If fetching a token fails, the challenge flow is started and tied to the
                    // same promise through takeDelegation, so the caller still waits on one
                    // promise whichever path runs.
                    OverseasModule.getRecaptchaChallenge().takeDelegation(promise)
                }
        }
        return promise
    }

    override fun getRecaptchaChallengeToken(): PromiseInterface<RecaptchaToken> {
        return OverseasModule.getRecaptchaChallenge()
    }
}
