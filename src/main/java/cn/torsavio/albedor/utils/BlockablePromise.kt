/*
 * Promise a thread can block on: resolving, rejecting or cancelling each release a BlockingHelper,
 * and await waits for that release after the base await.
 */
package cn.torsavio.albedor.utils

class BlockablePromise<T> : Promise<T>() {
    /**
     * Starts with no permit, so await blocks until one of the three settling methods runs.
     */
    private val blockingHelper = BlockingHelper()

    override fun resolve(result: T) {
        super.resolve(result)
        blockingHelper.release()
    }

    override fun reject(reason: Throwable) {
        super.reject(reason)
        blockingHelper.release()
    }

    override fun cancel() {
        super.cancel()
        blockingHelper.release()
    }

    override fun await() {
        super.await()
        blockingHelper.await()
    }
}

fun <T> PromiseInterface<T>.toBlockable(): BlockablePromise<T> {
    val result = BlockablePromise<T>()
    this.takeDelegation(result)
    return result
}
