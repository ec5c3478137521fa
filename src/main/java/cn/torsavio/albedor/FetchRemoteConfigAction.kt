/*
 * Fetches the remote game config through the game service. On success a callback stores the config
 * on the kit; on failure another callback logs a tracking event.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.PromiseInterface

class FetchRemoteConfigAction(
    private val manager: ServiceManager,
    private val kit: BaseAlbeDor
) : () -> PromiseInterface<Unit> {
    override fun invoke(): PromiseInterface<Unit> {
        mdebug("get remote config starting.")
        return manager.gameService.fetchRemoteGameConfig()
            .then(FetchRemoteConfigCallback(kit))
            .otherwise(FetchRemoteConfigFailureCallback(kit))
    }
}
