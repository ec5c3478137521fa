/*
 * Reads the code field of a GooglePlay order verification response and turns its text into a
 * VerifyStatus, throwing InvalidResponseReason when the field is absent.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.entities.contains
import cn.torsavio.albedor.payment.entities.VerifyStatus
import cn.torsavio.albedor.reasons.InvalidResponseReason

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * GooglePlay 订单验证结果解析器
 *
 * 从 GooglePlay 订单验证响应中提取 VerifyStatus。
 */
internal object GooglePlayOrderStatusParser : (cn.torsavio.albedor.utils.Rejectable, JsonElement) -> VerifyStatus
{
    override fun invoke(rejectable: cn.torsavio.albedor.utils.Rejectable, element: JsonElement): VerifyStatus
    {
        // Without this check, a missing code would fall through to a lookup on empty text.
        if (!element.contains("code"))
            throw InvalidResponseReason("Payment->verifyGooglePlayOrder->JSON format is incorrect")

        // jsonObject throws if the element is not a JSON object; a JSON null code yields the text
        // "null".
        return VerifyStatus.getEnumByValue(
            element.jsonObject["code"]?.jsonPrimitive?.content ?: ""
        )
    }
}
