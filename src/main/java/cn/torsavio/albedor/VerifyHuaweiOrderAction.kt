/*
 * Passes the pay order to the payment service's Huawei order verification and returns that
 * service's promise of a verify status unchanged.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.VerifyStatus
import cn.torsavio.albedor.utils.PromiseInterface

class VerifyHuaweiOrderAction(
    private val order: PayOrder
) : () -> PromiseInterface<VerifyStatus> {
    override fun invoke(): PromiseInterface<VerifyStatus> {
        return ServiceManager.paymentService.verifyHuaweiOrder(order)

    }
}
