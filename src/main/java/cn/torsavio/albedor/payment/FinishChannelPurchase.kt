/*
 * When invoked, tells the engine's payment handler to finish the channel purchase.
 */
package cn.torsavio.albedor.payment


internal class FinishChannelPurchase(private val paymentService: PaymentService) : Function0<Unit> {
    override fun invoke() {
        paymentService.engine.paymentHandler.finishChannelPurchase()
    }
}
