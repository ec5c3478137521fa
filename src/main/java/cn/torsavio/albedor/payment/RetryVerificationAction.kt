/*
 * When the player chooses to retry, starts order verification again with the same order and
 * purchase promise. The rejectable and the Unit argument are not used.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.Rejectable

/**
 * 重试操作
 */
internal class RetryVerificationAction(
    private val service: PaymentService,
    private val payOrder: PayOrder,
    private val purchasePromise: PromiseInterface<PurchaseResult>
) : ((Rejectable, Unit) -> Unit) {

    override fun invoke(rejectable: Rejectable, it: Unit) {
        service.startOrderVerification(payOrder, purchasePromise)
    }
}
