/*
 * Asks the account service to re-subscribe with the argument "init", returning nothing.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.manager.ServiceManager

internal class ReSubscribeAction(
    private val manager: ServiceManager
) : () -> Unit {
    override fun invoke() {
        manager.accountService.reSubscribe("init")
    }
}
