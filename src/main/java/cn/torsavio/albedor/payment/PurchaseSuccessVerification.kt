/*
 * Success callback for a Unit promise that starts verification of the channel-side order through
 * the service once that promise resolves.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 购买成功验证处理器
 *
 * 商店购买成功后，发起渠道方订单验证。
 */
internal class PurchaseSuccessVerification(
    private val service: PaymentService,
    private val channelSideOrder: PayOrder,
    private val purchasePromise: PromiseInterface<PurchaseResult>,
) : (cn.torsavio.albedor.utils.Rejectable, Unit) -> Unit
{
    override fun invoke(rejectable: cn.torsavio.albedor.utils.Rejectable, it: Unit)
    {
        // The purchase promise is not settled here; it goes to startOrderVerification together
        // with the order.
        service.startOrderVerification(channelSideOrder, purchasePromise)
    }
}
