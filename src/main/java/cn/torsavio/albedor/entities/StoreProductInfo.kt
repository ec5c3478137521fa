/*
 * Immutable holder of a store product's id, price text and title.
 */
package cn.torsavio.albedor.entities

data class StoreProductInfo(val productId: String, val price: String, val title: String)
