/*
 * Finishes the flow after an old order was consumed.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.payment.entities.PurchaseStatus
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 旧单发货结束
 */
internal class OldOrderConsumedFinish(
    private val service: PaymentService,
    private val purchasePromise: PromiseInterface<PurchaseResult>,
    private val payOrder: PayOrder
) : (() -> Unit) {

    override fun invoke() {
        // The result gets the newly placed order's id, an empty channel id and CANCELLED status.
        // The promise is resolved before the service is told the purchase finished.
        service.purchaseResult.orderId = service.newPlacedOrderId
        service.purchaseResult.channelOrderId = ""
        purchasePromise.resolve(service.purchaseResult.apply { purchaseStatus = PurchaseStatus.CANCELLED })
        service.onPurchaseFinished(payOrder, "The old order has been consumed, and all processes have been completed")
    }
}
