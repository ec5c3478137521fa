/*
 * Stateless singleton task returning accountService.fetchTotalConnectPlatforms unchanged; it has
 * the same type as FetchConnectedPlatformsTask but makes a different service call.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.PlatformConnectionInfo
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.PromiseInterface

internal object FetchTotalConnectPlatformsTask : () -> PromiseInterface<Array<PlatformConnectionInfo>> {
    override fun invoke(): PromiseInterface<Array<PlatformConnectionInfo>> {
        return ServiceManager.accountService.fetchTotalConnectPlatforms()
    }
}
