/*
 * Connects the platform-neutral engine interface to Android: it builds the HTTP, timer, billing
 * and key-value storage objects, forwards analytics to Adjust, and opens login, block and
 * compliance prompts on the activity returned by ActivityUtil.getCurrentActivity(). Most prompt
 * methods return a PromiseInterface from a dialog or activity helper, or an already-rejected
 * promise when no activity is in front. Login prompts read
 * AlbeDorBridge.baseAlbeDor?.currentPlayer to decide whether the user may cancel. The
 * toolFunctions object runs shell network diagnostics on the IO dispatcher and hands each caller a
 * Waitable that blocks until the work ends.
 */
package cn.torsavio.albedor.android.utils

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.WebURLKit
import cn.torsavio.albedor.android.activity.AlbeDorBindDialogActivity
import cn.torsavio.albedor.android.activity.AlbeDorDialogUtilsActivity
import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.android.payment.AlbeDorBaseBilling
import cn.torsavio.albedor.entities.Deregister
import cn.torsavio.albedor.entities.LoginHistory
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.http.FuelHttpEngine
import cn.torsavio.albedor.http.RestfulHttpEngine
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.payment.PaymentHandlerInterface
import cn.torsavio.albedor.payment.entities.PayChannel
import cn.torsavio.albedor.payment.entities.PayChannelType
import cn.torsavio.albedor.reasons.WillReachMaxTimeAntiAddictionReason
import cn.torsavio.albedor.storage.MutableKVStorage
import cn.torsavio.albedor.storage.ReadonlyKVStorage
import cn.torsavio.albedor.utils.JvmTimerEngine
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.TimerEngine
import cn.torsavio.albedor.utils.ToolFunctionInterface
import cn.torsavio.albedor.utils.Waitable
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.torsavio.sdk.R
import java.io.BufferedReader
import java.io.InputStreamReader
import java.math.BigInteger
import java.security.MessageDigest
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

open class BaseAlbeDorEngine() : AlbeDorEngineInterface, Parcelable {
    /**
     * The parcel is ignored and writeToParcel writes nothing, so unparcelling yields a fresh
     * default engine with new storage, billing and HTTP objects rather than a copy of the sender's
     * state.
     */
    constructor(parcel: Parcel) : this()

    /**
     * The getter builds a new FuelHttpEngine on every read, so callers do not share one instance
     * between accesses.
     */
    override val httpEngine: RestfulHttpEngine
        get() = FuelHttpEngine()

    /**
     * Like httpEngine, each read returns a new JvmTimerEngine.
     */
    override val timer: TimerEngine
        get() = JvmTimerEngine()

    override val paymentHandler: PaymentHandlerInterface = AlbeDorBaseBilling()

    override fun facebookLogEvent(name: String, params: Map<String, Any?>?) {

    }

    override fun firebaseLogEvent(name: String, params: Map<String, Any?>?) {

    }

    /**
     * Only String, Boolean, Int, Long, Char, Float and Double values become callback parameters,
     * each through toString(); nulls, lists, maps and other types are skipped. For example
     * {"level" to 5, "tags" to listOf("a")} sends only level="5".
     */
    override fun adjustLogEvent(eventToken: String, params: Map<String, Any?>?) {
        val event = AdjustEvent(eventToken)
        params?.forEach {
            when (val v = it.value) {
                is String, is Boolean, is Int, is Long, is Char, is Float, is Double -> {
                    event.addCallbackParameter(it.key, v.toString())
                }
            }
        }
        Adjust.trackEvent(event)
    }

    /**
     * When there is no current player, player_id is sent as an empty string rather than left out.
     */
    override fun adjustLogRevenue(eventToken: String, amount: Double, currency: String, orderId: String) {
        mdebug("adjustLogRevenue  " + eventToken + " " + amount + " " + currency)
        val event = AdjustEvent(eventToken)
        event.setRevenue(amount, currency)
        event.setOrderId(orderId)
        val playerId = AlbeDorBridge.baseAlbeDor?.currentPlayer?.playerId ?: ""
        event.addCallbackParameter("player_id", playerId)
        // Also sets player_id as a session callback parameter, so events Adjust tracks later in
        // the session carry it too, not only this revenue event.
        Adjust.addSessionCallbackParameter("player_id", AlbeDorBridge.baseAlbeDor?.currentPlayer?.playerId ?: "")
        Adjust.trackEvent(event)
    }

