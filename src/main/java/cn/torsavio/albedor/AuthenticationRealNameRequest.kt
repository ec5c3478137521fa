/*
 * Wraps a real-name authentication call as a zero-argument function, so the captured name and
 * social number are sent only when it is invoked.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.AntiAddiction
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.PromiseInterface

internal class AuthenticationRealNameRequest(private val realName: String, private val socialNumber: String) :
    () -> PromiseInterface<AntiAddiction> {
    override fun invoke() =
        ServiceManager.udpService.authenticationRealName(realName, socialNumber)
}
