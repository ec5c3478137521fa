/*
 * Decides how a purchase goes on once the engine has filtered the product's channel list. With one
 * channel left, it sets that channel on the package and fetches the product package at once. With
 * several, it logs the step and shows them to the user, and the choice flows into
 * ChannelChosenHandler. With none, it ends the purchase and rejects the purchase promise.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayChannel
import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Rejectable


internal class ChannelListHandler(private val paymentService: PaymentService, private val paymentPackage: PaymentPackage, private val purchasePromise: Promise<PurchaseResult>) : Function2<Rejectable, List<PayChannel>, Any> {
    /**
     * Returns Any because the branches give different values: a promise chain in the first two
     * cases and Unit in the last.
     */
    override fun invoke(rejectable: Rejectable, payChannelList: List<PayChannel>): Any {
        // Branching uses the filtered list, so a list of three channels that filters down to one
        // takes the single-channel path and shows no view.
        val list = paymentService.engine.checkAndFilterChannels(payChannelList)

        return if (list.size == 1) {
            //只有一个渠道，直接执行Place Order
            paymentPackage.channel = list.first()
            paymentService.getProductPackage(paymentPackage)
                .then(
                    SingleChannelPlaceOrder(paymentService, purchasePromise)
                )
                .otherwise(
                    SingleChannelPackageFailure(
                        paymentService,
                        paymentPackage,
                        purchasePromise
                    )
                )
        } else if (list.size > 1) {
            paymentService.logPaymentEvent(
                "pay_choose_channel", mapOf<String?, Any?>(
                    "transaction_id" to paymentService.transactionFlowId
                )
            )
            //多渠道，需要选择一个渠道，后续调用PlaceOrder
            paymentService.engine.paymentHandler
                .showChannelListView(list)
                .then(
                    ChannelChosenHandler(paymentService, paymentPackage, purchasePromise)
                )
                .otherwise(
                    ChannelSelectionFailure(
                        paymentService,
                        paymentPackage,
                        purchasePromise
                    )
                )
        } else {
            //无支付渠道
            paymentService.onPurchaseFinished(null, "No payment channels available：${paymentPackage.productId}")
            purchasePromise.reject(Throwable("ChannelList is Empty"))
            Unit
        }
    }
}
