/*
 * Success callback that removes the stored pay order through the service once the promise it is
 * attached to resolves.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder

/**
 * 上报问题移除订单处理器
 *
 * 上报成功后，移除本地订单记录。
 */
internal class ReportIssueRemoveOrder(
    private val service: PaymentService,
    private val payOrder: PayOrder,
) : (cn.torsavio.albedor.utils.Rejectable, Unit) -> Unit
{
    override fun invoke(rejectable: cn.torsavio.albedor.utils.Rejectable, it: Unit)
    {
        // The resolved Unit carries nothing; the order captured at construction is the one
        // removed.
        service.removeStoredPayOrder(payOrder)
    }
}
