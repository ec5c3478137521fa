/*
 * Serializable credential holding an email, password and verification code, overriding properties
 * declared in PlatformCredentials.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
class EmailPasswordAndCodeCredentials(
    override var email: String,
    override var password: String,
    override var verificationCode: String
): PlatformCredentials()
