/*
 * Reacts to an error while checking delivery status. It reports the verification to the service as
 * FAILED and logs the message. It then blocks the current thread for the service's retry delay and
 * starts the status check again with the same purchase promise.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.mp.sleepThread
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 检查发货状态异常
 */
internal class DeliveryStatusCheckFailure(
    private val service: PaymentService,
    private val order: PayOrder,
    private val purchasePromise: PromiseInterface<PurchaseResult>
) : ((PromiseInterface<Unit>, Throwable) -> Unit) {

    override fun invoke(promiseInterface: PromiseInterface<Unit>, err: Throwable) {
        // A null error message falls back to a fixed text.
        service.onDeliveryVerifyFinished(order, "FAILED", err.message ?: "Check delivery status failed")
        merror("[Purchase:doCheckDeliveryStatus] getOrderDeliveryStatus exception:${err.message}")
        // 等待检查发货间隔后重试
        sleepThread(service.checkOrderStatusRetryDelay)
        service.startCheckOrderStatus(order, purchasePromise)
    }
}
