// Stands in for the SDK's game server (not rebuilt): the payment endpoints (packages, orders,
// order verification, delivery status, history, US-dollar cost, exchange rates, issue reports,
// purchased statistics), answered from the catalogue and the orders the stand-in keeps.
// Every request's `sign` must be md5 of the key-sorted fields as flat JSON plus paySignSalt (null: not checked).
package server

import java.security.MessageDigest
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun GameServer.paymentRoutes() = listOf(
    Route("GET", "/payment/packages") { c, _ ->
        session(c); checkSign(c)
        Reply.ok(JsonArray(catalogue.flatMap { p -> p.channels.map { packageJson(p, it) } }))
    },
    Route("POST", "/payment/order") { c, _ -> Reply.ok(orderJson(placeOrder(c))) },
    Route("POST", "/payment/(notification/?|nopaynotification)") { c, _ ->
        checkSign(c)
        val code = verify(c)
        Reply.json(buildJsonObject { put("code", code); put("message", if (code in VERIFIED) "verified" else "not verified") })
    },
    Route("GET", "/payment/order-status") { c, _ ->
        session(c); checkSign(c)
        val o = order(c.param("order_id"))
        if (o.verified && o.sendStatus == "pending") { if (o.heldPolls > 0) o.heldPolls-- else deliver(o) }
        Reply.json(buildJsonObject {
            put("result", o.sendStatus)
            put("message", when (o.sendStatus) { "send_ok" -> ""; "pending" -> "delivery pending"; else -> "delivery failed" })
        })
    },
    Route("GET", "/payment/orders") { c, _ ->
        val p = playerOf(session(c)); checkSign(c)
        Reply.ok(JsonArray(orders.values.filter { it.playerId == p.id && it.verified }.reversed().map { orderJson(it) }))
    },
    Route("GET", "/payment/order-us-dollar") { c, _ -> checkSign(c); Reply.ok(JsonPrimitive(usd(order(c.param("order_id"))))) },
    Route("GET", "/payment/exchangerate") { c, _ ->
        checkSign(c)
        Reply.ok(JsonObject(exchangeRates.mapValues { JsonPrimitive(it.value) }))
    },
    Route("POST", "/payment/log") { c, _ -> checkSign(c); record(payLogs, c, "/payment/log"); Reply.ok(true) },
    Route("GET", "/payment/purchased-statistics") { c, _ ->
        checkSign(c)
        val o = order(c.param("order_id"))
        val before = orders.values.filter { it.playerId == o.playerId && it.verified && it.created <= o.created && it !== o }
        Reply.ok(buildJsonObject {
            put("before_purchased_total", before.sumOf { usd(it) })
            put("current_order_price", usd(o))
        })
    },
)

/** Verification codes the SDK counts as success. */
private val VERIFIED = listOf(1000000, 1000002, 1000005)

private fun GameServer.checkSign(c: Call) {
    val salt = paySignSalt ?: return
    val fields = c.form.ifEmpty { c.query } - "sign"
    val text = fields.keys.sorted().joinToString(",", "{", "}") { "\"$it\":\"${fields[it]}\"" } + salt
    val md5 = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    if (md5 != c.param("sign")) throw ApiError(400, "sign mismatch")
}

/** An order of a package of the catalogue, pending; a code set by setOrderError answers instead, once. */
private fun GameServer.placeOrder(c: Call): StoredOrder {
    val p = playerOf(session(c))
    checkSign(c)
    orderError?.let { orderError = null; throw it }
    val product = catalogue.firstOrNull { it.id == c.param("product_id") }
    val channel = product?.channels?.firstOrNull { it.code == c.param("channel_code") && it.subCode == c.param("channel_sub_code") }
        ?: throw ApiError(400, "no package ${c.param("product_id")} for channel ${c.param("channel_code")}/${c.param("channel_sub_code")}")
    val o = StoredOrder("AD${nextOrderNo++}", p.id, c.param("server_id"), c.param("role_id"), c.param("role_name"),
        product, channel, c.param("optional_params"))
    orders[o.id] = o
    return o
}

