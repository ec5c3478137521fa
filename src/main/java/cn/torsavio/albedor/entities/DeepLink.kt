/*
 * Pairs a link URL with whether it is normal or deferred.
 */
package cn.torsavio.albedor.entities

data class DeepLink(
    val url: String,
    val type: DeepLinkType,
)
