package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

/**
 * Twitter sign-in credentials: the OAuth token, its secret and the nickname.
 */
@Serializable
class TwitterVerifiedCredentials constructor(
    override var token: String,
    override var secret:String,
    override var platformNickname: String
) : PlatformCredentials()
