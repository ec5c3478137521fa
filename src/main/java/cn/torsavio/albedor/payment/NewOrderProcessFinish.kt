/*
 * Completes a new order once it has been consumed. The shared purchase result is marked PURCHASED.
 * The flow then either ends here or moves on to checking order status, depending on the service's
 * finish event.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PurchaseEvent
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.payment.entities.PurchaseStatus
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 新单发货结束
 */
internal class NewOrderProcessFinish(
    private val service: PaymentService,
    private val payOrder: PayOrder,
    private val purchasePromise: PromiseInterface<PurchaseResult>
) : (() -> Unit) {

    override fun invoke() {
        // The status is set before either branch, so the result later handled by
        // startCheckOrderStatus already reads PURCHASED.
        service.purchaseResult.purchaseStatus = PurchaseStatus.PURCHASED
        // When the finish event is PURCHASED, consumption alone resolves the promise. Any other
        // event leaves resolution to the status check.
        if (service.purchaseFinishEvent == PurchaseEvent.PURCHASED) {
            service.onPurchaseFinished(payOrder, "The order has been consumed, and all processes have been completed")
            purchasePromise.resolve(service.purchaseResult)
        } else {
            service.startCheckOrderStatus(payOrder, purchasePromise)
        }
    }
}
