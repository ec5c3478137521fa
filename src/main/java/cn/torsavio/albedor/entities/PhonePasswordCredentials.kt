/*
 * Serializable phone-and-password credentials whose mutable fields override those declared by
 * PlatformCredentials.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
class PhonePasswordCredentials(
    override var phone: String,
    override var password: String
) : PlatformCredentials()
