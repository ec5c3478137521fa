/*
 * Failure handler for a consume request: it ignores the PromiseInterface argument and passes the
 * received throwable unchanged to reject the consume result promise given at construction.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.android.utils.cloud.entity.GooglePayConsumeResult
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

class GooglePayConsumeOtherwise(
    private val promise: Promise<GooglePayConsumeResult>
) : (PromiseInterface<Unit>, Throwable) -> Unit {

    override fun invoke(promiseInterface: PromiseInterface<Unit>, it: Throwable) {
        promise.reject(it)
    }
}
