/*
 * Starts the payment service's processing of uncompleted cached orders; nothing is returned or
 * awaited.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.manager.ServiceManager

internal class RunUncompletedOrdersAction(
    private val manager: ServiceManager
) : () -> Unit {
    override fun invoke() {
        manager.paymentService.runUncompletedCachedOrderDealProcess()
    }
}
