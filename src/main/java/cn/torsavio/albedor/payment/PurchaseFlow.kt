/*
 * Chooses the first step of a purchase from the package. Without an amountId it fetches the
 * product's channel list and lets ChannelListHandler pick a channel or ask the user for one, and
 * PurchaseChannelListFailure rejects on error. With an amountId it places the order directly and
 * registers FinishPurchaseFlow with eventually.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.Rejectable


internal class PurchaseFlow(private val paymentPackage: PaymentPackage, private val paymentService: PaymentService, private val purchasePromise: Promise<PurchaseResult>) :
    Function2<Rejectable, Unit, PromiseInterface<out Any>> {
    override fun invoke(rejectable: Rejectable, it: Unit): PromiseInterface<out Any> {
        if (paymentPackage.amountId.isEmpty()) {
            return paymentService.getProductChannelList(paymentPackage)
                .then(
                    ChannelListHandler(paymentService, paymentPackage, purchasePromise)
                )
                .otherwise(
                    PurchaseChannelListFailure(
                        paymentService,
                        paymentPackage,
                        purchasePromise
                    )
                )
        } else {
            // This path skips the channel lookup, so the package goes to startPlaceOrder with
            // whatever channel it already holds.
            return paymentService.startPlaceOrder(paymentPackage, purchasePromise)
                .eventually(
                    FinishPurchaseFlow(paymentService)
                )
        }
    }
}
