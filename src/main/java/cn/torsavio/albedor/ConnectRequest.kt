/*
 * Deferred platform connect: invoking it calls accountService.connect with the captured platform
 * and credentials and registers ConnectHandler to record the connected Player.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.PlatformCredentials
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.PromiseInterface

internal class ConnectRequest(
    private val platform: Platform,
    private val credentials: PlatformCredentials,
    private val albeDor: BaseAlbeDor
) : () -> PromiseInterface<Player> {
    override fun invoke(): PromiseInterface<Player> {
        val promise = ServiceManager.accountService.connect(platform, credentials)
        // The value returned by then is discarded, so callers receive the connect promise itself
        // rather than the handler chain.
        promise.then(ConnectHandler(albeDor))
        return promise
    }
}
