/*
 * Connects the game to a cloud-game host by exchanging messages through CloudMsgManager and
 * MassageManager. setup marks the process as a cloud game and starts the client. Once
 * MassageManager reports a connection, device info is fetched in a 30-second retry loop, and when
 * it arrives the queued tasks run, followed by the setup callback. Every public call goes through
 * runInEnvironment, so it throws unless setup has run. Product info and Facebook login send a
 * SendMessage and decode the JSON reply into a typed result, while the other calls pass straight
 * to task functions.
 */
package cn.torsavio.albedor.android.utils.cloud

import android.app.Application

import cn.torsavio.albedor.android.utils.cloud.entity.FacebookLoginResult
import cn.torsavio.albedor.android.utils.cloud.entity.GoogleLoginResult
import cn.torsavio.albedor.android.utils.cloud.entity.GooglePayAcknowledgeResult
import cn.torsavio.albedor.android.utils.cloud.entity.GooglePayConsumeResult
import cn.torsavio.albedor.android.utils.cloud.entity.GooglePayResult
import cn.torsavio.albedor.android.utils.cloud.entity.GoogleProductResult
import cn.torsavio.albedor.android.utils.cloud.entity.MicroDeviceInfo
import cn.torsavio.albedor.android.utils.cloud.message.MassageManager
import cn.torsavio.albedor.android.utils.cloud.message.MessageAction
import cn.torsavio.albedor.android.utils.cloud.message.SendMessage
import cn.torsavio.albedor.android.utils.cloud.utils.CloudMsgManager
import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

import kotlin.coroutines.resume

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

object CloudGame {

    /**
     * Set only by setup. Both runInEnvironment and runWhenClientPrepared check it.
     */
    internal var isCloudGame = false
    /**
     * Stays null until getMicroDeviceInfoAsync stores the info. That write happens while holding
     * the clientPreparedTasks lock.
     */
    internal var microDeviceInfo: MicroDeviceInfo? = null
    internal var setupCompleted: ((MicroDeviceInfo) -> Unit)? = null
    /**
     * Tasks waiting for the device info. Every read and write synchronizes on this list itself.
     */
    internal val clientPreparedTasks = mutableListOf<(microDeviceInfo: MicroDeviceInfo) -> Unit>()

    private val setupDone
        get() = isCloudGame && microDeviceInfo != null


    /**
     * If the info is already known, the callback runs at once on the caller's thread. Each call
     * replaces setupCompleted, so only the most recent callback runs when the info arrives.
     */
    fun setup(application: Application, setupCompleted: (MicroDeviceInfo) -> Unit) {
        this.setupCompleted = setupCompleted
        if (setupDone) {
            microDeviceInfo?.let(setupCompleted)
        } else {
            isCloudGame = true
            // The fetch waits until MassageManager reports a connection. It is launched on
            // GlobalScope, so it does not belong to any caller's scope.
            MassageManager.connectedCallback = {
                GlobalScope.launch {
                    getMicroDeviceInfoAsync()
                }
            }
            // The callback is registered before init, so MassageManager is in place when the
            // client starts.
            CloudMsgManager.getInstance().setCallback(MassageManager)
            CloudMsgManager.getInstance().init(application)
        }
    }

    // Retries after every timeout until the device info arrives
    internal suspend fun getMicroDeviceInfoAsync() {
        try {
            // The coroutine resumes only on success, because an error is just logged. For example,
            // a request that fails after 2 seconds still waits until the 30-second timeout before
            // the catch block starts a new request.
            withTimeout(30000L) {
                val info = suspendCancellableCoroutine<MicroDeviceInfo> { continuation ->
                    getMicroDeviceInfo()
                        .then { continuation.resume(it) }
                        .otherwise { throwable ->
                            merror("setupMicroDeviceInfo error: $throwable")
                        }
                }
                // Tasks queued by runWhenClientPrepared before the info arrived run here in the
                // order they were added. Taking them out of the list stops them from running twice.
                val tasks = synchronized(clientPreparedTasks) {
                    // The info is stored in the same lock that runWhenClientPrepared uses. A task
                    // is therefore either drained here or sees the info and runs itself, never
                    // both.
                    microDeviceInfo = info
                    clientPreparedTasks.toList().also { clientPreparedTasks.clear() }
                }
                tasks.forEach { task ->
                    task.invoke(info)
                }

                // This callback runs after every task that was drained above.
                setupCompleted?.invoke(info)
            }
        } catch (exception: TimeoutCancellationException) {
            merror("getMicroDeviceInfoAsync timeout: ${exception.message}")
            getMicroDeviceInfoAsync()
        }

    }

