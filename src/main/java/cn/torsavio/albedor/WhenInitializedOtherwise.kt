/*
 * Rejection handler that forwards any error to the stored promise and ignores the source promise.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

internal class WhenInitializedOtherwise<T>(private val promise: Promise<T>) : (PromiseInterface<Any>, Throwable) -> Unit {

    override fun invoke(source: PromiseInterface<Any>, throwable: Throwable) {
        promise.reject(throwable)
    }
}
