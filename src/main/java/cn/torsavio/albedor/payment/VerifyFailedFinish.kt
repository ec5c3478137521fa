/*
 * Ends the flow after verification fails. It resolves the promise with the shared result marked
 * FAILED, then reports the purchase finished. The promise is resolved rather than rejected, so
 * callers read the failure from purchaseStatus.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.payment.entities.PurchaseStatus
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 验证失败结束流程
 */
internal class VerifyFailedFinish(
    private val purchasePromise: PromiseInterface<PurchaseResult>,
    private val service: PaymentService,
    private val payOrder: PayOrder
) : (() -> Unit) {

    override fun invoke() {
        purchasePromise.resolve(service.purchaseResult.apply { purchaseStatus = PurchaseStatus.FAILED })
        service.onPurchaseFinished(payOrder, "The old order has been consumed, and all processes have been completed")
    }
}
