/*
 * Handles a successful store payment. It records the channel order's id and status in the shared
 * params, logs pay_finish and reports success to the service. It then hands both the locally
 * placed order and the channel order to startPurchaseStorePurchaseSuccess.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.Rejectable

/**
 * 商店支付成功
 */
internal class StorePurchaseSuccess(
    private val params: MutableMap<String, String>,
    private val service: PaymentService,
    private val purchasePromise: PromiseInterface<PurchaseResult>,
    private val payOrder: PayOrder
) : ((Rejectable, PayOrder) -> Unit) {

    override fun invoke(rejectable: Rejectable, channelSideOrder: PayOrder) {
        // 支付结束
        params["channel_order_id"] = channelSideOrder.channelOrderId
        params["pay_result"] = channelSideOrder.channelPurchaseStatus.status
        // For a channel order flagged as old, the event logs oldOrderId instead of orderId.
        if (channelSideOrder.channelIsOldOrder) {
            params["order_id"] = channelSideOrder.oldOrderId
        } else {
            params["order_id"] = channelSideOrder.orderId
        }
        params["transaction_id"] = service.transactionFlowId
        service.logPaymentEvent("pay_finish", params)
        // 回调支付结果
        service.onStorePurchaseFinished(channelSideOrder, "success", "")
        // Both orders are passed because the order returned by the store can differ from payOrder,
        // for example when it is flagged as an old order.
        startPurchaseStorePurchaseSuccess(
            service,
            payOrder,
            channelSideOrder,
            purchasePromise
        )
    }
}
