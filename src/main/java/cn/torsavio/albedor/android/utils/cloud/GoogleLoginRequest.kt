/*
 * Asks the cloud side for a Google login over the message channel and returns a Promise of the
 * decoded GoogleLoginResult. It builds a SendMessage with a new id, the GOOGLE_LOGIN action name
 * and an empty payload, and sends it at once or queues it until connected. In both cases a raw
 * JsonElement promise is registered for the reply, and a chain turns that into the typed result or
 * forwards its failure.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.android.utils.cloud.entity.GoogleLoginResult
import cn.torsavio.albedor.android.utils.cloud.message.MassageManager
import cn.torsavio.albedor.android.utils.cloud.message.MessageAction
import cn.torsavio.albedor.android.utils.cloud.message.SendMessage
import cn.torsavio.albedor.android.utils.cloud.utils.CloudMsgManager
import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.utils.Promise
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

object GoogleLoginRequest: () -> Promise<GoogleLoginResult>{
    override fun invoke(): Promise<GoogleLoginResult> {
        val result = Promise<GoogleLoginResult>()
        val promise = Promise<JsonElement>()
        // Encodes to {}, since this action sends no fields.
        val element = JSON.stableJSON.encodeToJsonElement(emptyMap<String, String>())
        val message = SendMessage(MassageManager.generateMsgId(), MessageAction.GOOGLE_LOGIN.actionName, element)
        if (MassageManager.isConnected) {
            CloudMsgManager.getInstance().sendMsg(JSON.stableJSON.encodeToString(message))
            MassageManager.messages[message] = promise
        } else {
            // Not connected yet: keep the message until the connection is up
            MassageManager.preMessages[message] = promise
        }
        promise
            .then {
                // The reply is decoded with the same stableJSON instance that encoded the request.
                result.resolve(JSON.stableJSON.decodeFromJsonElement<GoogleLoginResult>(it))
            }
            .otherwise {
                result.reject(it)
            }
        return result
    }
}
