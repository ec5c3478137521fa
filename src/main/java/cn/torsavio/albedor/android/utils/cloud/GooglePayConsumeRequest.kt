/*
 * Sends a Google Pay consume message for one purchase token and returns a promise of the decoded
 * consume result. The token goes out as the JSON object {"token": token} under a fresh message id.
 * The message is either sent now and tracked in MassageManager.messages, or held in preMessages.
 * The JSON reply promise stored with it feeds GooglePayConsumeThen, which decodes the reply, while
 * GooglePayConsumeOtherwise forwards errors to the same outer promise.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.android.utils.cloud.entity.GooglePayConsumeResult
import cn.torsavio.albedor.android.utils.cloud.message.MassageManager
import cn.torsavio.albedor.android.utils.cloud.message.MessageAction
import cn.torsavio.albedor.android.utils.cloud.message.SendMessage
import cn.torsavio.albedor.android.utils.cloud.utils.CloudMsgManager
import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.utils.Promise
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

class GooglePayConsumeRequest(private val token: String) : () -> Promise<GooglePayConsumeResult> {

    override fun invoke(): Promise<GooglePayConsumeResult> {
        val promise = Promise<GooglePayConsumeResult>()

        val manager = MassageManager
        val response = Promise<JsonElement>()
        val message = SendMessage(
            manager.generateMsgId(),
            MessageAction.GOOGLE_PAY_CONSUME.actionName,
            JSON.stableJSON.encodeToJsonElement(mapOf("token" to token))
        )
        // Send right away when connected, otherwise queue until the connection is ready
        if (manager.isConnected) {
            CloudMsgManager.getInstance().sendMsg(JSON.stableJSON.encodeToString(message))
            manager.messages[message] = response
        } else {
            manager.preMessages[message] = response
        }

        // otherwise is attached to whatever then returns, not to response itself, which is why its
        // handler receives a PromiseInterface<Unit>.
        response.then(
            GooglePayConsumeThen(promise)
        ).otherwise(
            GooglePayConsumeOtherwise(promise)
        )

        return promise
    }
}
