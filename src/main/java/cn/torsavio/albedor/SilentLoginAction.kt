/*
 * Attempts a silent login and returns a promise that resolves with Unit whether login runs, is
 * skipped or fails. A loaded remote config can skip login when the agreement must be confirmed
 * first or silent login is disallowed; each skip logs a tracking event. Otherwise the login
 * service's result goes to callbacks that settle the same promise.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

class SilentLoginAction(
    private val kit: BaseAlbeDor,
    private val manager: ServiceManager
) : () -> PromiseInterface<Unit> {
    override fun invoke(): PromiseInterface<Unit> {
        mdebug("[silent login] start")
        val promise = Promise<Unit>()
        // The agreement check is made before the silent-login flag, and with no config loaded both
        // checks are skipped and login is tried.
        kit.remoteGameConfig?.also { remoteConfig ->
            if (remoteConfig.shouldConfirmAgreement) {
                mdebug("[silent login] failed: The agreement needs to be confirmed first")
                kit.trackingHelper.logEvent("sdk_skip_silent_login", mapOf(
                    "error_reason" to "The agreement needs to be confirmed first"
                ))
                promise.resolve(Unit)
                return promise
            } else if (!remoteConfig.silenceLoginAllowed) {
                mdebug("[silent login] failed: Silent login is not supported")
                kit.trackingHelper.logEvent("sdk_skip_silent_login", mapOf(
                    "error_reason" to "Silent login is not supported"
                ))
                promise.resolve(Unit)
                return promise
            }
        }
        manager.loginService.silentLogin()
            .then(SilentLoginSuccessCallback(kit, promise))
            .otherwise(SilentLoginFailureCallback(kit, promise))
        return promise
    }
}
