/*
 * Failure callback that passes the error of a history-orders request, unchanged, to the promise
 * awaiting the order array, so its callers see the rejection.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

internal class HistoryOrdersFailure(
    private val resultPromise: Promise<Array<PayOrder>>
): (PromiseInterface<Unit>, Throwable) -> Unit {
    override fun invoke(pi: PromiseInterface<Unit>, e: Throwable) {
        resultPromise.reject(e)
    }
}
