/*
 * Success callback for order verification. Whatever VerifyStatus arrives, it logs the order's
 * revenue and then removes the order from the service's stored pay orders.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.VerifyStatus
import cn.torsavio.albedor.utils.Rejectable


internal class DealWithPurchasedOrder(private val paymentService: PaymentService, private val order: PayOrder) :
    Function2<Rejectable, VerifyStatus, Unit> {
    override fun invoke(rejectable: Rejectable, it: VerifyStatus) {
        paymentService.logRevenue(order)
        paymentService.removeStoredPayOrder(order)
    }
}
