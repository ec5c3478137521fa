/*
 * When the player agrees to retry after reaching the attempt limit, lowers the service's shared
 * try counter by two. It then restarts the status check for the same order and promise.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.Rejectable

/**
 * 最大重试次数
 */
internal class ReachMaxTryTimesRetry(
    private val service: PaymentService,
    private val order: PayOrder,
    private val purchasePromise: PromiseInterface<PurchaseResult>
) : ((Rejectable, Unit) -> Unit) {

    override fun invoke(rejectable: Rejectable, it: Unit) {
        service.checkOrderStatusTryTimes -= 2
        service.startCheckOrderStatus(order, purchasePromise)
    }
}
