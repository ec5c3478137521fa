/*
 * Exposes the game service's third-party token fetch as a no-argument function that returns that
 * service's promise as it is.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.ThirdPartyTokens
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.PromiseInterface

class FetchThirdPartyTokensAction(private val manager: ServiceManager) : () -> PromiseInterface<ThirdPartyTokens> {
    override fun invoke(): PromiseInterface<ThirdPartyTokens> {
        return manager.gameService.fetchThirdPartyTokens()
    }
}
