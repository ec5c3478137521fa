/*
 * Adapts a Promise<GooglePayAcknowledgeResult> into a rejection callback. When invoked, it rejects
 * that promise with the given Throwable and ignores the PromiseInterface<Unit> argument.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.android.utils.cloud.entity.GooglePayAcknowledgeResult
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

class GooglePayAcknowledgeRejecter(
    private val promise: Promise<GooglePayAcknowledgeResult>
) : (PromiseInterface<Unit>, Throwable) -> Unit {
    override fun invoke(promiseInterface: PromiseInterface<Unit>, throwable: Throwable) {
        promise.reject(throwable)
    }
}
