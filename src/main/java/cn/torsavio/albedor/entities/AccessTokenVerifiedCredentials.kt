/*
 * Serializable credentials holding a token and platform nickname, overriding PlatformCredentials
 * properties.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
class AccessTokenVerifiedCredentials(
    override var token: String,
    override var platformNickname: String
) : PlatformCredentials()
