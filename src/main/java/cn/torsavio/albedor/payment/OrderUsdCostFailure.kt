/*
 * Failure callback that rejects the promise awaiting an order's USD cost with the error the
 * request failed with.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

internal class OrderUsdCostFailure(
    private val resultPromise: Promise<Double>
): (PromiseInterface<Unit>, Throwable) -> Unit {
    override fun invoke(pi: PromiseInterface<Unit>, e: Throwable) {
        resultPromise.reject(e)
    }
}
