/*
 * Models one purchasable payment package and fills it from a loosely typed JSON object. The
 * secondary constructor passes the product id to the primary one. It then reads each field through
 * getJsonValue, falling back to an empty string, zero or false when a key is absent or has the
 * wrong type. Channel and country are built by their own constructors from the same JSON element.
 */
package cn.torsavio.albedor.payment.entities

import cn.torsavio.albedor.entities.contains
import cn.torsavio.albedor.entities.content
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

@Serializable
data class PaymentPackage(
    @SerialName("amount_product_id")
    var productId: String
) {
    constructor(serializedJSON: JsonElement, productId: String) : this(productId) {
        this.productId  = productId
        channel         = PayChannel(serializedJSON)
        country         = PayCountry(serializedJSON)
        amountId        = getJsonValue(serializedJSON, "amount_id") ?: ""
        goods           = getJsonValue(serializedJSON, "virtual_goods") ?: 0
        reward          = getJsonValue(serializedJSON, "virtual_goods_reward") ?: 0
        description     = getJsonValue(serializedJSON, "package_description") ?: ""
        payCurrency     = getJsonValue(serializedJSON, "pay_currency") ?: ""
        payPrice        = getJsonValue(serializedJSON, "pay_price") ?: ""
        isRecommend     = getJsonValue(serializedJSON, "amount_is_recommend") ?: false
        packageName     = getJsonValue(serializedJSON, "package_name") ?: ""
        // A missing type key passes an empty string to PackageType.getEnumByValue, which decides
        // the resulting value.
        type            = PackageType.getEnumByValue(getJsonValue(serializedJSON, "type") ?: "")
    }

    var channel = PayChannel(PayChannelType.UNKNOWN)

    var country = PayCountry("")

    @SerialName("amount_id")
    var amountId: String = ""

    @SerialName("virtual_goods")
    var goods: Int = 0

    @SerialName("virtual_goods_reward")
    var reward: Int = 0

    @SerialName("package_description")
    var description: String = ""

    @SerialName("pay_currency")
    var payCurrency: String = ""

    @SerialName("pay_price")
    var payPrice: String = ""

    @SerialName("amount_is_recommend")
    var isRecommend: Boolean = false

    @SerialName("package_name")
    var packageName: String = ""

    var type: PackageType = PackageType.PACKAGE

    /**
     * The JSON constructor never sets this, so it stays empty unless assigned later.
     */
    var extensionParam: String = ""
}

// Reads a primitive by the requested type; booleans also accept non-zero ints and "Y"/"ON"/"YES"/"TRUE".
private inline fun <reified T> getJsonValue(json: JsonElement, key: String): T? {
    // An absent key yields null, so the callers' elvis defaults apply.
    if (!json.contains(key)) return null
    // jsonPrimitive throws if the value is a JSON object or array rather than a primitive.
    val element = json.jsonObject[key]
    val value: Any? = when (T::class) {
        // Tried in order: a true/false literal, then any integer (2 gives true, 0 gives false),
        // then the uppercased content against the four accepted words, so "no" or "abc" give
        // false.
        Boolean::class -> element?.jsonPrimitive?.booleanOrNull
            ?: if (element != null && element.jsonPrimitive.intOrNull != null) {
                element.jsonPrimitive.int != 0
            } else if (element != null && element.jsonPrimitive.contentOrNull != null) {
                when (element.content.uppercase()) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
            } else null
        Int::class -> element?.jsonPrimitive?.intOrNull
        Long::class -> element?.jsonPrimitive?.longOrNull
        Double::class -> element?.jsonPrimitive?.doubleOrNull
        Float::class -> element?.jsonPrimitive?.floatOrNull
        else -> element?.jsonPrimitive?.contentOrNull
    }
    // The safe cast turns a failed parse into null, for example "12.5" requested as Int. The else
    // branch covers String.
    return value as? T
}
