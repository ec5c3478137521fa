/*
 * Serializable purchase outcome keyed by orderId.
 */
package cn.torsavio.albedor.payment.entities

import kotlinx.serialization.Serializable

@Serializable
data class PurchaseResult(
        var orderId: String
) {
    /**
     * Body properties start pending or empty and stay outside data-class equals, copy and
     * toString.
     */
    var purchaseStatus: PurchaseStatus = PurchaseStatus.PENDING
    var deliveryStatus: DeliveryStatus = DeliveryStatus.PENDING
    var channelOrderId: String = ""
    var productId: String = ""

    companion object {}
}
