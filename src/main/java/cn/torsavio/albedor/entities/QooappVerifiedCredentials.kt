/*
 * Serializable credentials carrying a token, platform nickname and signature as mutable overrides
 * of PlatformCredentials.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
class QooappVerifiedCredentials(override var token: String, override var platformNickname: String, override var signature: String):
    PlatformCredentials()
