package cn.torsavio.albedor.android.utils.cloud.message

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * 接收的消息
 */
@Serializable
data class ReceiveMessage(
    val id: Int,  // [必须] 唯一ID，返回当前ID：用于回调给SDK
    val action: String,   // [必须] 接口名，返回当前action
    val receive: JsonElement,  // [必须] 返回的内容
    val status: Status    // [必须] 代码状态
) {

    @Serializable
    data class Status(
        val code: Int,  // [必须] 状态的代码
        val msg: String     // [必须]  传输的内容
    )
}
