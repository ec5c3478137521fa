/*
 * Handles a failed init attempt by first reporting it to the kit. While retries remain, it starts
 * another attempt with one fewer retry. When none remain, it logs a failure event, fails the
 * queued calls and rejects the overall init promise.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

class TryInitFailureCallback(
    private val retryCount: Int,
    private val kit: BaseAlbeDor,
    private val initResult: Promise<Unit>
) : (PromiseInterface<Unit>, Throwable) -> Unit {
    override fun invoke(source: PromiseInterface<Unit>, error: Throwable) {
        kit.tryInitFailure(kit)
        if (retryCount > 0) {
            // Gives the attempt number: with a maximum of 3, three left gives 1 and one left gives
            // 3, logged as "3-3".
            val retry = kit.maxRetryTimes - retryCount + 1
            kit.trackingHelper.logEvent("sdk_config_retry", mapOf("times" to "${kit.maxRetryTimes}-$retry"))
            mdebug("[init retry] retry-count=$retryCount")
            kit.tryInit(retryCount - 1).takeDelegation(initResult)
        } else {
            kit.trackingHelper.logEvent("sdk_initialize_failed")
            // The calls queued while init ran fail with it; a later successful init passes them over.
            kit.postInitTaskQueue.failRest(error)
            initResult.reject(error)
        }
    }
}
