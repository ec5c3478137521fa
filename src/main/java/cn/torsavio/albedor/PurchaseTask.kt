/*
 * Wraps a purchase as a no-argument callable, so no work happens until the task is invoked.
 * Invoking it passes the package and finish event to the payment service and returns that
 * service's promise unchanged.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PurchaseEvent
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.PromiseInterface

internal class PurchaseTask(
        private val paymentPackage: PaymentPackage,
        private val finishEvent: PurchaseEvent
) : () -> PromiseInterface<PurchaseResult> {
    override fun invoke(): PromiseInterface<PurchaseResult> {
        return ServiceManager.paymentService.purchase(paymentPackage, finishEvent)
    }
}