/**
 * The store payment of the order (old_order_id when the store paid an earlier order; the SDK sends
 * it as `price|currency|orderId`) is taken when it carries a token: paid and verified; a code set
 * by setVerification answers first.
 */
private fun GameServer.verify(c: Call): Int {
    val o = orders[c.param("old_order_id").substringAfterLast('|').ifEmpty { c.param("order_id") }]
    val code = verifyAnswers.removeFirstOrNull() ?: when {
        o == null -> 1000001
        o.verified -> 1000002
        c.param("token").isEmpty() -> 1000001
        else -> 1000000
    }
    if (o != null && !o.verified && code in VERIFIED) {
        o.token = c.param("token")
        o.channelOrderId = c.param("channel_order_id")
        o.payStatus = "paid"
        o.payTime = now()
        o.heldPolls = deliveryPolls
        o.failDelivery = deliveryFails
        if (o.heldPolls <= 0) deliver(o)
    }
    return code
}

private fun deliver(o: StoredOrder) {
    o.sendStatus = if (o.failDelivery) "send_failed" else "send_ok"
    o.sendTime = now()
    if (!o.failDelivery) o.payStatus = "settled"
}

private fun GameServer.order(id: String): StoredOrder = orders[id] ?: throw ApiError(404, "no order $id", 404)

private fun GameServer.usd(o: StoredOrder): Double =
    Math.round(o.product.price.toDouble() * (exchangeRates[o.product.currency]?.toDouble() ?: 1.0) * 100) / 100.0

private fun packageJson(p: PayProduct, ch: PayChannelEntry) = buildJsonObject {
    put("amount_product_id", p.id)
    put("amount_id", p.amountId(ch))
    put("virtual_goods", p.goods)
    put("virtual_goods_reward", p.reward)
    put("package_description", "${p.goods} + ${p.reward}")
    put("pay_currency", p.currency)
    put("pay_price", p.price)
    put("amount_is_recommend", p.recommend)
    put("package_name", p.name)
    put("type", p.type)
    put("channel_code", ch.code)
    put("channel_sub_code", ch.subCode)
    put("channel_name", ch.name)
    put("channel_sub_name", ch.subName)
    put("channel_type", ch.type)
    put("channel_sdk_logo", "")
    put("country", "US")
    put("country_iso", "US")
    put("country_name", "United States")
    put("logo_35_20", "")
    put("logo_140_70", "")
}

private fun orderJson(o: StoredOrder) = buildJsonObject {
    put("order_id", o.id)
    put("amount", o.product.price)
    put("currency", o.product.currency)
    put("channel_name", o.channel.name)
    put("merchant_shop_server_id", o.serverId)
    put("role_name", o.roleName)
    put("pay_time", if (o.payTime > 0) o.payTime.toString() else "")
    put("send_time", if (o.sendTime > 0) o.sendTime.toString() else "")
    put("virtual_goods", o.product.goods.toString())
    put("virtual_goods_rewards", o.product.reward.toString())
    put("local_currency", o.product.currency)
    put("local_countrycode", "US")
    put("local_price", o.product.price.toDouble())
    put("pay_status", o.payStatus)
    put("send_status", o.sendStatus)
    put("created_time", o.created)
    put("audit", false)
    put("message", "")
}

/** The catalogue served by default: a Google Play only product, one on both channels, a web only one. */
internal fun defaultCatalogue() = listOf(
    PayProduct("gem_60", "60 Gems", "0.99", 60, channels = listOf(PayChannelEntry.GOOGLE_PLAY)),
    PayProduct("gem_300", "300 Gems", "4.99", 300, 30, recommend = true,
        channels = listOf(PayChannelEntry.GOOGLE_PLAY, PayChannelEntry.WEB_PAY)),
    PayProduct("month_card", "Monthly card", "9.99", 30, type = "props", channels = listOf(PayChannelEntry.WEB_PAY)),
)

/** Rates to US dollars served as exchange rates (1 unit of the currency in USD). */
internal val EXCHANGE_RATES = mapOf(
    "USD" to "1", "EUR" to "1.08", "GBP" to "1.27", "JPY" to "0.0067", "KRW" to "0.00073", "CNY" to "0.14", "TWD" to "0.031",
)
