/*
 * Reports a failed remote config fetch as a tracking event; a null or empty error message becomes
 * a fixed text, and any other message is URL-encoded first.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.mp.urlEncode
import cn.torsavio.albedor.utils.PromiseInterface

class FetchRemoteConfigFailureCallback(
    private val kit: BaseAlbeDor
) : (PromiseInterface<Unit>, Throwable) -> Unit {
    override fun invoke(source: PromiseInterface<Unit>, error: Throwable) {
        val message = error.message
        kit.trackingHelper.logEvent("sdk_config_failed", mapOf(
            "error_reason" to (if (message.isNullOrEmpty()) "fetch remote config failed" else message.urlEncode())
        ))
    }
}
