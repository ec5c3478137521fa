/*
 * When consuming an old order fails, shows the toast asking the player to contact customer service
 * for that order. The error and the promise argument are not used.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PaymentProcessToastType
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 旧单发货失败
 */
internal class OldOrderConsumeFailedToast(
    private val service: PaymentService,
    private val payOrder: PayOrder
) : ((PromiseInterface<Unit>, Throwable) -> Unit) {

    override fun invoke(promiseInterface: PromiseInterface<Unit>, it: Throwable) {
        service.promptToast(PaymentProcessToastType.CONSUME_FAILED_CONNECT_CUSTOMER, payOrder)
    }
}
