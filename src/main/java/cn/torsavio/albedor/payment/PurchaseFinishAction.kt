/*
 * No-argument action that tells the engine's payment handler to finish the channel purchase.
 */
package cn.torsavio.albedor.payment

/**
 * 购买完成动作
 *
 */
internal class PurchaseFinishAction(
    private val service: PaymentService
): () -> Unit {
    override fun invoke() {
        service.engine.paymentHandler.finishChannelPurchase()
    }
}
