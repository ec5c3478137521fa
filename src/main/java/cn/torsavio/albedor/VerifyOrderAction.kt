/*
 * Wraps one order so a caller can start verification later; each invocation asks the payment
 * service to verify it, returning that promise.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.VerifyStatus
import cn.torsavio.albedor.utils.PromiseInterface

internal class VerifyOrderAction(private val order: PayOrder) : () -> PromiseInterface<VerifyStatus> {

    override fun invoke(): PromiseInterface<VerifyStatus> {
        return ServiceManager.paymentService.doVerifyOrder(order)
    }
}
