/*
 * Completion callback for a web purchase that marks the service's purchase result as webhook with
 * pending delivery, resolves the purchase promise with it, sends both finish notifications and
 * then drops the stored order.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.DeliveryStatus
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.payment.entities.PurchaseStatus
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 网络购买完成处理器
 *
 * 网络购买完成：设置 purchaseStatus = WEBHOOK, deliveryStatus = PENDING。
 */
internal class WebPurchaseFinish(
    private val purchasePromise: PromiseInterface<PurchaseResult>,
    private val service: PaymentService,
    private val payOrder: PayOrder,
) : () -> kotlin.Unit
{
    override fun invoke()
    {
        val result = service.purchaseResult
        result.purchaseStatus = PurchaseStatus.WEBHOOK
        result.deliveryStatus = DeliveryStatus.PENDING
        // Resolved before the service calls below, so the promise is already settled even if one
        // of them throws.
        purchasePromise.resolve(result)
        service.onStorePurchaseFinished(payOrder, "pending", "")
        service.onPurchaseFinished(payOrder, "Web payment finish")
        // Runs last, so the stored order is removed only after both notifications have returned.
        service.removeStoredPayOrder(payOrder)
    }
}
