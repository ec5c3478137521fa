/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing 7.x): a purchase and the
 * store's product details. A Purchase is read from its JSON, as the store hands it out:
 * {"orderId","productIds":[..],"purchaseTime","purchaseState" (a PurchaseState value),
 *  "purchaseToken","acknowledged","obfuscatedAccountId","obfuscatedProfileId"}.
 */
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    val orderId: String? get() = json.optString("orderId").ifEmpty { null }
    val products: List<String>
        get() = json.optJSONArray("productIds")?.let { a -> List(a.length()) { a.getString(it) } } ?: emptyList()
    val purchaseTime: Long get() = json.optLong("purchaseTime")
    val purchaseState: Int get() = json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE)
    val purchaseToken: String get() = json.optString("purchaseToken")
    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged")
    val accountIdentifiers: AccountIdentifiers?
        get() {
            val account = json.optString("obfuscatedAccountId").ifEmpty { null }
            val profile = json.optString("obfuscatedProfileId").ifEmpty { null }
            return if (account == null && profile == null) null else AccountIdentifiers(account, profile)
        }

    override fun toString() = "Purchase. Json: $originalJson"
}

class AccountIdentifiers(val obfuscatedAccountId: String?, val obfuscatedProfileId: String?)

class ProductDetails(
    val productId: String,
    val productType: String,
    val title: String,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
) {
    class OneTimePurchaseOfferDetails(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)
    class SubscriptionOfferDetails(val offerToken: String, val pricingPhases: PricingPhases)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class PricingPhase(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)

    override fun toString() = "ProductDetails{productId='$productId', productType='$productType', title='$title'}"
}