    /**
     * Outside Huawei store builds the input list is returned unchanged. In a Huawei build the
     * result is either only the HUAWEI channels or every other channel, never both.
     */
    override fun checkAndFilterChannels(channelList: List<PayChannel>): List<PayChannel> {
        // Huawei store builds: keep only the Huawei channel where Huawei payment works, otherwise drop it
        return if (AppPackage.getStoreType() == StoreType.HUAWEI) {
            // The manufacturer match ignores case, and either condition alone is enough to keep
            // the Huawei channel.
            if (Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) || AppPackage.getHuaweiPaymentEnvAvailable()) {
                channelList.filter { it.identifier == PayChannelType.HUAWEI }
            } else {
                channelList.filter { it.identifier != PayChannelType.HUAWEI }
            }
        } else {
            channelList
        }
    }

    /**
     * With a current player, the two-argument showLogin overload is used and keeps its own default
     * for the third argument; without one, false is passed explicitly.
     */
    override fun promptAutoLogin(loginHistory: LoginHistory): PromiseInterface<Player> {
        val activity = ActivityUtil.getCurrentActivity() ?: return Promise.rejectedPromise(Throwable("current activity is null"))
        mdebug("promptAutoLogin " + activity.localClassName)
        return if (AlbeDorBridge.baseAlbeDor?.currentPlayer != null) {
            AlbeDorFragmentLoginActivity.showLogin(activity, loginHistory.platform)
        } else {
            AlbeDorFragmentLoginActivity.showLogin(activity, loginHistory.platform, false)
        }
    }

    /**
     * The exit action closes the SDK activity and then ends the process with status 0; exitProcess
     * never returns, so the activity must be closed first.
     */
    override fun promptDeviceBlock(expToken: String): PromiseInterface<Unit> {
        return DialogUtil.showBlocked(
            WebURLKit.feedback(WebURLKit.FeedbackType.DEVICE_BLOCK, expToken),
            R.string.albedor_blocked_login_detail_device,
            null,
            {
                AlbeDorBridge.exitSdkActivity()
                exitProcess(0)
            },
            true
        )
    }

    override fun promptIDFA(): PromiseInterface<Unit> {
        return Promise.resolvedPromise(Unit)
    }

    override fun promptIPBlock(expToken: String): PromiseInterface<Unit> {
        return DialogUtil.showBlocked(
            WebURLKit.feedback(WebURLKit.FeedbackType.IP_BLOCK, expToken),
            R.string.albedor_blocked_login_detail_ip,
            null,
            {
                AlbeDorBridge.exitSdkActivity()
                exitProcess(0)
            },
            true
        )
    }

    /**
     * Unlike the device and IP block prompts, no exit action is passed, so the app keeps running
     * after this dialog.
     */
    override fun promptPlayerBlock(expToken: String): PromiseInterface<Unit> {
        return DialogUtil.showBlocked(
            WebURLKit.feedback(WebURLKit.FeedbackType.PLAYER_BLOCK, expToken), R.string.albedor_blocked_login_detail_account, null, null
        )
    }

    override fun promptNetworkError() {
        ToastUtil.showL(R.string.albedor_reason_network_error)
    }

    override fun sdkInitSuccess() {

    }

    /**
     * Cancelling is allowed only when a current player exists and isExpired is false; with no
     * player or a null isExpired, allowCancel is false.
     */
    override fun showLoginHistory(loginHistories: Array<LoginHistory>): PromiseInterface<Player> {
        val allowCancel = AlbeDorBridge.baseAlbeDor?.currentPlayer?.isExpired?.not() ?: false
        val activity = ActivityUtil.getCurrentActivity() ?: return Promise.rejectedPromise(Throwable("current activity is null"))
        return AlbeDorFragmentLoginActivity.showLoginHistory(activity, allowCancel)
    }

    /**
     * A will-reach-max-time reason only shows a toast and resolves at once. Any other reason shows
     * the exit dialog when a player is logged in, and otherwise a toast with a resolved promise. A
     * null message shows no toast.
     */
    override fun promptAntiAddiction(reason: Throwable): PromiseInterface<Unit> {
        return if (reason is WillReachMaxTimeAntiAddictionReason) {
            reason.message?.apply {
                ToastUtil.showL(this)
            }
            Promise.resolvedPromise(Unit)
        } else {
            if (AlbeDorBridge.baseAlbeDor?.currentPlayer != null) {
                DialogUtil.showExit(reason.message ?: "")
            } else {
                reason.message?.apply {
                    ToastUtil.showL(this)
                }
                Promise.resolvedPromise(Unit)
            }
        }
    }

    /**
     * The reason's message is shown when present; the built-in text is used only when it is null.
     */
    override fun promptVerifyRealName(reason: Throwable): PromiseInterface<Unit> {
        return DialogUtil.showRealName(
            reason.message ?: "根据国家政策规定，为了保护您的合法权益，您需要进行实名认证后才可继续游戏，请尽快完成认证。", false
        )
    }

    override fun showConfirmAgreementView(): PromiseInterface<Unit> {
        return AlbeDorDialogUtilsActivity.showDialog(1)
    }

    override fun showConnectNoticeView(): PromiseInterface<Unit> {
        return AlbeDorBindDialogActivity.showDialog()
    }

    /**
     * allowCancel follows the same rule as in showLoginHistory. Null is passed as the platform, so
     * no login history entry is preselected.
     */
    override fun showLoginView(): PromiseInterface<Player> {
        val allowCancel = AlbeDorBridge.baseAlbeDor?.currentPlayer?.isExpired?.not() ?: false
        val activity = ActivityUtil.getCurrentActivity() ?: return Promise.rejectedPromise(Throwable("current activity is null"))
        mdebug("showLoginView " + activity.localClassName)
        return AlbeDorFragmentLoginActivity.showLogin(activity, null, allowCancel)
    }

    override fun showQuickLoginView(): PromiseInterface<Player> {
        val activity = ActivityUtil.getCurrentActivity() ?: return Promise.rejectedPromise(Throwable("current activity is null"))
        return AlbeDorFragmentLoginActivity.quickLogin(activity)
    }

    override fun startGameCenterLogin(): PromiseInterface<Player> {
        return Promise.rejectedPromise(Throwable("GameCenter login type is unavailable in Android"))
    }

    override fun promptPlayerTokenExpired(): PromiseInterface<Unit> {
        val activity = ActivityUtil.getCurrentActivity() ?: return Promise.rejectedPromise(Throwable("current activity is null"))
        return DialogUtil.showLogin(activity)
    }

    override val isEnterBack: Boolean get() {
        return AlbeDorBridge.isEnterBack
    }

    override fun promptAccountDeletion(deregister: Deregister): PromiseInterface<Unit> {
        return DialogUtil.showAccountDeletionDialog(deregister)
    }

    override fun promptActivateAccount(playerToken: String): PromiseInterface<Unit> {
        return DialogUtil.promptActivateAccount(playerToken)
    }

    override fun firstLoginSuccess(player: Player) {
        AlbeDorBridge.tiktokTracking.trackLoginEvent()
    }

    /**
     * Event logs and payment orders each use their own named persistent store, kept apart from the
     * default-named persistentStorage.
     */
    override val eventLogStorage: MutableKVStorage = PersistentMutableKVStorage("eventLog")
    override val packageSettings: ReadonlyKVStorage = ReadonlyStorage()
    override val persistentStorage: MutableKVStorage = PersistentMutableKVStorage()
    override val sessionStorage: MutableKVStorage = SessionMutableKVStorage()
    override val paymentOrderStorage: MutableKVStorage = PersistentMutableKVStorage("paymentLog")

    override val toolFunctions: ToolFunctionInterface = object : ToolFunctionInterface{
        // BigInteger(1, digest) reads the digest as a positive number, and %032x left-pads with
        // zeros, so a digest whose first byte is 0x00 still gives 32 hex characters instead of 30.
        override fun md5(str: String): String {
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(str.toByteArray())
            return String.format("%032x", BigInteger(1, digest))
        }

        // The decoded bytes are turned into a String with the platform default charset. Input that
        // Base64.decode rejects is logged and yields an empty string.
        override fun decodeBase64(str: String): String {
            return try {
                String(Base64.decode(str, Base64.DEFAULT))
            } catch (ex: Exception) {
                ex.printStackTrace()
                ""
            }
        }

        // If JSONObject cannot be built from the map, "{}" is returned instead of an exception.
        override fun mapToJson(params: Map<String, Any?>): String {
            return try {
                JSONObject(params).toString()
            } catch (e: Exception) {
                JSONObject().toString()
            }
        }

        override fun rc4(key: String, str: String): ByteArray {
            return RC4Util.encrypt(key, str)
        }

        // The command is one string that Runtime.exec splits on whitespace, so target is passed as
        // a single token only when it contains no spaces.
        override fun netPing(count: Int, target: String, callback: (List<String>) -> Unit): Waitable {
            return execNetworkCommand("ping -c $count $target", callback)
        }

        override fun netTraceroute(
            target: String,
            port: String,
            maxHop: Int,
            callback: (List<String>) -> Unit
        ): Waitable {
            // Only target and maxHop reach the traceroute helper.
            return execTracerouteCommand(target, maxHop, callback)
        }

        // The async block starts at once on the IO dispatcher, so the command runs whether or not
        // the returned Waitable is ever awaited.
        private fun execNetworkCommand(command: String, callback: (List<String>) -> Unit): Waitable {
            val result = CoroutineScope(Dispatchers.IO).async {
                mdebug("[start cmd]: execNetworkCommand -> $command")
                val logs = mutableListOf<String>()
                var process: Process? = null
                var inputReader: BufferedReader? = null
                try {
                    process = Runtime.getRuntime().exec(command)
                    inputReader = BufferedReader(InputStreamReader(process.inputStream))
                    // Only standard output is read, line by line until EOF, so error output from
                    // the command is not collected.
                    var inputLine = inputReader.readLine()
                    mdebug("[start cmd]: $command | pid=$process")
                    while (null != inputLine) {
                        mdebug("[=>] $inputLine")
                        logs.add(inputLine)
                        inputLine = inputReader.readLine()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    runCatching { inputReader?.close() }
                    process?.destroy()
                    callback.invoke(logs)
                }
            }
            return object: Waitable() {
                /**
                 * await blocks the calling thread with runBlocking until the command and callback
                 * have finished, so it should not be called on the main thread.
                 */
                override fun await() {
                    super.await()
                    runBlocking {
                        result.await()
                    }
                }
            }
        }

        private fun execTracerouteCommand(
            target: String,
            maxHop: Int,
            callback: (List<String>) -> Unit
        ): Waitable {
            // The traceroute runs on the IO dispatcher and starts at once; the Waitable below only
            // joins it.
            val result = CoroutineScope(Dispatchers.IO).async {
                TracerouteWithPing().executeTraceroute(target, maxHop, callback)
            }
            return object: Waitable() {
                override fun await() {
                    super.await()
                    runBlocking {
                        result.await()
                    }
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nothing is written, which matches the constructor that ignores the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<BaseAlbeDorEngine> {
        override fun createFromParcel(parcel: Parcel): BaseAlbeDorEngine {
            return BaseAlbeDorEngine(parcel)
        }

        override fun newArray(size: Int): Array<BaseAlbeDorEngine?> {
            return arrayOfNulls(size)
        }
    }
}
