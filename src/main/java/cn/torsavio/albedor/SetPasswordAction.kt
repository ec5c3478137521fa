/*
 * Sets a new password with a verification code through the account service, and updates the kit's
 * current player once the resulting player arrives.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.PromiseInterface

internal class SetPasswordAction(private val verificationCode: String,
                                 private val codeType: BaseAlbeDor.VerificationCodeType,
                                 private val newPassword: String,
                                 private val kit: BaseAlbeDor
) : () -> PromiseInterface<Player> {
    override fun invoke(): PromiseInterface<Player> {
        val pi = ServiceManager.accountService.setPassword(
            verificationCode, codeType, newPassword = newPassword
        )
        // The result of then is dropped and pi itself is returned, so callers chain on the service
        // promise directly.
        pi.then(SetPasswordPlayerCallback(kit))
        return pi
    }
}
