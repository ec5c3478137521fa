/*
 * Serializable credential pairing an email with a password, overriding PlatformCredentials
 * properties.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
class EmailPasswordCredentials(
    override var email: String,
    override var password: String
) : PlatformCredentials()
