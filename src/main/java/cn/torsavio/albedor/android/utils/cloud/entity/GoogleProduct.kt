/*
 * Holds one product decoded from JSON, reading its id from the product_id key and keeping the
 * price as text.
 */
package cn.torsavio.albedor.android.utils.cloud.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GoogleProduct(
    @SerialName("product_id") val productId: String,
    val price: String,
    val title: String
)
