/*
 * Carries a phone number and its verification code as a serializable credential, overriding both
 * properties inherited from PlatformCredentials.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
class PhoneCodeCredentials : PlatformCredentials {
    override var phone: String
    override var verificationCode: String

    constructor(phone: String, verificationCode: String) : super() {
        this.phone = phone
        this.verificationCode = verificationCode
    }
}
