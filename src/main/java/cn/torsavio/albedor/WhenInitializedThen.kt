/*
 * Success handler that runs the deferred block and returns the result of takeDelegation called
 * with the stored promise.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.Rejectable

internal class WhenInitializedThen<T>(
        private val block: () -> PromiseInterface<T>,
        private val promise: Promise<T>
) : (Rejectable, Unit) -> PromiseInterface<T> {

    override fun invoke(rejectable: Rejectable, value: Unit): PromiseInterface<T> {
        return block().takeDelegation(promise)
    }
}
