/*
 * Failure callback for the channel list view shown when several channels remain. If the selection
 * step fails, it reports the purchase as finished with no order and a message naming the product
 * id. It then rejects the purchase promise with the received error.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface


internal class ChannelSelectionFailure(private val paymentService: PaymentService, private val paymentPackage: PaymentPackage, private val purchasePromise: Promise<PurchaseResult>) : Function2<PromiseInterface<PromiseInterface<PromiseInterface<PurchaseResult>>>, Throwable, Unit> {
    override fun invoke(
        promiseInterface: PromiseInterface<PromiseInterface<PromiseInterface<PurchaseResult>>>,
        it: Throwable
    ) {
        paymentService.onPurchaseFinished(null, "No payment channels available：${paymentPackage.productId}")
        purchasePromise.reject(it)
    }
}
