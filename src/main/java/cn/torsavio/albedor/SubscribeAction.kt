/*
 * Starts an account service subscription for the given type and device token, then returns an
 * already resolved promise, so callers neither wait for nor learn the outcome.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.SubscribeType
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

class SubscribeAction(
    private val type: SubscribeType,
    private val deviceToken: String
) : () -> PromiseInterface<Unit> {
    override fun invoke(): PromiseInterface<Unit> {
        ServiceManager.accountService.subscribe(type, deviceToken)
        return Promise.resolvedPromise(Unit)
    }
}
