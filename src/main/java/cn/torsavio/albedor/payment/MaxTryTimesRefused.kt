/*
 * Ends the purchase when the player refuses to verify again after the attempt limit. The service
 * is told the purchase finished, and the purchase promise resolves, rather than rejects, with the
 * service's current purchase result.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 达到最大重试次数且拒绝继续操作
 */
internal class MaxTryTimesRefused(
    private val service: PaymentService,
    private val order: PayOrder,
    private val purchasePromise: PromiseInterface<PurchaseResult>
) : ((PromiseInterface<Unit>, Throwable) -> Unit) {

    override fun invoke(promiseInterface: PromiseInterface<Unit>, it: Throwable) {
        service.onPurchaseFinished(order, "Player refuses to verify the order again")
        purchasePromise.resolve(service.purchaseResult)
    }
}
