package cn.torsavio.albedor.payment.entities

import cn.torsavio.albedor.entities.JSON
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PayOrder(
    //订单ID
    @SerialName("order_id") val orderId: String,
    ) {
    /**
     * toString yields the JSON form with key "order_id", not the data-class default.
     */
    override fun toString(): String {
        return JSON.stableJSON.encodeToString(serializer(), this)
    }
}
