/*
 * Stateless task forwarding to paymentService.getHistoryOrders; its declared type is the concrete
 * Promise rather than PromiseInterface.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.utils.Promise

internal object GetHistoryOrdersTask : () -> Promise<Array<PayOrder>> {
    override fun invoke() = ServiceManager.paymentService.getHistoryOrders()
}
