/*
 * Requests the Google Play app detail page from the cloud side and returns a Promise of the
 * result. The message has a newly generated id and an empty JSON object as its payload. When
 * MassageManager reports a connection, the message is sent as a JSON string and registered in
 * messages; otherwise it is only stored in preMessages.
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

// 云游戏上，显示 Google Play 的应用详情页面
object CloudGameShowGooglePlayAppDetail: () -> Promise<Boolean> {
    override fun invoke(): Promise<Boolean> {
        val promise = Promise<Boolean>()
        val msgPromise = Promise<JsonElement>()
        val element = JSON.stableJSON.encodeToJsonElement(emptyMap<String, String>())
        val message = SendMessage(MassageManager.generateMsgId(), MessageAction.SHOW_GOOGLE_PLAY_APP_DETAIL.actionName, element)
        if (MassageManager.isConnected) {
            CloudMsgManager.getInstance().sendMsg(JSON.stableJSON.encodeToString(message))
            MassageManager.messages[message] = msgPromise
        } else {
            MassageManager.preMessages[message] = msgPromise
        }
        // Maps msgPromise onto the returned promise: true on success whatever the reply holds, or
        // its error on failure.
        msgPromise.then {
            promise.resolve(true)
        }.otherwise {
            promise.reject(it)
        }
        return promise
    }
}
