/*
 * Describes one purchasable payment package, built either by kotlinx.serialization using the
 * snake_case names below or by hand from a JSON element through the secondary constructor. That
 * constructor passes the whole element to PayChannel and PayCountry, then reads each remaining key
 * only when present, falling back to an empty string, 0 or false when it is missing or null.
 */
package com.welviza.albedor.payment.entities

import com.welviza.albedor.entities.content
import com.welviza.albedor.entities.contains
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class PaymentPackage(@SerialName("amount_product_id") var productId: String) {
    var channel: PayChannel = PayChannel(PayChannelType.UNKNOWN)

    var country: PayCountry = PayCountry("")

    @SerialName("amount_id")
    var amountId: String = ""
    @SerialName("virtual_goods")
    var goods = 0
    @SerialName("virtual_goods_reward")
    var reward = 0
    @SerialName("package_description")
    var description: String = ""
    @SerialName("pay_currency")
    var payCurrency: String = ""
    @SerialName("pay_price")
    var payPrice: String = ""
    @SerialName("amount_is_recommend")
    var isRecommend: Boolean = false
    var type: PackageType = PackageType.PACKAGE
    var extensionParam = ""

    /**
     * The product id comes from the caller, not from the JSON, so both constructors end with the
     * same productId.
     */
    constructor(serializedJSON: JsonElement, productId: String) : this(productId) {
        this.productId = productId
        channel = PayChannel(serializedJSON)
        country = PayCountry(serializedJSON)
        amountId = if (serializedJSON.contains("amount_id")) (serializedJSON.jsonObject["amount_id"]?.jsonPrimitive?.contentOrNull as? String ?: "") else ""
        // intOrNull parses the primitive's content, so a quoted "5" gives 5 while "abc" or 1.5
        // gives 0.
        goods = if (serializedJSON.contains("virtual_goods")) (serializedJSON.jsonObject["virtual_goods"]?.jsonPrimitive?.intOrNull ?: 0) else 0
        reward =  if (serializedJSON.contains("virtual_goods_reward")) (serializedJSON.jsonObject["virtual_goods_reward"]?.jsonPrimitive?.intOrNull ?: 0)  else 0
        description = if (serializedJSON.contains("package_description")) (serializedJSON.jsonObject["package_description"]?.jsonPrimitive?.contentOrNull as? String ?: "") else ""
        payCurrency = if (serializedJSON.contains("pay_currency")) (serializedJSON.jsonObject["pay_currency"]?.jsonPrimitive?.contentOrNull as? String ?: "") else ""
        payPrice = if (serializedJSON.contains("pay_price")) (serializedJSON.jsonObject["pay_price"]?.jsonPrimitive?.contentOrNull as? String ?: "") else ""
        val amountIsRecommend = if (serializedJSON.contains("amount_is_recommend")) serializedJSON.jsonObject["amount_is_recommend"] else null
        val amountIsRecommendPrimitive = amountIsRecommend?.jsonPrimitive

        // The order matters: true/false (quoted or not) wins first, then any integer (0 is false,
        // 2 is true), then text such as "yes" or "On". A missing key or JSON null falls through to
        // the text branch and gives false.
        when {
            // attempt to use the primitive Boolean
            amountIsRecommendPrimitive?.booleanOrNull != null ->
                isRecommend = amountIsRecommendPrimitive.booleanOrNull == true
            // attempt to use the primitive Int
            amountIsRecommendPrimitive?.intOrNull != null ->
                isRecommend = amountIsRecommendPrimitive.int != 0
            // finally, fallback to content string, used for both null and default
            else -> isRecommend = when(amountIsRecommend?.content?.uppercase()) {
                "Y", "ON", "YES", "TRUE" -> true
                else -> false
            }
        }
        // A missing "type" key passes an empty string to getEnumByValue rather than skipping the
        // lookup.
        type = PackageType.getEnumByValue(if (serializedJSON.contains("type")) (serializedJSON.jsonObject["type"]?.jsonPrimitive?.contentOrNull ?: "") else "")
    }
}
