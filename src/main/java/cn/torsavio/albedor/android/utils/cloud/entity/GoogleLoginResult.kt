/*
 * Serializable record of id, email and token; the token's encoded key is id_token.
 */
package cn.torsavio.albedor.android.utils.cloud.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GoogleLoginResult(
    val id: String,
    val email: String,
    @SerialName("id_token")
    val idToken: String
)
