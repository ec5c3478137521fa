/*
 * Failure callback for the product package lookup after a channel is chosen in
 * ChannelChosenHandler. It reports the purchase as finished with no order and a message naming the
 * product id, then rejects the purchase promise with the error it received.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface


internal class ChannelPurchaseFailure(private val paymentService: PaymentService, private val paymentPackage: PaymentPackage, private val purchasePromise: Promise<PurchaseResult>) : Function2<PromiseInterface<PromiseInterface<PurchaseResult>>, Throwable, Unit> {
    override fun invoke(promiseInterface: PromiseInterface<PromiseInterface<PurchaseResult>>, it: Throwable) {
        paymentService.onPurchaseFinished(null, "No payment channels available：${paymentPackage.productId}")
        purchasePromise.reject(it)
    }
}
