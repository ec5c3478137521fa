/*
 * Handles the user's pick from the channel list. It logs the click and stores the chosen channel
 * on the shared payment package, then requests the product package for that channel. A successful
 * lookup goes to StartPlaceOrderAfterChannel. A failed lookup goes to ChannelPurchaseFailure,
 * which rejects the caller's purchase promise.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayChannel
import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.Rejectable


internal class ChannelChosenHandler(private val paymentService: PaymentService, private val paymentPackage: PaymentPackage, private val purchasePromise: Promise<PurchaseResult>) : Function2<Rejectable, PayChannel, PromiseInterface<PromiseInterface<PurchaseResult>>> {
    override fun invoke(
        rejectable: Rejectable,
        payChannel: PayChannel
    ): PromiseInterface<PromiseInterface<PurchaseResult>> {
        // Logs the click with the channel code, the product id and the current transaction flow
        // id.
        paymentService.logPaymentEvent(
            "pay_choose_channel_click", mapOf<String?, Any?>(
                "channel" to payChannel.code,
                "product_id" to paymentPackage.productId,
                "transaction_id" to paymentService.transactionFlowId
            )
        )
        // This must run before getProductPackage, which receives this same package object and so
        // sees the chosen channel.
        paymentPackage.channel = payChannel
        return paymentService.getProductPackage(paymentPackage)
            .then(StartPlaceOrderAfterChannel(paymentService, purchasePromise))
            .otherwise(
                ChannelPurchaseFailure(
                    paymentService,
                    paymentPackage,
                    purchasePromise
                )
            )
    }
}
