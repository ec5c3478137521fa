package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

/**
 * Platform-specific actual of an expect class; constructor signature must match exactly.
 */
@Serializable
actual class TwitterVerifiedCredentials actual constructor(
    actual override var token: String,
    actual override var secret:String,
    actual override var platformNickname: String
) : PlatformCredentials()
