package cn.torsavio.albedor.android.utils.cloud.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * 发送的消息
 */
@Serializable

data class SendMessage(
    val id: Int,           // [必须] 唯一标识 请求后会返回相同的id，作为回调给sdk
    @SerialName("action")
    val actionName: String,  // [必须] actionName，请求接口名
    val send: JsonElement    // [必须] 传输的数据
) {

}
