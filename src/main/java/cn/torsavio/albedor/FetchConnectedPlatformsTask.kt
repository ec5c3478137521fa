/*
 * Stateless singleton task that returns accountService.fetchConnectedPlatforms unchanged, as a
 * promise of a PlatformConnectionInfo array, adding no handler of its own.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.PlatformConnectionInfo
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.PromiseInterface

internal object FetchConnectedPlatformsTask : () -> PromiseInterface<Array<PlatformConnectionInfo>> {
    override fun invoke(): PromiseInterface<Array<PlatformConnectionInfo>> {
        return ServiceManager.accountService.fetchConnectedPlatforms()
    }
}
