/*
 * Failure callback that saves a pay order through the service when the promise it is attached to
 * rejects.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 上报问题保存订单处理器
 *
 * 上报失败时，本地保留订单记录。
 */
internal class ReportIssueSavePayOrder(
    private val service: PaymentService,
    private val payOrder: PayOrder,
) : (PromiseInterface<Unit>, Throwable) -> Unit
{
    override fun invoke(promiseInterface: PromiseInterface<Unit>, it: Throwable)
    {
        // The error is ignored, so any failure leads to the same save of the order captured at
        // construction.
        service.savePaymentOrder(payOrder)
    }
}
