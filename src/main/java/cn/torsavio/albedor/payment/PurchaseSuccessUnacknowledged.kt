/*
 * Failure callback for a Unit promise that hands the channel-side order and the purchase promise
 * to the service's unacknowledged-order handling.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 未确认订单处理器
 *
 * 前置操作失败时，触发未确认订单处理流程。
 */
internal class PurchaseSuccessUnacknowledged(
    private val service: PaymentService,
    private val channelSideOrder: PayOrder,
    private val purchasePromise: PromiseInterface<PurchaseResult>,
) : (PromiseInterface<Unit>, Throwable) -> Unit
{
    override fun invoke(promiseInterface: PromiseInterface<Unit>, it: Throwable)
    {
        // The throwable is not inspected, so every failure takes this path; the purchase promise
        // is passed on, not settled here.
        service.unAcknowledgedOrderHandler(channelSideOrder, purchasePromise)
    }
}
