/*
 * Serializable platform credentials holding a refresh token and the preserved login platform.
 */
package com.welviza.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
class RefreshTokenVerifiedCredentials(override var token: String, override var preservedLoginPlatform: String )
    : PlatformCredentials(){
}
