/*
 * When placing an order fails, reports the finish with no order and the failure text, then rejects
 * the purchase promise with the original error.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 下单失败，则回调失败信息
 */
internal class PlaceOrderFailedFinish(
    private val service: PaymentService,
    private val reason: Throwable,
    private val purchasePromise: PromiseInterface<PurchaseResult>
) : (() -> Unit) {

    override fun invoke() {
        // If reason has no message, the template prints "null" in the text.
        service.onPurchaseFinished(null, "Place order failed. ${reason.message}")
        purchasePromise.reject(reason)
    }
}
