/*
 * Describes a store product by id, display price and title, plus where its data came from.
 */
package com.welviza.albedor.entities

data class StoreProduct(
    val productId: String,
    val price: String,
    val title: String,
    val source: Source = Source.DEFAULT
)
{
    enum class Source {
        DEFAULT, ONLY_DEFAULT, STORE
    }
}
