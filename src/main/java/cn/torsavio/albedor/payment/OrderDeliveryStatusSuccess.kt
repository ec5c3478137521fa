/*
 * Success callback for a delivery-status query: it copies the response's "result" and "message"
 * fields onto the PayOrder given at construction and returns that same object.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.entities.contains
import cn.torsavio.albedor.payment.entities.DeliveryStatus
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.utils.Rejectable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * 获取订单发货状态成功回调
 *
 */
class OrderDeliveryStatusSuccess(
    private val payOrder: PayOrder
): (Rejectable, JsonElement) -> PayOrder {
    override fun invoke(r: Rejectable, ele: JsonElement): PayOrder {
        // A response lacking "result" is rejected with a plain Throwable whose message includes
        // the raw JSON.
        if(!ele.contains("result")) {
            throw Throwable("[getOrderDeliveryStatus] Invalid response:${ele}")
        }
        // The "result" text is mapped to a DeliveryStatus through getEnumByValue.
        payOrder.deliveryStatus =
            DeliveryStatus.getEnumByValue(ele.jsonObject["result"]?.jsonPrimitive?.content ?: "")
        // A missing "message" stores an empty string, which overwrites any message the order held
        // before.
        payOrder.message =
            ele.jsonObject["message"]?.jsonPrimitive?.content ?: ""
        // The order is changed in place, so every holder of this PayOrder sees the new status.
        return payOrder
    }
}
