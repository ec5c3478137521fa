/*
 * Failure handler for the finish request: it ignores the PromiseInterface argument and rejects the
 * Boolean promise with the received throwable.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

class GooglePayFinishOtherwise(
    private val promise: Promise<Boolean>
) : (PromiseInterface<Unit>, Throwable) -> Unit {

    override fun invoke(promiseInterface: PromiseInterface<Unit>, it: Throwable) {
        promise.reject(it)
    }
}
