/*
 * Asks the cloud side to perform a Facebook share and reports the outcome through a Promise.
 * Whichever of url and image are present go into a string map, which becomes the JSON payload of a
 * SendMessage with a fresh id. If MassageManager reports a connection, the message is sent now and
 * tracked in messages; otherwise it is stored in preMessages. Either way it is paired with
 * msgPromise.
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

class CloudGameShareToFacebook(private val url: String?, private val image: String?): () -> Promise<Boolean> {
    override fun invoke(): Promise<Boolean> {
        val promise = Promise<Boolean>()
        val map = mutableMapOf<String, String>()
        // At least one of url or image is required. With both null, the promise is rejected at
        // once and nothing is sent or queued.
        if (url == null && image == null) {
            promise.reject(Throwable("url and image can't be null at the same time"))
            return promise
        }
        if (url != null) {
            map["url"] = url
        }
        if (image != null) {
            map["image"] = image
        }
        val msgPromise = Promise<JsonElement>()
        val element = JSON.stableJSON.encodeToJsonElement(map)
            ?: JSON.stableJSON.encodeToJsonElement(emptyMap<String, String>())
        val message = SendMessage(MassageManager.generateMsgId(), MessageAction.FACEBOOK_SHARE.actionName, element)
        // 未连接时先放入待发送队列
        if (MassageManager.isConnected) {
            CloudMsgManager.getInstance().sendMsg(JSON.stableJSON.encodeToString(message))
            MassageManager.messages[message] = msgPromise
        } else {
            MassageManager.preMessages[message] = msgPromise
        }
        // Any reply content is dropped. The caller only gets true on success, or msgPromise's
        // error on failure.
        msgPromise.then {
            promise.resolve(true)
        }.otherwise {
            promise.reject(it)
        }
        return promise
    }
}
