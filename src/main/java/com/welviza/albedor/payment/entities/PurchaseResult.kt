/*
 * Holds a purchase's order id and results, with both statuses starting PENDING and both extra ids
 * starting empty.
 */
package com.welviza.albedor.payment.entities

import kotlinx.serialization.Serializable

@Serializable
data class PurchaseResult(var orderId: String) {
    var purchaseStatus: PurchaseStatus = PurchaseStatus.PENDING
    var deliveryStatus: DeliveryStatus = DeliveryStatus.PENDING
    var channelOrderId: String = ""
    var productId: String = ""

}
