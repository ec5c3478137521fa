/*
 * Starts a purchase once the package is known: it places the order through the service with the
 * shared purchase promise and chains PurchaseFinishAction, so the channel purchase is finished
 * afterwards.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.Rejectable

/**
 * 开始购买动作
 *
 */
internal class PurchaseStartAction(
    private val service: PaymentService,
    private val purchasePromise: Promise<PurchaseResult>
): (Rejectable, PaymentPackage) -> PromiseInterface<PurchaseResult> {
    override fun invoke(r: Rejectable, p: PaymentPackage): PromiseInterface<PurchaseResult> {
        // The finish action is attached with eventually, and the resulting promise is what callers
        // of this action receive.
        return service
            .startPlaceOrder(p, purchasePromise)
            .eventually(PurchaseFinishAction(service))
    }
}
