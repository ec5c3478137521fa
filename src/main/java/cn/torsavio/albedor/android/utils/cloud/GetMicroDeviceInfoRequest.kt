/*
 * Requests micro device info over the cloud message channel and returns a Promise of the decoded
 * MicroDeviceInfo. Two promises are used: MassageManager keeps an inner one of raw JsonElement
 * against the outgoing message, and the then/otherwise chain fills the returned one by decoding
 * the reply or passing on the error.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.android.utils.cloud.entity.MicroDeviceInfo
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

object GetMicroDeviceInfoRequest : () -> Promise<MicroDeviceInfo>{
    override fun invoke(): Promise<MicroDeviceInfo> {
        val result = Promise<MicroDeviceInfo>()
        val promise = Promise<JsonElement>()
        // An empty map encodes to the JSON object {}, so this request carries no parameters.
        val element = JSON.stableJSON.encodeToJsonElement(emptyMap<String,String>())
        val message = SendMessage(MassageManager.generateMsgId(), MessageAction.GET_MICRO_DEVICE_INFO.actionName, element)
        if (MassageManager.isConnected) {
            CloudMsgManager.getInstance().sendMsg(JSON.stableJSON.encodeToString(message))
            // The raw promise is kept against the message object itself, so the same SendMessage
            // instance is its key.
            MassageManager.messages[message] = promise
        } else {
            // Not connected yet: keep the message until the connection is up
            MassageManager.preMessages[message] = promise
        }
        promise
            .then{
                result.resolve(JSON.stableJSON.decodeFromJsonElement<MicroDeviceInfo>(it))
            }
            .otherwise{
                // The caller gets the same Throwable the raw promise was rejected with.
                result.reject(it)
            }
        return result
    }
}
