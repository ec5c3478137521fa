/*
 * Stateless singleton task that forwards to accountService.fetchGameRoleList and hands back its
 * promise of a GameRole list unchanged.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.PromiseInterface

internal object FetchGameRoleListTask : () -> PromiseInterface<List<GameRole>> {
    override fun invoke(): PromiseInterface<List<GameRole>> {
        return ServiceManager.accountService.fetchGameRoleList()
    }
}
