/*
 * Sends a Google Pay finish message with no parameters and returns a promise that resolves to true
 * once the reply succeeds. Unlike the other requests here, it is a singleton object with no
 * per-call state, yet each invoke still builds a new message id and new promises. The message is
 * either sent and tracked or queued in preMessages. Its JSON reply is chained to
 * GooglePayFinishThen and GooglePayFinishOtherwise.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.android.utils.cloud.message.MassageManager
import cn.torsavio.albedor.android.utils.cloud.message.MessageAction
import cn.torsavio.albedor.android.utils.cloud.message.SendMessage
import cn.torsavio.albedor.android.utils.cloud.utils.CloudMsgManager
import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.utils.Promise
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

object GooglePayFinishRequest : () -> Promise<Boolean> {

    override fun invoke(): Promise<Boolean> {
        val promise = Promise<Boolean>()

        val manager = MassageManager
        val response = Promise<JsonElement>()
        val message = SendMessage(
            manager.generateMsgId(),
            MessageAction.GOOGLE_PAY_FINISH.actionName,
            JSON.stableJSON.encodeToJsonElement(emptyMap<String, String>())
        )
        // Send right away when connected, otherwise queue until the connection is ready
        if (manager.isConnected) {
            CloudMsgManager.getInstance().sendMsg(JSON.stableJSON.encodeToString(message))
            manager.messages[message] = response
        } else {
            manager.preMessages[message] = response
        }

        response.then(
            GooglePayFinishThen(promise)
        ).otherwise(
            GooglePayFinishOtherwise(promise)
        )

        return promise
    }
}
