/*
 * Stand-in only (no such class in Play Billing): the store behind the BillingClient stand-in.
 * It keeps the purchases the user owns (until consumed) and asks `answer` what the store knows of
 * a product and how a purchase screen ends. The default answer never pays: the purchase screen
 * ends with USER_CANCELED and no purchase. Only test code may set a paying answer here.
 */
package com.android.billingclient.api

import org.json.JSONObject

interface StoreAnswer {
    /** The store's details of a product, or null when the store has no such product. */
    fun productDetails(productId: String, productType: String): ProductDetails?

    /** How the purchase screen for these params ends: its result and the purchases it gives. */
    fun purchase(params: BillingFlowParams): Pair<BillingResult, List<Purchase>?>
}

object PlayStore {
    /** The store answers unpaid: it knows each product by its id alone and no purchase is ever paid. */
    object Unpaid : StoreAnswer {
        override fun productDetails(productId: String, productType: String) =
            ProductDetails(productId, productType, productId, null, null)

        override fun purchase(params: BillingFlowParams): Pair<BillingResult, List<Purchase>?> =
            BillingResult(BillingClient.BillingResponseCode.USER_CANCELED, "No payment was made") to null
    }

    @JvmField
    var answer: StoreAnswer = Unpaid

    private val purchases = mutableListOf<Pair<String, Purchase>>()

    /** Purchases owned and not consumed, of one product type. */
    @Synchronized
    fun owned(productType: String): List<Purchase> = purchases.filter { it.first == productType }.map { it.second }

    @Synchronized
    internal fun add(productType: String, purchase: Purchase) {
        purchases.add(productType to purchase)
    }

    @Synchronized
    internal fun acknowledge(purchaseToken: String): BillingResult {
        val i = purchases.indexOfFirst { it.second.purchaseToken == purchaseToken }
        if (i < 0) return BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user")
        val (type, p) = purchases[i]
        purchases[i] = type to Purchase(JSONObject(p.originalJson).put("acknowledged", true).toString(), p.signature)
        return BillingResult(BillingClient.BillingResponseCode.OK, "")
    }

    @Synchronized
    internal fun consume(purchaseToken: String): BillingResult =
        if (purchases.removeAll { it.second.purchaseToken == purchaseToken }) BillingResult(BillingClient.BillingResponseCode.OK, "")
        else BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user")
}
