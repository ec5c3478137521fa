package cn.torsavio.albedor.payment.entities

import cn.torsavio.albedor.entities.JSON
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PayOrderTest {
    @Test
    fun aStoredOrderReadsBackWithItsChannelData() {
        val order = PayOrder("o-1").apply {
            productId = "gems_100"
            channelToken = "token-1"
            channelPurchaseStatus = PurchaseStatus.PURCHASED
            deliveryStatus = DeliveryStatus.SUCCESS
            amount = "0.99"
        }
        val stored = order.toString()
        assertTrue(stored.contains("\"order_id\":\"o-1\""))
        val read = JSON.stableJSON.decodeFromString(PayOrder.serializer(), stored)
        assertEquals(order, read)
        assertEquals("token-1", read.channelToken)
        assertEquals(PurchaseStatus.PURCHASED, read.channelPurchaseStatus)
        assertEquals(DeliveryStatus.SUCCESS, read.deliveryStatus)
        assertEquals("o-1", read.persistentKey)
    }

    @Test
    fun anOrderFromTheServerTakesItsLooseFields() {
        val order = PayOrder(Json.parseToJsonElement("""{"order_id":12345,"pay_status":"settled","audit":"Y",
            "amount":"4.99","merchant_shop_server_id":"s1","local_price":"1.5"}"""))
        assertEquals("12345", order.orderId)
        assertEquals(PurchaseStatus.PURCHASED, order.channelPurchaseStatus)
        assertTrue(order.isAuditPeriodOrder)
        assertEquals("4.99", order.amount)
        assertEquals("s1", order.gameServer)
    }
}
