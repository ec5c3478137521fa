/*
 * Holds one payment order and builds it either through serialization or from a loosely typed JSON
 * object through the secondary constructor. That constructor reads each field under its own key
 * and coerces the value to the field's type. String fields take the primitive's text, and Boolean
 * fields accept true/false, integers or words. A field whose key is missing or null falls back to
 * a default. toString encodes the whole order through JSON.stableJSON, and persistentKey exposes
 * the current orderId as the storage key. Because orderId is the only primary-constructor
 * property, equals, hashCode and copy use orderId alone, and copy gives every body field its
 * initializer value again.
 */
package cn.torsavio.albedor.payment.entities

import cn.torsavio.albedor.mp.getTimestamp
import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.entities.content
import cn.torsavio.albedor.entities.contains
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Only orderId is required; every other field starts at a default, so a fresh order is pending
 * delivery with empty channel data. Because the class is serializable, all fields are stored
 * too. Any field missing from decoded input takes its default again, so createdTime is set to the
 * decode time, not the order's creation time. A renamed property no longer reads the value saved
 * under its old name.
 */
@Serializable
data class PayOrder(
    // 我方订单号
    @SerialName("order_id") var orderId: String,
) {
    // 是否提审服订单
    var isAuditPeriodOrder: Boolean = false
    // 商品 ID
    var productId: String = ""
    // 计费点
    var paymentPackage: PaymentPackage = PaymentPackage("")
    // 渠道侧的订单号
    var channelOrderId: String = ""
    // 渠道侧的购买 token
    var channelToken: String = ""
    // 渠道侧的验证签名
    var channelSignature: String = ""
    // 渠道侧的购买状态
    var channelPurchaseStatus: PurchaseStatus = PurchaseStatus.PENDING
    // 渠道侧是否已确认订单
    var channelIsAcknowledged: Boolean = false
    // 渠道侧提供的订单扩展信息
    var channelPayLoad: OrderPayLoad? = null
    // 支付渠道
    var channelType: PayChannelType = PayChannelType.UNKNOWN
    // 是否是旧的订单
    var channelIsOldOrder: Boolean = false
    // 渠道侧的购买时间
    var channelPurchaseTime: String = ""
    // 旧的订单号
    var oldOrderId: String = ""

    // 订单发货状态
    var deliveryStatus: DeliveryStatus = DeliveryStatus.PENDING
    // 订单发货的更多描述，例如一些错误描述
    var message: String = ""
    // 订单金额
    var amount: String = ""
    // 币种
    var currency: String = ""

    // 渠道提供的原始订单报文
    var originalJson: String = ""

    // 订单创建时间
    var createdTime: Int = getTimestamp()

    // 渠道名
    var channelName: String = ""

    // 区服信息
    var gameServer: String = ""

    // 角色名
    var roleName: String = ""

    // 支付时间
    var payTime: String = ""

    // 发送时间
    var sendTime: String = ""

    // 订单中额外的虚拟商品 (字符串拼接)
    var virtualGoods: String = ""

    // 订单中对应的虚拟物品奖励 (字符串拼接)
    var virtualGoodsRewards: String = ""
    // 本地的现金单位 (ISO4217 货币字符串)
    var localCurrency: String = ""
    // 本地价格
    var localPrice: Double = 0.0
    // 本地的国家代码
    var localCountryCode: String = ""

    /**
     * Calls this("") first, so every property initializer runs, including getTimestamp() for
     * createdTime. Each later assignment then overwrites one field from the input. paymentPackage,
     * oldOrderId and originalJson are not read here, so they keep their initial values. The input
     * must be a JSON object, because the channelPayLoad step calls serializedJSON.jsonObject
     * without a contains guard, and jsonObject throws IllegalArgumentException for any other
     * element. If a key holds a JSON object or array, jsonPrimitive throws, and the whole
     * construction fails instead of defaulting that field.
     */
    constructor(serializedJSON: JsonElement) : this("") {
        // order_id is the same key that the @SerialName on orderId uses. Most keys below are plain
        // literals and need not match the serialized property names. The value is taken only when
        // contains reports the key; otherwise the chain yields null.
        orderId = when (val orderIdRaw = (if (serializedJSON.contains("order_id")) serializedJSON.jsonObject["order_id"] else null)?.let { _orderId ->
            when (String::class) {
                // The when has the constant String::class as its subject, so none of the Boolean,
                // Int, Long, Double or Float branches match, and contentOrNull gives the
                // primitive's text. For example, "A1" stays "A1", 10086 becomes "10086", and
                // JsonNull gives null.
                Boolean::class -> _orderId.jsonPrimitive.booleanOrNull ?: _orderId.jsonPrimitive.intOrNull?.let { _orderId.jsonPrimitive.int != 0 } ?: _orderId.jsonPrimitive.contentOrNull?.let {
                    when (content(_orderId).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _orderId.jsonPrimitive.intOrNull
                Long::class -> _orderId.jsonPrimitive.longOrNull
                Double::class -> _orderId.jsonPrimitive.doubleOrNull
                Float::class -> _orderId.jsonPrimitive.floatOrNull
                else -> _orderId.jsonPrimitive.contentOrNull
            }
        } as? String) {
            // null covers both an absent key and a JsonNull value, and either one leaves orderId
            // as "", the same value passed to this("").
            null -> ""
            else -> orderIdRaw
        }
        // Read from the camelCase key productId. A numeric id such as 42 is stored as the text
        // "42", and an absent or null value gives "".
        productId = when (val productIdRaw = (if (serializedJSON.contains("productId")) serializedJSON.jsonObject["productId"] else null)?.let { _productId ->
            when (String::class) {
                Boolean::class -> _productId.jsonPrimitive.booleanOrNull ?: _productId.jsonPrimitive.intOrNull?.let { _productId.jsonPrimitive.int != 0 } ?: _productId.jsonPrimitive.contentOrNull?.let {
                    when (content(_productId).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _productId.jsonPrimitive.intOrNull
                Long::class -> _productId.jsonPrimitive.longOrNull
                Double::class -> _productId.jsonPrimitive.doubleOrNull
                Float::class -> _productId.jsonPrimitive.floatOrNull
                else -> _productId.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> productIdRaw
        }
        // channelOrderId uses the same text coercion, so a JSON true is stored as the text "true";
        // the String path does not interpret Booleans.
        channelOrderId = when (val channelOrderIdRaw = (if (serializedJSON.contains("channelOrderId")) serializedJSON.jsonObject["channelOrderId"] else null)?.let { _channelOrderId ->
            when (String::class) {
                Boolean::class -> _channelOrderId.jsonPrimitive.booleanOrNull ?: _channelOrderId.jsonPrimitive.intOrNull?.let { _channelOrderId.jsonPrimitive.int != 0 } ?: _channelOrderId.jsonPrimitive.contentOrNull?.let {
                    when (content(_channelOrderId).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _channelOrderId.jsonPrimitive.intOrNull
                Long::class -> _channelOrderId.jsonPrimitive.longOrNull
                Double::class -> _channelOrderId.jsonPrimitive.doubleOrNull
                Float::class -> _channelOrderId.jsonPrimitive.floatOrNull
                else -> _channelOrderId.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> channelOrderIdRaw
        }
        // channelToken is copied as text, and only the key's presence and the value's JSON type
        // affect the result.
        channelToken = when (val channelTokenRaw = (if (serializedJSON.contains("channelToken")) serializedJSON.jsonObject["channelToken"] else null)?.let { _channelToken ->
            when (String::class) {
                Boolean::class -> _channelToken.jsonPrimitive.booleanOrNull ?: _channelToken.jsonPrimitive.intOrNull?.let { _channelToken.jsonPrimitive.int != 0 } ?: _channelToken.jsonPrimitive.contentOrNull?.let {
                    when (content(_channelToken).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _channelToken.jsonPrimitive.intOrNull
                Long::class -> _channelToken.jsonPrimitive.longOrNull
                Double::class -> _channelToken.jsonPrimitive.doubleOrNull
                Float::class -> _channelToken.jsonPrimitive.floatOrNull
                else -> _channelToken.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> channelTokenRaw
        }
        // channelSignature is kept as the received text, with the same rule that an absent or null
        // value gives "".
        channelSignature = when (val channelSignatureRaw = (if (serializedJSON.contains("channelSignature")) serializedJSON.jsonObject["channelSignature"] else null)?.let { _channelSignature ->
            when (String::class) {
                Boolean::class -> _channelSignature.jsonPrimitive.booleanOrNull ?: _channelSignature.jsonPrimitive.intOrNull?.let { _channelSignature.jsonPrimitive.int != 0 } ?: _channelSignature.jsonPrimitive.contentOrNull?.let {
                    when (content(_channelSignature).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _channelSignature.jsonPrimitive.intOrNull
                Long::class -> _channelSignature.jsonPrimitive.longOrNull
                Double::class -> _channelSignature.jsonPrimitive.doubleOrNull
                Float::class -> _channelSignature.jsonPrimitive.floatOrNull
                else -> _channelSignature.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> channelSignatureRaw
        }
        // Boolean fields take the Boolean branch because the when subject is Boolean::class. The
        // result is cast with as? Boolean, and only a null result falls back to false.
        channelIsOldOrder = when (val channelIsOldOrderRaw = (if (serializedJSON.contains("channelIsOldOrder")) serializedJSON.jsonObject["channelIsOldOrder"] else null)?.let { _channelIsOldOrder ->
            when (Boolean::class) {
                // Three parses are tried in order: booleanOrNull on the primitive's text, then an
                // integer read where any non-zero value counts as true, then the text comparison
                // below. For example, true gives true, 1 or -3 gives true, and 0 gives false. The
                // JSON string "1" fails booleanOrNull, reaches the integer step and also gives
                // true.
                Boolean::class -> _channelIsOldOrder.jsonPrimitive.booleanOrNull ?: _channelIsOldOrder.jsonPrimitive.intOrNull?.let { _channelIsOldOrder.jsonPrimitive.int != 0 } ?: _channelIsOldOrder.jsonPrimitive.contentOrNull?.let {
                    // This step is reached only when neither booleanOrNull nor intOrNull parsed
                    // the value. The text from content(_channelIsOldOrder) is upper-cased and
                    // matched against YES, Y, ON and TRUE, so "yes" and "on" give true, while
                    // "no", "off" or "1.0" give false.
                    when (content(_channelIsOldOrder).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _channelIsOldOrder.jsonPrimitive.intOrNull
                Long::class -> _channelIsOldOrder.jsonPrimitive.longOrNull
                Double::class -> _channelIsOldOrder.jsonPrimitive.doubleOrNull
                Float::class -> _channelIsOldOrder.jsonPrimitive.floatOrNull
                else -> _channelIsOldOrder.jsonPrimitive.contentOrNull
            }
        } as? Boolean) {
            // An absent key or a JsonNull value makes every step return null, so channelIsOldOrder
            // becomes false.
            null -> false
            else -> channelIsOldOrderRaw
        }
        // channelPurchaseTime is kept as text and is not parsed as a date or number. An epoch
        // value such as 1699999999000 is stored as "1699999999000", and any format the sender uses
        // passes through unchanged.
        channelPurchaseTime = when (val channelPurchaseTimeRaw = (if (serializedJSON.contains("channelPurchaseTime")) serializedJSON.jsonObject["channelPurchaseTime"] else null)?.let { _channelPurchaseTime ->
            when (String::class) {
                Boolean::class -> _channelPurchaseTime.jsonPrimitive.booleanOrNull ?: _channelPurchaseTime.jsonPrimitive.intOrNull?.let { _channelPurchaseTime.jsonPrimitive.int != 0 } ?: _channelPurchaseTime.jsonPrimitive.contentOrNull?.let {
                    when (content(_channelPurchaseTime).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _channelPurchaseTime.jsonPrimitive.intOrNull
                Long::class -> _channelPurchaseTime.jsonPrimitive.longOrNull
                Double::class -> _channelPurchaseTime.jsonPrimitive.doubleOrNull
                Float::class -> _channelPurchaseTime.jsonPrimitive.floatOrNull
                else -> _channelPurchaseTime.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> channelPurchaseTimeRaw
        }
        // The status text comes from channelPurchaseStatus, else from pay_status, else "", and is
        // then mapped by PurchaseStatus.getEnumByValue. Which constant unknown text maps to is
        // decided by that lookup, not here.
        channelPurchaseStatus = PurchaseStatus.getEnumByValue((if (serializedJSON.contains("channelPurchaseStatus")) serializedJSON.jsonObject["channelPurchaseStatus"] else null)?.let { _channelPurchaseStatus ->
            when (String::class) {
                // The String subject applies here too, so a numeric status such as 1 reaches
                // getEnumByValue as the text "1", not as a number.
                Boolean::class -> _channelPurchaseStatus.jsonPrimitive.booleanOrNull ?: _channelPurchaseStatus.jsonPrimitive.intOrNull?.let { _channelPurchaseStatus.jsonPrimitive.int != 0 } ?: _channelPurchaseStatus.jsonPrimitive.contentOrNull?.let {
                    when (content(_channelPurchaseStatus).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _channelPurchaseStatus.jsonPrimitive.intOrNull
                Long::class -> _channelPurchaseStatus.jsonPrimitive.longOrNull
                Double::class -> _channelPurchaseStatus.jsonPrimitive.doubleOrNull
                Float::class -> _channelPurchaseStatus.jsonPrimitive.floatOrNull
                else -> _channelPurchaseStatus.jsonPrimitive.contentOrNull
            }
        } as? String // 备用字段
            ?: (if (serializedJSON.contains("pay_status")) serializedJSON.jsonObject["pay_status"] else null)?.let { _channelPurchaseStatus ->
                when (String::class) {
                    // This fallback runs only when the first key is absent or JsonNull. With
                    // {"channelPurchaseStatus": 2, "pay_status": 1}, the text "2" is used and
                    // pay_status is ignored.
                    Boolean::class -> _channelPurchaseStatus.jsonPrimitive.booleanOrNull ?: _channelPurchaseStatus.jsonPrimitive.intOrNull?.let { _channelPurchaseStatus.jsonPrimitive.int != 0 } ?: _channelPurchaseStatus.jsonPrimitive.contentOrNull?.let {
                        when (content(_channelPurchaseStatus).uppercase()) {
                            "YES", "Y", "ON", "TRUE" -> true
                            else -> false
                        }
                    }
                    Int::class -> _channelPurchaseStatus.jsonPrimitive.intOrNull
                    Long::class -> _channelPurchaseStatus.jsonPrimitive.longOrNull
                    Double::class -> _channelPurchaseStatus.jsonPrimitive.doubleOrNull
                    Float::class -> _channelPurchaseStatus.jsonPrimitive.floatOrNull
                    else -> _channelPurchaseStatus.jsonPrimitive.contentOrNull
                }
            } as? String ?: "")
        // channelIsAcknowledged uses the Boolean coercion: "Y" gives true, 0 gives false, and a
        // missing key gives false.
        channelIsAcknowledged = when (val channelIsAcknowledgedRaw = (if (serializedJSON.contains("channelIsAcknowledged")) serializedJSON.jsonObject["channelIsAcknowledged"] else null)?.let { _channelIsAcknowledged ->
            when (Boolean::class) {
                Boolean::class -> _channelIsAcknowledged.jsonPrimitive.booleanOrNull ?: _channelIsAcknowledged.jsonPrimitive.intOrNull?.let { _channelIsAcknowledged.jsonPrimitive.int != 0 } ?: _channelIsAcknowledged.jsonPrimitive.contentOrNull?.let {
                    when (content(_channelIsAcknowledged).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _channelIsAcknowledged.jsonPrimitive.intOrNull
                Long::class -> _channelIsAcknowledged.jsonPrimitive.longOrNull
                Double::class -> _channelIsAcknowledged.jsonPrimitive.doubleOrNull
                Float::class -> _channelIsAcknowledged.jsonPrimitive.floatOrNull
                else -> _channelIsAcknowledged.jsonPrimitive.contentOrNull
            }
        } as? Boolean) {
            null -> false
            else -> channelIsAcknowledgedRaw
        }
        // channelType has no fallback key. The let runs on the nullable text as well, so the text,
        // or "" when the key is absent or null, is handed to PayChannelType.getEnumByValue in
        // every case, and the field takes whatever that lookup returns.
        channelType =
            ((if (serializedJSON.contains("channelType")) serializedJSON.jsonObject["channelType"] else null)?.let { _channelType ->
                when (String::class) {
                    Boolean::class -> _channelType.jsonPrimitive.booleanOrNull ?: _channelType.jsonPrimitive.intOrNull?.let { _channelType.jsonPrimitive.int != 0 } ?: _channelType.jsonPrimitive.contentOrNull?.let {
                        when (content(_channelType).uppercase()) {
                            "YES", "Y", "ON", "TRUE" -> true
                            else -> false
                        }
                    }
                    Int::class -> _channelType.jsonPrimitive.intOrNull
                    Long::class -> _channelType.jsonPrimitive.longOrNull
                    Double::class -> _channelType.jsonPrimitive.doubleOrNull
                    Float::class -> _channelType.jsonPrimitive.floatOrNull
                    else -> _channelType.jsonPrimitive.contentOrNull
                }
            } as? String).let { PayChannelType.getEnumByValue(it ?: "") }
        // This uses the same two-key scheme as the purchase status. deliveryStatus is read first,
        // and send_status only when deliveryStatus is absent or null, before
        // DeliveryStatus.getEnumByValue maps the text.
        deliveryStatus =
            DeliveryStatus.getEnumByValue((if (serializedJSON.contains("deliveryStatus")) serializedJSON.jsonObject["deliveryStatus"] else null)?.let { _deliveryStatus ->
                when (String::class) {
                    // The delivery text is produced as a string too, so {"send_status": 0} yields
                    // "0" when deliveryStatus is missing.
                    Boolean::class -> _deliveryStatus.jsonPrimitive.booleanOrNull ?: _deliveryStatus.jsonPrimitive.intOrNull?.let { _deliveryStatus.jsonPrimitive.int != 0 } ?: _deliveryStatus.jsonPrimitive.contentOrNull?.let {
                        when (content(_deliveryStatus).uppercase()) {
                            "YES", "Y", "ON", "TRUE" -> true
                            else -> false
                        }
                    }
                    Int::class -> _deliveryStatus.jsonPrimitive.intOrNull
                    Long::class -> _deliveryStatus.jsonPrimitive.longOrNull
                    Double::class -> _deliveryStatus.jsonPrimitive.doubleOrNull
                    Float::class -> _deliveryStatus.jsonPrimitive.floatOrNull
                    else -> _deliveryStatus.jsonPrimitive.contentOrNull
                }
            } as? String // 备用字段
                ?: (if (serializedJSON.contains("send_status")) serializedJSON.jsonObject["send_status"] else null)?.let { _deliveryStatus ->
                    when (String::class) {
                        Boolean::class -> _deliveryStatus.jsonPrimitive.booleanOrNull ?: _deliveryStatus.jsonPrimitive.intOrNull?.let { _deliveryStatus.jsonPrimitive.int != 0 } ?: _deliveryStatus.jsonPrimitive.contentOrNull?.let {
                            when (content(_deliveryStatus).uppercase()) {
                                "YES", "Y", "ON", "TRUE" -> true
                                else -> false
                            }
                        }
                        Int::class -> _deliveryStatus.jsonPrimitive.intOrNull
                        Long::class -> _deliveryStatus.jsonPrimitive.longOrNull
                        Double::class -> _deliveryStatus.jsonPrimitive.doubleOrNull
                        Float::class -> _deliveryStatus.jsonPrimitive.floatOrNull
                        else -> _deliveryStatus.jsonPrimitive.contentOrNull
                    }
                } as? String ?: "")
        // message takes any primitive as text; a numeric error code such as 500 becomes "500".
        message = when (val messageRaw = (if (serializedJSON.contains("message")) serializedJSON.jsonObject["message"] else null)?.let { _message ->
            when (String::class) {
                Boolean::class -> _message.jsonPrimitive.booleanOrNull ?: _message.jsonPrimitive.intOrNull?.let { _message.jsonPrimitive.int != 0 } ?: _message.jsonPrimitive.contentOrNull?.let {
                    when (content(_message).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _message.jsonPrimitive.intOrNull
                Long::class -> _message.jsonPrimitive.longOrNull
                Double::class -> _message.jsonPrimitive.doubleOrNull
                Float::class -> _message.jsonPrimitive.floatOrNull
                else -> _message.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> messageRaw
        }
        // Only a payload that is present is converted, and an absent key passes null to
        // getInstanceFromJson. A present value that is not a JSON object is passed as null too.
        channelPayLoad =
            OrderPayLoad.getInstanceFromJson(serializedJSON.jsonObject["channelPayLoad"] as? JsonObject)
        // amount stays text and is not converted to a number, so 6.5 is stored as "6.5" and no
        // rounding or scaling happens in this constructor.
        amount = when (val amountRaw = (if (serializedJSON.contains("amount")) serializedJSON.jsonObject["amount"] else null)?.let { _amount ->
            when (String::class) {
                Boolean::class -> _amount.jsonPrimitive.booleanOrNull ?: _amount.jsonPrimitive.intOrNull?.let { _amount.jsonPrimitive.int != 0 } ?: _amount.jsonPrimitive.contentOrNull?.let {
                    when (content(_amount).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _amount.jsonPrimitive.intOrNull
                Long::class -> _amount.jsonPrimitive.longOrNull
                Double::class -> _amount.jsonPrimitive.doubleOrNull
                Float::class -> _amount.jsonPrimitive.floatOrNull
                else -> _amount.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> amountRaw
        }
        // currency is copied as text from the currency key, and an absent or null value gives "".
        currency = when (val currencyRaw = (if (serializedJSON.contains("currency")) serializedJSON.jsonObject["currency"] else null)?.let { _currency ->
            when (String::class) {
                Boolean::class -> _currency.jsonPrimitive.booleanOrNull ?: _currency.jsonPrimitive.intOrNull?.let { _currency.jsonPrimitive.int != 0 } ?: _currency.jsonPrimitive.contentOrNull?.let {
                    when (content(_currency).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _currency.jsonPrimitive.intOrNull
                Long::class -> _currency.jsonPrimitive.longOrNull
                Double::class -> _currency.jsonPrimitive.doubleOrNull
                Float::class -> _currency.jsonPrimitive.floatOrNull
                else -> _currency.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> currencyRaw
        }
        // channelName is read from the snake_case key channel_name, which differs from the
        // property name. Input that uses channelName instead leaves the field at "".
        channelName = when (val channelNameRaw = (if (serializedJSON.contains("channel_name")) serializedJSON.jsonObject["channel_name"] else null)?.let { _channelName ->
            when (String::class) {
                Boolean::class -> _channelName.jsonPrimitive.booleanOrNull ?: _channelName.jsonPrimitive.intOrNull?.let { _channelName.jsonPrimitive.int != 0 } ?: _channelName.jsonPrimitive.contentOrNull?.let {
                    when (content(_channelName).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _channelName.jsonPrimitive.intOrNull
                Long::class -> _channelName.jsonPrimitive.longOrNull
                Double::class -> _channelName.jsonPrimitive.doubleOrNull
                Float::class -> _channelName.jsonPrimitive.floatOrNull
                else -> _channelName.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> channelNameRaw
        }
        // gameServer comes from the key merchant_shop_server_id, so a numeric server id such as
        // 1001 becomes "1001".
        gameServer = when (val gameServerRaw = (if (serializedJSON.contains("merchant_shop_server_id")) serializedJSON.jsonObject["merchant_shop_server_id"] else null)?.let { _gameServer ->
            when (String::class) {
                Boolean::class -> _gameServer.jsonPrimitive.booleanOrNull ?: _gameServer.jsonPrimitive.intOrNull?.let { _gameServer.jsonPrimitive.int != 0 } ?: _gameServer.jsonPrimitive.contentOrNull?.let {
                    when (content(_gameServer).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _gameServer.jsonPrimitive.intOrNull
                Long::class -> _gameServer.jsonPrimitive.longOrNull
                Double::class -> _gameServer.jsonPrimitive.doubleOrNull
                Float::class -> _gameServer.jsonPrimitive.floatOrNull
                else -> _gameServer.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> gameServerRaw
        }
        // roleName is read from role_name and kept as text.
        roleName = when (val roleNameRaw = (if (serializedJSON.contains("role_name")) serializedJSON.jsonObject["role_name"] else null)?.let { _roleName ->
            when (String::class) {
                Boolean::class -> _roleName.jsonPrimitive.booleanOrNull ?: _roleName.jsonPrimitive.intOrNull?.let { _roleName.jsonPrimitive.int != 0 } ?: _roleName.jsonPrimitive.contentOrNull?.let {
                    when (content(_roleName).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _roleName.jsonPrimitive.intOrNull
                Long::class -> _roleName.jsonPrimitive.longOrNull
                Double::class -> _roleName.jsonPrimitive.doubleOrNull
                Float::class -> _roleName.jsonPrimitive.floatOrNull
                else -> _roleName.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> roleNameRaw
        }
        // payTime and sendTime below are stored as text from pay_time and send_time without
        // parsing, unlike createdTime, which is read as an Int.
        payTime = when (val payTimeRaw = (if (serializedJSON.contains("pay_time")) serializedJSON.jsonObject["pay_time"] else null)?.let { _payTime ->
            when (String::class) {
                Boolean::class -> _payTime.jsonPrimitive.booleanOrNull ?: _payTime.jsonPrimitive.intOrNull?.let { _payTime.jsonPrimitive.int != 0 } ?: _payTime.jsonPrimitive.contentOrNull?.let {
                    when (content(_payTime).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _payTime.jsonPrimitive.intOrNull
                Long::class -> _payTime.jsonPrimitive.longOrNull
                Double::class -> _payTime.jsonPrimitive.doubleOrNull
                Float::class -> _payTime.jsonPrimitive.floatOrNull
                else -> _payTime.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> payTimeRaw
        }
        sendTime = when (val sendTimeRaw = (if (serializedJSON.contains("send_time")) serializedJSON.jsonObject["send_time"] else null)?.let { _sendTime ->
            when (String::class) {
                Boolean::class -> _sendTime.jsonPrimitive.booleanOrNull ?: _sendTime.jsonPrimitive.intOrNull?.let { _sendTime.jsonPrimitive.int != 0 } ?: _sendTime.jsonPrimitive.contentOrNull?.let {
                    when (content(_sendTime).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _sendTime.jsonPrimitive.intOrNull
                Long::class -> _sendTime.jsonPrimitive.longOrNull
                Double::class -> _sendTime.jsonPrimitive.doubleOrNull
                Float::class -> _sendTime.jsonPrimitive.floatOrNull
                else -> _sendTime.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> sendTimeRaw
        }
        // virtualGoods takes the virtual_goods text as one string. Nothing here splits it into
        // items, so whatever separator the sender used is preserved.
        virtualGoods = when (val virtualGoodsRaw = (if (serializedJSON.contains("virtual_goods")) serializedJSON.jsonObject["virtual_goods"] else null)?.let { _virtualGoods ->
            when (String::class) {
                Boolean::class -> _virtualGoods.jsonPrimitive.booleanOrNull ?: _virtualGoods.jsonPrimitive.intOrNull?.let { _virtualGoods.jsonPrimitive.int != 0 } ?: _virtualGoods.jsonPrimitive.contentOrNull?.let {
                    when (content(_virtualGoods).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _virtualGoods.jsonPrimitive.intOrNull
                Long::class -> _virtualGoods.jsonPrimitive.longOrNull
                Double::class -> _virtualGoods.jsonPrimitive.doubleOrNull
                Float::class -> _virtualGoods.jsonPrimitive.floatOrNull
                else -> _virtualGoods.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> virtualGoodsRaw
        }
        // virtualGoodsRewards follows the same rule with virtual_goods_rewards. A JSON array under
        // this key is not joined; it makes jsonPrimitive throw.
        virtualGoodsRewards = when (val virtualGoodsRewardsRaw = (if (serializedJSON.contains("virtual_goods_rewards")) serializedJSON.jsonObject["virtual_goods_rewards"] else null)?.let { _virtualGoodsRewards ->
            when (String::class) {
                Boolean::class -> _virtualGoodsRewards.jsonPrimitive.booleanOrNull ?: _virtualGoodsRewards.jsonPrimitive.intOrNull?.let { _virtualGoodsRewards.jsonPrimitive.int != 0 } ?: _virtualGoodsRewards.jsonPrimitive.contentOrNull?.let {
                    when (content(_virtualGoodsRewards).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _virtualGoodsRewards.jsonPrimitive.intOrNull
                Long::class -> _virtualGoodsRewards.jsonPrimitive.longOrNull
                Double::class -> _virtualGoodsRewards.jsonPrimitive.doubleOrNull
                Float::class -> _virtualGoodsRewards.jsonPrimitive.floatOrNull
                else -> _virtualGoodsRewards.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> virtualGoodsRewardsRaw
        }
        // createdTime is the only Int read here. The Int::class subject selects intOrNull, and the
        // result is cast with as? Int.
        createdTime = when (val createdTimeRaw = (if (serializedJSON.contains("created_time")) serializedJSON.jsonObject["created_time"] else null)?.let { _createdTime ->
            when (Int::class) {
                Boolean::class -> _createdTime.jsonPrimitive.booleanOrNull ?: _createdTime.jsonPrimitive.intOrNull?.let { _createdTime.jsonPrimitive.int != 0 } ?: _createdTime.jsonPrimitive.contentOrNull?.let {
                    when (content(_createdTime).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                // intOrNull parses the primitive's text, so both 1700000000 and "1700000000" give
                // that Int. Values such as 1.5, "abc", or a number too large for Int give null.
                Int::class -> _createdTime.jsonPrimitive.intOrNull
                Long::class -> _createdTime.jsonPrimitive.longOrNull
                Double::class -> _createdTime.jsonPrimitive.doubleOrNull
                Float::class -> _createdTime.jsonPrimitive.floatOrNull
                else -> _createdTime.jsonPrimitive.contentOrNull
            }
        } as? Int) {
            // On null, the field keeps the getTimestamp() value its initializer set during
            // this(""). A record without a usable created_time therefore carries the time it was
            // loaded.
            null -> createdTime
            else -> createdTimeRaw
        }
        // localPrice selects doubleOrNull through the Double::class subject. Both 9.99 and "9.99"
        // give 9.99, and an integer such as 30 gives 30.0.
        localPrice = when (val localPriceRaw = (if (serializedJSON.contains("local_price")) serializedJSON.jsonObject["local_price"] else null)?.let { _localPrice ->
            when (Double::class) {
                Boolean::class -> _localPrice.jsonPrimitive.booleanOrNull ?: _localPrice.jsonPrimitive.intOrNull?.let { _localPrice.jsonPrimitive.int != 0 } ?: _localPrice.jsonPrimitive.contentOrNull?.let {
                    when (content(_localPrice).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _localPrice.jsonPrimitive.intOrNull
                Long::class -> _localPrice.jsonPrimitive.longOrNull
                Double::class -> _localPrice.jsonPrimitive.doubleOrNull
                Float::class -> _localPrice.jsonPrimitive.floatOrNull
                else -> _localPrice.jsonPrimitive.contentOrNull
            }
        } as? Double) {
            // A missing, null or non-numeric local_price gives 0.0, the same value as the property
            // initializer.
            null -> 0.0
            else -> localPriceRaw
        }
        // localCurrency is plain text from local_currency, with "" for an absent or null value.
        localCurrency = when (val localCurrencyRaw = (if (serializedJSON.contains("local_currency")) serializedJSON.jsonObject["local_currency"] else null)?.let { _localCurrency ->
            when (String::class) {
                Boolean::class -> _localCurrency.jsonPrimitive.booleanOrNull ?: _localCurrency.jsonPrimitive.intOrNull?.let { _localCurrency.jsonPrimitive.int != 0 } ?: _localCurrency.jsonPrimitive.contentOrNull?.let {
                    when (content(_localCurrency).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _localCurrency.jsonPrimitive.intOrNull
                Long::class -> _localCurrency.jsonPrimitive.longOrNull
                Double::class -> _localCurrency.jsonPrimitive.doubleOrNull
                Float::class -> _localCurrency.jsonPrimitive.floatOrNull
                else -> _localCurrency.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> localCurrencyRaw
        }
        // The key is local_countrycode, written in lower case without a second underscore, so
        // input spelled local_country_code leaves the field at "".
        localCountryCode = when (val localCountryCodeRaw = (if (serializedJSON.contains("local_countrycode")) serializedJSON.jsonObject["local_countrycode"] else null)?.let { _localCountryCode ->
            when (String::class) {
                Boolean::class -> _localCountryCode.jsonPrimitive.booleanOrNull ?: _localCountryCode.jsonPrimitive.intOrNull?.let { _localCountryCode.jsonPrimitive.int != 0 } ?: _localCountryCode.jsonPrimitive.contentOrNull?.let {
                    when (content(_localCountryCode).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _localCountryCode.jsonPrimitive.intOrNull
                Long::class -> _localCountryCode.jsonPrimitive.longOrNull
                Double::class -> _localCountryCode.jsonPrimitive.doubleOrNull
                Float::class -> _localCountryCode.jsonPrimitive.floatOrNull
                else -> _localCountryCode.jsonPrimitive.contentOrNull
            }
        } as? String) {
            null -> ""
            else -> localCountryCodeRaw
        }
        // isAuditPeriodOrder is read from the short key audit. It ends with ?: false instead of a
        // when on the cast result, which gives the same outcome: an absent key, a null value or
        // non-matching text all yield false.
        isAuditPeriodOrder = (if (serializedJSON.contains("audit")) serializedJSON.jsonObject["audit"] else null)?.let { _isAuditPeriodOrder ->
            when (Boolean::class) {
                Boolean::class -> _isAuditPeriodOrder.jsonPrimitive.booleanOrNull ?: _isAuditPeriodOrder.jsonPrimitive.intOrNull?.let { _isAuditPeriodOrder.jsonPrimitive.int != 0 } ?: _isAuditPeriodOrder.jsonPrimitive.contentOrNull?.let {
                    when (content(_isAuditPeriodOrder).uppercase()) {
                        "YES", "Y", "ON", "TRUE" -> true
                        else -> false
                    }
                }
                Int::class -> _isAuditPeriodOrder.jsonPrimitive.intOrNull
                Long::class -> _isAuditPeriodOrder.jsonPrimitive.longOrNull
                Double::class -> _isAuditPeriodOrder.jsonPrimitive.doubleOrNull
                Float::class -> _isAuditPeriodOrder.jsonPrimitive.floatOrNull
                else -> _isAuditPeriodOrder.jsonPrimitive.contentOrNull
            }
        } as? Boolean ?: false
    }


    /**
     * 持久化时使用订单Id作为键。
     */
    val persistentKey: String
        get() = orderId

    /**
     * Replaces the data class toString, which would show only orderId, with a JSON encoding
     * through the generated serializer() and the shared JSON.stableJSON instance. String templates
     * and logging of an order therefore produce JSON, with orderId under the key order_id.
     * persistentKey has no backing field, so it is not part of that output.
     */
    override fun toString(): String {
        return JSON.stableJSON.encodeToString(serializer(), this)
    }
}
