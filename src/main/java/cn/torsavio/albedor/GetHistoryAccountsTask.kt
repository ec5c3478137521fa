/*
 * Stateless task that returns loginService.fetchLoginHistory unchanged, as a promise of a
 * LoginHistory array, with no handler attached.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.LoginHistory
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.PromiseInterface

internal object GetHistoryAccountsTask: () -> PromiseInterface<Array<LoginHistory>> {
    override fun invoke(): PromiseInterface<Array<LoginHistory>> {
        return ServiceManager.loginService.fetchLoginHistory()
    }
}
