/*
 * ChannelListHandler uses this when only one channel remains. If that lookup fails, it ends the
 * purchase with no order and a message naming the product id, and it rejects the purchase promise
 * with the lookup error.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface


/** 单一支付渠道时获取商品包失败的 Promise 回调。 */
internal class SingleChannelPackageFailure(private val paymentService: PaymentService, private val paymentPackage: PaymentPackage, private val purchasePromise: Promise<PurchaseResult>) : Function2<PromiseInterface<PromiseInterface<PurchaseResult>>, Throwable, Unit> {
    override fun invoke(
        promiseInterface: PromiseInterface<PromiseInterface<PurchaseResult>>,
        packageErr: Throwable
    ) {
        paymentService.onPurchaseFinished(null, "No payment channels available：${paymentPackage.productId}")
        purchasePromise.reject(packageErr)
    }
}
