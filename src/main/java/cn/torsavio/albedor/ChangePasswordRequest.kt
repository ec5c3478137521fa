/*
 * Builds a deferred password change: invoking it calls setPassword with the captured old and new
 * passwords, then chains ChangePasswordHandler so the resulting Player becomes current.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.PromiseInterface

import kotlin.Unit

internal class ChangePasswordRequest(
    private val oldPassword: String,
    private val newPassword: String,
    private val albeDor: BaseAlbeDor
) : () -> PromiseInterface<Unit> {
    override fun invoke() = ServiceManager.accountService.setPassword(
        oldPassword = oldPassword,
        newPassword = newPassword
    ).then(ChangePasswordHandler(albeDor))
}
