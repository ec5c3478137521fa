/*
 * Turns a XiaoMi payment verification response into a VerifyStatus. The object is itself a
 * function taking a Rejectable and the JSON element. If the element has a "code" key, that value's
 * text is mapped with VerifyStatus.getEnumByValue; otherwise an InvalidResponseReason is thrown.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.entities.contains
import cn.torsavio.albedor.payment.entities.VerifyStatus
import cn.torsavio.albedor.reasons.InvalidResponseReason
import cn.torsavio.albedor.utils.Rejectable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * 小米充值验证
 */
internal object XiaoMiVerifyStatusReader : (Rejectable, JsonElement) -> VerifyStatus {
    override fun invoke(rejectable: Rejectable, element: JsonElement): VerifyStatus {
        return if (element.contains("code")) {
            // The empty-string fallback applies only if the lookup yields null, because the
            // contains check above already requires the key.
            val code = element.jsonObject["code"]?.jsonPrimitive?.content ?: ""
            VerifyStatus.getEnumByValue(code)
        } else
            throw InvalidResponseReason("Payment->verifyXiaoMiOrder->JSON format is incorrect")

    }
}
