/*
 * Failure callback for the channel list request in PurchaseFlow. It reports the purchase as
 * finished with no order and a not-found message naming the product id, then rejects the purchase
 * promise with that error.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface


internal class PurchaseChannelListFailure(private val paymentService: PaymentService, private val paymentPackage: PaymentPackage, private val purchasePromise: Promise<PurchaseResult>) : Function2<PromiseInterface<Any>, Throwable, Unit> {
    override fun invoke(promiseInterface: PromiseInterface<Any>, it: Throwable) {
        //未找到商品
        paymentService.onPurchaseFinished(null, "Not found ${paymentPackage.productId}")
        purchasePromise.reject(it)
    }
}