    /**
     * If the info is present, the block runs immediately on the caller's thread. Otherwise it
     * waits in the queue and later runs on the fetching coroutine. Outside a cloud game the block
     * is only logged and never runs.
     */
    fun runWhenClientPrepared(block: (microDeviceInfo: MicroDeviceInfo) -> Unit) {
        if (isCloudGame) {
            val info = synchronized(clientPreparedTasks) {
                microDeviceInfo ?: run { clientPreparedTasks.add { block(it) }; null }
            }
            info?.let(block)
        } else {
            merror("runWhenClientPrepared is not cloud game")
        }
    }

    /**
     * Throws synchronously instead of returning a rejected promise, so callers must catch.
     */
    private fun <T> runInEnvironment(block: () -> T): T {
        if (isCloudGame) {
            return block()
        } else {
            throw Throwable("not in cloud game")
        }
    }

    fun getGoogleProductsInfo(productIds: List<String>): PromiseInterface<GoogleProductResult> = runInEnvironment {
        val promise = Promise<GoogleProductResult>()
        val products = productIds.map {
            mapOf(
                "product_id" to it,
                "product_type" to if (it.startsWith("rss")) "subs" else "inapp",
            )
        }
        val params = mapOf("products" to products)
        val response = Promise<JsonElement>()
        val message = SendMessage(
            MassageManager.generateMsgId(),
            MessageAction.GOOGLE_PAY_GET_PRODUCTS_INFO.actionName,
            send = JSON.stableJSON.encodeToJsonElement(params)
        )
        // When connected, the message is sent now and its reply promise is stored in messages.
        // Otherwise the message and promise wait in preMessages.
        if (MassageManager.isConnected) {
            CloudMsgManager.getInstance().sendMsg(JSON.stableJSON.encodeToString(message))
            MassageManager.messages[message] = response
        } else {
            MassageManager.preMessages[message] = response
        }

        // Converts the raw JSON reply into GoogleProductResult. Any rejection of the reply is
        // passed on unchanged.
        response
            .then { element ->
                promise.resolve(JSON.stableJSON.decodeFromJsonElement<GoogleProductResult>(element))
            }.otherwise { err ->
                promise.reject(err)
            }
        promise
    }

    /**
     * payOrder is passed before productId, which is the reverse of this function's parameter
     * order.
     */
    fun googlePurchase(productId: String, payOrder: PayOrder): PromiseInterface<GooglePayResult> = runInEnvironment {
        googlePurchaseTask(payOrder, productId)
    }

    fun googlePayConsume(token: String): PromiseInterface<GooglePayConsumeResult> = runInEnvironment {
        googlePayConsumeTask(token)
    }

    fun googlePayAcknowledge(token: String): PromiseInterface<GooglePayAcknowledgeResult> = runInEnvironment {
        googlePayAcknowledgeTask(token)
    }

    fun googlePayFinish(): PromiseInterface<Boolean> = runInEnvironment {
        googlePayFinishTask()
    }

    fun googleLogin(): PromiseInterface<GoogleLoginResult> = runInEnvironment {
        googleLoginTask()
    }

    /**
     * Uses the same send-or-queue pattern as getGoogleProductsInfo, with an empty map that encodes
     * as {}.
     */
    fun facebookLogin(): PromiseInterface<FacebookLoginResult> = runInEnvironment {
        val promise = Promise<FacebookLoginResult>()
        val response = Promise<JsonElement>()
        val message = SendMessage(
            MassageManager.generateMsgId(),
            MessageAction.FACEBOOK_LOGIN.actionName,
            send = JSON.stableJSON.encodeToJsonElement(emptyMap<String, String>())
        )
        if (MassageManager.isConnected) {
            CloudMsgManager.getInstance().sendMsg(JSON.stableJSON.encodeToString(message))
            MassageManager.messages[message] = response
        } else {
            MassageManager.preMessages[message] = response
        }

        response
            .then { element ->
                promise.resolve(JSON.stableJSON.decodeFromJsonElement<FacebookLoginResult>(element))
            }.otherwise { err ->
                promise.reject(err)

            }
        promise
    }

    fun shareToFacebook(url: String?, image: String?): PromiseInterface<Boolean> = runInEnvironment {
        shareToFacebookTask(url, image)
    }

    fun showGooglePlayAppDetail(): PromiseInterface<Boolean> = runInEnvironment {
        showGooglePlayAppDetailTask()
    }

    fun showGooglePlayAppReview(): PromiseInterface<Boolean> = runInEnvironment {
        showGooglePlayAppReviewTask()
    }

    /**
     * Called by getMicroDeviceInfoAsync only after setup has set isCloudGame, so the environment
     * check passes there.
     */
    internal fun getMicroDeviceInfo(): PromiseInterface<MicroDeviceInfo> = runInEnvironment {
        getMicroDeviceInfoTask()
    }


}
