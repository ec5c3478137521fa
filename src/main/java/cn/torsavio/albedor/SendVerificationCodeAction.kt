/*
 * Requests a verification code of the given type for an email or phone through the account service
 * and returns the service's Boolean promise.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.PromiseInterface

internal class SendVerificationCodeAction(private val email: String?,
                                          private val phone: String?,
                                          private val codeType: BaseAlbeDor.VerificationCodeType
) : () -> PromiseInterface<Boolean> {
    override fun invoke(): PromiseInterface<Boolean> {
        // A null email or phone is sent as an empty string, so the service gets non-null
        // arguments.
        return ServiceManager.accountService.sendVerificationCode(
            email ?: "", phone ?: "", codeType
        )
    }
}
