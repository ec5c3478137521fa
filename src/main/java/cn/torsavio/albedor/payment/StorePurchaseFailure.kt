/*
 * Handles a store payment failure. It fills the shared params with failure details, logs a
 * pay_finish event and reports the store purchase as failed. It then marks the shared result
 * FAILED with delivery PENDING and rejects the purchase promise with the store's error.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.mp.urlEncode
import cn.torsavio.albedor.payment.entities.DeliveryStatus
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.payment.entities.PurchaseStatus
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 商店支付失败
 */
internal class StorePurchaseFailure(
    private val params: MutableMap<String, String>,
    private val service: PaymentService,
    private val payOrder: PayOrder,
    private val purchasePromise: PromiseInterface<PurchaseResult>
) : ((PromiseInterface<Unit>, Throwable) -> Unit) {

    override fun invoke(promiseInterface: PromiseInterface<Unit>, it: Throwable) {
        // The message is URL-encoded before it is used in both the event and the store callback.
        // When there is no message, the fixed text is used without encoding.
        val errorMsg = it.message?.urlEncode() ?: "payment failure"
        params["transaction_id"] = service.transactionFlowId
        params["channel_order_id"] = ""
        params["pay_result"] = PurchaseStatus.FAILED.status
        params["order_id"] = payOrder.orderId
        params["error_message"] = errorMsg
        service.logPaymentEvent("pay_finish", params)
        // 回调支付结果
        service.onStorePurchaseFinished(payOrder, "failed", errorMsg)
        // The apply block runs before reject, so the result fields and onPurchaseFinished are
        // updated while the promise is still pending. The throwable itself is passed on unchanged.
        purchasePromise.reject(it.apply {
            service.purchaseResult.purchaseStatus = PurchaseStatus.FAILED
            service.purchaseResult.deliveryStatus = DeliveryStatus.PENDING
            service.onPurchaseFinished(payOrder, "Store payment failure")
        })
    }
}
