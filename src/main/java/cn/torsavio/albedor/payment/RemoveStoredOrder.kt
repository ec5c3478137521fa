/*
 * Callback with no arguments that removes the given pay order from the service's stored orders.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder

internal class RemoveStoredOrder(
    private val service: PaymentService,
    private val payOrder: PayOrder
) : (() -> Unit) {

    override fun invoke() {
        service.removeStoredPayOrder(payOrder)
    }
}
