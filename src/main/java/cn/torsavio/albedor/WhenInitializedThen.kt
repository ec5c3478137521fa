package cn.torsavio.albedor

import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.Rejectable

/**
 * Runs the deferred block once initialization succeeds and forwards its outcome into the waiting
 * promise.
 */
internal class WhenInitializedThen(
        private val block: () -> PromiseInterface<Any>,
        private val promise: Promise<Any>
) : (Rejectable, Unit) -> PromiseInterface<Any> {

    override fun invoke(rejectable: Rejectable, value: Unit): PromiseInterface<Any> {
        return block().takeDelegation(promise)
    }
}
