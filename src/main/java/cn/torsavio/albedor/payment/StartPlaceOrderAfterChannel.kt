/*
 * Runs once the product package for the chosen channel has been fetched. It starts placing the
 * order with the package returned by that lookup, not the one passed to it, and passes the shared
 * purchase promise along. It also registers FinishChannelPurchase with eventually.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.Rejectable


internal class StartPlaceOrderAfterChannel(private val paymentService: PaymentService, private val purchasePromise: Promise<PurchaseResult>) : Function2<Rejectable, PaymentPackage, PromiseInterface<PurchaseResult>> {
    override fun invoke(rejectable: Rejectable, productPackage: PaymentPackage): PromiseInterface<PurchaseResult> {
        return paymentService.startPlaceOrder(
            productPackage,
            purchasePromise
        )
            .eventually(FinishChannelPurchase(paymentService))
    }
}
