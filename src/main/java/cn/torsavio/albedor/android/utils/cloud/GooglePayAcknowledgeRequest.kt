/*
 * Builds a Google Pay acknowledge message that carries one purchase token, and returns a promise
 * for its typed result. invoke wraps the token in a one-entry JSON object and gives the message a
 * fresh id. It then either sends the message and records it in MassageManager.messages, or parks
 * it in preMessages. A second, JSON-typed promise stored with the message is chained to
 * GooglePayAcknowledgeResolver and GooglePayAcknowledgeRejecter, which are handed the outer
 * promise to settle.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.android.utils.cloud.entity.GooglePayAcknowledgeResult
import cn.torsavio.albedor.android.utils.cloud.message.MassageManager
import cn.torsavio.albedor.android.utils.cloud.message.MessageAction
import cn.torsavio.albedor.android.utils.cloud.message.SendMessage
import cn.torsavio.albedor.android.utils.cloud.utils.CloudMsgManager
import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.utils.Promise
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

class GooglePayAcknowledgeRequest(private val token: String) : () -> Promise<GooglePayAcknowledgeResult> {

    override fun invoke(): Promise<GooglePayAcknowledgeResult> {
        val promise = Promise<GooglePayAcknowledgeResult>()

        val manager = MassageManager
        // Raw reply slot held in the manager's map under this message; callers never see it, only
        // the typed promise.
        val response = Promise<JsonElement>()
        val message = SendMessage(
            manager.generateMsgId(),
            MessageAction.GOOGLE_PAY_ACKNOWLEDGE.actionName,
            JSON.stableJSON.encodeToJsonElement(mapOf("token" to token))
        )
        // Send right away when connected, otherwise queue until the connection is ready
        if (manager.isConnected) {
            CloudMsgManager.getInstance().sendMsg(JSON.stableJSON.encodeToString(message))
            manager.messages[message] = response
        } else {
            manager.preMessages[message] = response
        }

        response.then(
            GooglePayAcknowledgeResolver(promise)
        ).otherwise(
            GooglePayAcknowledgeRejecter(promise)
        )

        // Returned before any reply exists; it is handed only to the two handlers chained above.
        return promise
    }
}
