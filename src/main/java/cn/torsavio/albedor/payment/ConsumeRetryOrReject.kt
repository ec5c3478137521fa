/*
 * Handles a failed consume attempt. The first failure calls startConsumeOrderTryConsume again with
 * the same order, promise and counter. Any later failure rejects the outer promise with that
 * error.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import kotlin.jvm.internal.Ref

/**
 * 发货如果失败，则重试1次
 */
internal class ConsumeRetryOrReject(
    private val retryNumber: Ref.IntRef,
    private val promise: Promise<Unit>,
    private val service: PaymentService,
    private val order: PayOrder
) : ((PromiseInterface<Unit>, Throwable) -> Unit) {

    override fun invoke(promiseInterface: PromiseInterface<Unit>, it: Throwable) {
        // The counter lives in a shared Ref, so every retry sees the same value. If element starts
        // at 0, one retry runs (0 becomes 1), and the next failure takes the reject branch.
        if (retryNumber.element < 1) {
            retryNumber.element++
            startConsumeOrderTryConsume(
                service,
                order,
                promise,
                retryNumber
            )
        } else {
            promise.reject(it)
        }
    }
}
