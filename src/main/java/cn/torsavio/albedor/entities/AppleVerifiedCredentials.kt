/*
 * Carries an Apple identity token and platform nickname as serializable PlatformCredentials.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
class AppleVerifiedCredentials(override var idToken: String,
                       override var platformNickname: String) : PlatformCredentials()
