/*
 * Serializable credentials that override PlatformCredentials' token and preserved login platform
 * fields.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
class RefreshTokenVerifiedCredentials (
    override var token: String,
    override var preservedLoginPlatform: String,
) : PlatformCredentials() {

}
