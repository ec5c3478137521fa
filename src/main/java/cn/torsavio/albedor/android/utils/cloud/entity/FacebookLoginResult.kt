/*
 * Serializable record of an id, a name and a token; all three required.
 */
package cn.torsavio.albedor.android.utils.cloud.entity

import kotlinx.serialization.Serializable

@Serializable
data class FacebookLoginResult(
    val id: String,
    val name: String,
    val token: String
)
