/*
 * Wraps the JSON products array, decoding each element as a GoogleProduct.
 */
package cn.torsavio.albedor.android.utils.cloud.entity

import kotlinx.serialization.Serializable

@Serializable
data class GoogleProductResult(
    val products: List<GoogleProduct>,
)
