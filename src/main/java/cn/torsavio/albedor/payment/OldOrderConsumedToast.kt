/*
 * After an old order is consumed successfully, shows the toast saying the consume succeeded and
 * the player can continue. The rejectable and the Unit value are not used.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PaymentProcessToastType
import cn.torsavio.albedor.utils.Rejectable

/**
 * 旧单发货完成
 */
internal class OldOrderConsumedToast(
    private val service: PaymentService,
    private val payOrder: PayOrder
) : ((Rejectable, Unit) -> Unit) {

    override fun invoke(rejectable: Rejectable, it: Unit) {
        service.promptToast(PaymentProcessToastType.CONSUME_SUCCESS_CONTINUE, payOrder)
    }
}
