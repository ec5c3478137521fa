/*
 * Failure handler for a purchase request: it leaves the PromiseInterface argument unused and
 * passes the throwable as-is to reject the GooglePayResult promise.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.android.utils.cloud.entity.GooglePayResult
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

class GooglePurchaseOtherwise(
    private val promise: Promise<GooglePayResult>
) : (PromiseInterface<Unit>, Throwable) -> Unit {

    override fun invoke(promiseInterface: PromiseInterface<Unit>, it: Throwable) {
        promise.reject(it)
    }
}
