/*
 * Tracks request/reply exchanges over CloudMsgManager. send turns each request into a SendMessage
 * with a fresh id and pairs it with a Promise. The request is written at once, or queued until
 * onConnected. Replies arrive as strings in onMessageReceived, are matched to the pending request
 * by id and action name, and settle that Promise by status code. onDisconnected rejects every
 * in-flight Promise. All three callbacks post their work to the main looper, so the maps and the
 * connection flag change on that thread.
 */
package cn.torsavio.albedor.android.utils.cloud.message

import android.os.Handler
import android.os.Looper
import cn.torsavio.albedor.android.utils.cloud.utils.CloudMsgManager
import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.payment.exceptions.OperationCancelReason
import cn.torsavio.albedor.payment.exceptions.UnknownReason
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

object MassageManager : CloudMsgManager.ICallback {

    private val tag = this::class.simpleName
    private val mainThreadHandler = Handler(Looper.getMainLooper())
    var isConnected: Boolean = false
    var connectedCallback: (() -> Unit)? = null

    /**
     * Starts at 0, and generateMsgId returns the current value before raising it, so the first
     * message gets id 0 and the next gets 1.
     */
    private var msgId: Int = 0

    /**
     * Holds requests already written to the socket and awaiting a reply; an entry leaves on a
     * matching reply or on disconnect.
     */
    var messages: MutableMap<SendMessage, Promise<JsonElement>> = mutableMapOf()
    /**
     * Holds requests queued while offline; onDisconnected leaves these untouched, so they survive
     * until the next onConnected.
     */
    var preMessages: MutableMap<SendMessage, Promise<JsonElement>> = mutableMapOf()


    fun generateMsgId(): Int {
        return msgId++
    }

    // Messages sent before the connection is up are queued and flushed in onConnected.
    inline fun<reified T> send(action: MessageAction, params: T?): PromiseInterface<JsonElement> {
        val promise = Promise<JsonElement>()

        // A null params becomes an empty map, so data is always a JSON object, here an empty one,
        // and never null.
        val data = params?.let { JSON.stableJSON.encodeToJsonElement(it) }
            ?: JSON.stableJSON.encodeToJsonElement(mapOf<String, String>())

        val msg = SendMessage(
            generateMsgId(),
            action.actionName,
            data
        )

        if(isConnected) {
            CloudMsgManager.getInstance().sendMsg(JSON.stableJSON.encodeToString(msg))
            messages[msg] = promise
        } else {
            preMessages[msg] = promise
        }

        return promise
    }

    override fun onConnected() {
        mainThreadHandler.post {
            isConnected = true

            preMessages.forEach { pm ->
                CloudMsgManager.getInstance().sendMsg(JSON.stableJSON.encodeToString(pm.key))
                messages[pm.key] = pm.value
            }

            preMessages.clear()
            connectedCallback?.let { it() }
        }
    }

    override fun onDisconnected() {
        mainThreadHandler.post {
            isConnected = false

            messages.forEach { (_, promise) ->
                promise.reject(Throwable("disconnected"))
            }
            messages.clear()
        }
    }

    override fun onMessageReceived(msg: String?) {
        mainThreadHandler.post {
            mdebug("cloud receive msg: $msg")

            if (msg != null) {
                // The payload sits under "d" in the outer object. A missing "d" yields null, and
                // so do non-JSON text or a non-object "d", which throw inside runCatching. Each of
                // these ends in the format-error log.
                runCatching { JSON.stableJSON.decodeFromString<JsonObject>(msg)["d"]?.jsonObject }.getOrNull()?.also { msgObject ->
                    try {
                        JSON.stableJSON.decodeFromJsonElement<ReceiveMessage>(msgObject).also { msg ->
                            val key = messages.keys.find {
                                it.id == msg.id && it.actionName == msg.action

                            }

                            key?.let {
                                messages[key]?.also { promise ->
                                    val status = MessageState.getEnumByValue(msg.status.code)
                                    when(status) {
                                        MessageState.SUCCESS -> promise.resolve(msg.receive)
                                        MessageState.CANCEL -> promise.reject(OperationCancelReason(msg.status.msg))
                                        MessageState.UNKNOWN -> promise.reject(UnknownReason(msg.status.msg))
                                    }
                                }

                                // A matched reply ends here; an unmatched one falls through to the
                                // not-found log and handlerOthersMessage.
                                if(messages.remove(key) != null) {
                                    return@post
                                }
                            }

                            mdebug("${tag}: message id: ${msg.id} not found.")
                            handlerOthersMessage(msgObject)

                        }
                    } catch (e: Exception) {
                        mdebug("${tag}: message format error: ${e.message}.")
                    }
                } ?: mdebug("${tag}: message format error.")
            }
        }
    }

    private fun handlerOthersMessage(msgObject: JsonObject) {
        mdebug("${tag}: handlerOthersMessage: $msgObject")
    }
}
