/*
 * Success callback for order creation that builds a PayOrder from the response's "result" object
 * and returns it to the next step of the chain.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.reasons.InvalidResponseReason
import cn.torsavio.albedor.utils.Rejectable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

/**
 * 创建订单成功回调
 *
 */
object PlaceOrderSuccess: (Rejectable, JsonElement) -> PayOrder {
    override fun invoke(r: Rejectable, ele: JsonElement): PayOrder {
        // A missing "result" throws InvalidResponseReason with a message naming placeOrder.
        return PayOrder(ele.jsonObject["result"]
            ?: throw InvalidResponseReason("Payment->placeOrder->JSON format is incorrect"))
    }
}
