/*
 * Runs when order verification fails and the player declines to try again. It shows the
 * VERIFY_FAILED toast and reports the purchase as finished. It then resolves, rather than rejects,
 * the promise with the current purchase result.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PaymentProcessToastType
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 拒绝重试操作
 */
internal class RetryDeclinedAction(
    private val service: PaymentService,
    private val payOrder: PayOrder,
    private val purchasePromise: PromiseInterface<PurchaseResult>
) : ((PromiseInterface<Unit>, Throwable) -> Unit) {

    override fun invoke(promiseInterface: PromiseInterface<Unit>, it: Throwable) {
        service.promptToast(PaymentProcessToastType.VERIFY_FAILED, payOrder)
        service.onPurchaseFinished(payOrder, "Order verify failed, and Player doesn't want to try")
        purchasePromise.resolve(service.purchaseResult)
    }
}
