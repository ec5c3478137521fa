/*
 * Handles a failed silent login by logging a tracking event with the error message, or a fixed
 * text when it is null. It then resolves the shared promise instead of rejecting it, so the caller
 * sees a normal completion.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

class SilentLoginFailureCallback(
    private val kit: BaseAlbeDor, private val promise: Promise<Unit>
) : (PromiseInterface<Unit>, Throwable) -> Unit {
    override fun invoke(source: PromiseInterface<Unit>, reason: Throwable) {
        kit.trackingHelper.logEvent("sdk_silent_login_failed", mapOf(
            "error_reason" to (reason.message ?: "silent login failed")
        ))
        mdebug("[silent login] failed: $reason")
        promise.resolve(Unit)
    }
}
