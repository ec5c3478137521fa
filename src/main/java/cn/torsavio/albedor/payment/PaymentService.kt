package cn.torsavio.albedor.payment

import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.RunUncompletedOrdersAction
import cn.torsavio.albedor.WebURLKit
import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.entities.PurchasedStatistics
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.http.HttpMethod
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.manager.UdpBaseService
import cn.torsavio.albedor.mp.urlEncode
import cn.torsavio.albedor.payment.entities.PackageSet
import cn.torsavio.albedor.payment.entities.PayChannel
import cn.torsavio.albedor.payment.entities.PayChannelType
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PaymentEvent
import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PaymentProcessToastType
import cn.torsavio.albedor.payment.entities.PurchaseEvent
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.payment.entities.PurchaseStatus
import cn.torsavio.albedor.payment.entities.VerifyStatus
import cn.torsavio.albedor.payment.exceptions.CheckDeliveryResultFailReason
import cn.torsavio.albedor.payment.exceptions.InvalidChannelTypeError
import cn.torsavio.albedor.payment.exceptions.OperationCancelReason
import cn.torsavio.albedor.payment.exceptions.PaymentBaseReason
import cn.torsavio.albedor.payment.exceptions.VerifyOrderFailReason
import cn.torsavio.albedor.prompt.PromptManager
import cn.torsavio.albedor.reasons.InvalidResponseReason
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.tracking.GAEventName
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.getSortedMap
import cn.torsavio.albedor.utils.md5Map
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * In-app purchases through the game API: packages, order placement, the store or web purchase,
 * order verification, delivery checks, and the orders cached in engine.paymentOrderStorage until
 * they are verified. Every payment request carries `sign` = md5Map of its key-sorted fields plus
 * payApiSignSalt; GET requests send their fields in the query string, POST requests as form fields.
 * One purchase runs at a time: its state (purchaseResult and the fields below) is shared.
 */
class PaymentService(engine: AlbeDorEngineInterface) : UdpBaseService(engine) {

    /** Result of the running purchase; the flow's steps change it in place before settling. */
    var purchaseResult = PurchaseResult("")

    /** The event at which the running purchase counts as finished. */
    var purchaseFinishEvent = PurchaseEvent.DELIVERED

    /** Ties the pay_* events of one purchase together. */
    var transactionFlowId = ""

    /** Id of the order placed by the running purchase (the store may pay an old order instead). */
    var newPlacedOrderId = ""

    /** Delivery-status checks made; past the maximum the player is asked whether to go on. */
    var checkOrderStatusTryTimes = 0

    /** Milliseconds between two delivery-status checks. */
    val checkOrderStatusRetryDelay: Long = 3000L

    /** Package set of the last packages request; the channel and package look-ups read it. */
    private var packageSet: PackageSet? = null

    // region purchase flow

    /**
     * Real-name check, then the channel list (no amount id yet) or the order at once; the promise
     * settles with the purchase result once finishEvent is reached.
     */
    fun purchase(paymentPackage: PaymentPackage, finishEvent: PurchaseEvent): PromiseInterface<PurchaseResult> {
        purchaseFinishEvent = finishEvent
        transactionFlowId = UUID.randomUUID().toString()
        purchaseResult = PurchaseResult("").apply { productId = paymentPackage.productId }
        newPlacedOrderId = ""
        checkOrderStatusTryTimes = 0
        val purchasePromise = Promise<PurchaseResult>()
        prePurchaseVerification()
            .then(PurchaseFlow(paymentPackage, this, purchasePromise))
            .otherwise { _, e ->
                onPurchaseFinished(null, "Pre-purchase verification failed. ${e.message}")
                purchasePromise.reject(e)
            }
        return purchasePromise
    }

    /**
     * A player the anti-addiction rules require to be identified, and who may not pay unidentified,
     * is asked for real-name verification first.
     */
    private fun prePurchaseVerification(): PromiseInterface<Unit> {
        val player = Globals.currentPlayer
        val unidentifiedMayPay =
            Globals.remoteGameConfig?.antiAddictionConfig?.unIdentifiedUserRule?.isPaymentAllowed ?: false
        if (player == null || !player.shouldSocialIdentified || player.antiAddiction.isSocialIdentified || unidentifiedMayPay) {
            return Promise.resolvedPromise(Unit)
        }
        val promise = Promise<Unit>()
        PromptManager.promptVerifyRealName()
            .then { _ -> promise.resolve(Unit) }
            .otherwise { _ -> PrePurchaseVerificationRejected(promise)() }
        return promise
    }

    /** Places the order for the package and starts its store or web purchase; returns purchasePromise. */
    fun startPlaceOrder(paymentPackage: PaymentPackage, purchasePromise: Promise<PurchaseResult>): PromiseInterface<PurchaseResult> {
        GAAnalytics.INSTANCE.logPay(GAEventName.PAY_ORDER, paymentPackage)
        disPatchEvent(PaymentEvent.PLACE_ORDER_START, null)
        requestPlaceOrder(paymentPackage)
            .then(PlaceOrderSuccess)
            .then { _, order ->
                // The server's order does not carry the package; the store side reads it
                order.productId = paymentPackage.productId
                order.paymentPackage = paymentPackage
                order.channelType = paymentPackage.channel.identifier
                newPlacedOrderId = order.orderId
                purchaseResult.orderId = order.orderId
                disPatchEvent(PaymentEvent.PLACE_ORDER_DONE, order)
                // Cached until it is verified, reported or known unpaid
                savePaymentOrder(order)
                startChannelPurchase(order, purchasePromise)
            }
            .otherwise { _, e -> placeOrderFailed(e, purchasePromise) }
        return purchasePromise
    }

    private fun placeOrderFailed(reason: Throwable, purchasePromise: Promise<PurchaseResult>) {
        // Payment refusals (block, repayment, limits...) are shown to the player first
        if (reason is PaymentBaseReason) {
            engine.paymentHandler.promoteUserInteraction(reason, null)
                .eventually(PlaceOrderFailedFinish(this, reason, purchasePromise))
        } else {
            PlaceOrderFailedFinish(this, reason, purchasePromise)()
        }
    }

    private fun startChannelPurchase(order: PayOrder, purchasePromise: Promise<PurchaseResult>) {
        disPatchEvent(PaymentEvent.PURCHASE_START, order)
        if (order.channelType in storeChannels) {
            val params = mutableMapOf(
                "channel" to order.paymentPackage.channel.code,
                "product_id" to order.productId
            )
            engine.paymentHandler.startStorePurchase(order)
                .then(StorePurchaseSuccess(params, this, purchasePromise, order))
                .otherwise(StorePurchaseFailure(params, this, order, purchasePromise))
        } else {
            // Channels without a store are paid on the web pay page
            engine.paymentHandler.startWebPurchase(WebURLKit.webPaymentUrl(order.orderId))
                .eventually(WebPurchaseFinish(purchasePromise, this, order))
        }
    }

    /** The store could not acknowledge the paid order: it stays cached and the purchase ends pending. */
    fun unAcknowledgedOrderHandler(order: PayOrder, purchasePromise: PromiseInterface<PurchaseResult>) {
        promptToast(
            if (order.channelIsOldOrder) PaymentProcessToastType.ACKNOWLEDGED_FAILED_OLD else PaymentProcessToastType.ACKNOWLEDGED_FAILED,
            order
        )
        onPurchaseFinished(order, "Store order acknowledgement failed")
        purchasePromise.resolve(purchaseResult)
    }

    /**
     * Verifies the store order with the server. Success logs revenue, drops the cached order and
     * consumes it; a failed order is reported and consumed; otherwise the player may retry.
     */
    fun startOrderVerification(order: PayOrder, purchasePromise: PromiseInterface<PurchaseResult>) {
        disPatchEvent(PaymentEvent.ORDER_VERIFICATION_START, order)
        doVerifyOrder(order).then { r, status ->
            disPatchEvent(PaymentEvent.ORDER_VERIFICATION_DONE, order)
            when (status) {
                VerifyStatus.SUCCESS -> {
                    DealWithPurchasedOrder(this, order)(r, status)
                    consumeVerifiedOrder(order, purchasePromise)
                }
                VerifyStatus.FAILED -> {
                    promptToast(
                        if (order.channelIsOldOrder) PaymentProcessToastType.VERIFY_FAILED_OLD else PaymentProcessToastType.VERIFY_FAILED,
                        order
                    )
                    reportIssueOrder(order)
                    startConsumeOrder(order).eventually(VerifyFailedFinish(purchasePromise, this, order))
                }
                VerifyStatus.COULD_RETRY -> promptVerificationRetry(order, purchasePromise)
            }
        }.otherwise { _, _ -> promptVerificationRetry(order, purchasePromise) }
    }

    private fun promptVerificationRetry(order: PayOrder, purchasePromise: PromiseInterface<PurchaseResult>) {
        engine.paymentHandler.promoteUserInteraction(VerifyOrderFailReason("Order verification failed: ${order.orderId}"), order)
            .then(RetryVerificationAction(this, order, purchasePromise))
            .otherwise(RetryDeclinedAction(this, order, purchasePromise))
    }

    private fun consumeVerifiedOrder(order: PayOrder, purchasePromise: PromiseInterface<PurchaseResult>) {
        val consumed = startConsumeOrder(order)
        if (order.channelIsOldOrder) {
            consumed.then(OldOrderConsumedToast(this, order))
                .otherwise(OldOrderConsumeFailedToast(this, order))
                .eventually(OldOrderConsumedFinish(this, purchasePromise, order))
        } else {
            consumed.eventually(NewOrderProcessFinish(this, order, purchasePromise))
        }
    }

    /** Consumes the store order, retrying once. */
    private fun startConsumeOrder(order: PayOrder): PromiseInterface<Unit> {
        val promise = Promise<Unit>()
        startConsumeOrderTryConsume(this, order, promise, Ref.IntRef())
        return promise
    }

    /**
     * Asks the server for the order's delivery status, every checkOrderStatusRetryDelay while it is
     * pending; after the maximum number of checks the player decides whether to go on.
     */
    fun startCheckOrderStatus(order: PayOrder, purchasePromise: PromiseInterface<PurchaseResult>) {
        if (checkOrderStatusTryTimes >= CHECK_ORDER_STATUS_MAX_TRY_TIMES) {
            engine.paymentHandler.promoteUserInteraction(CheckDeliveryResultFailReason("Order not delivered yet: ${order.orderId}"), order)
                .then(ReachMaxTryTimesRetry(this, order, purchasePromise))
                .otherwise(MaxTryTimesRefused(this, order, purchasePromise))
            return
        }
        checkOrderStatusTryTimes++
        disPatchEvent(PaymentEvent.CHECK_DELIVERY_STATUS_START, order)
        requestOrderDeliveryStatus(order)
            .then(OrderDeliveryStatusSuccess(order))
            .then(CheckDeliveryStatus(this, purchasePromise))
            .otherwise(DeliveryStatusCheckFailure(this, order, purchasePromise))
    }

    // endregion

    // region packages, verification, orders

    fun getPackages(): PromiseInterface<PackageSet> {
        val promise = Promise<PackageSet>()
        requestPackages().then(PackagesSuccess(promise, this)).otherwise(PackagesFailure(promise))
        return promise
    }

    private fun loadPackages(): PromiseInterface<PackageSet> =
        packageSet?.let { Promise.resolvedPromise(it) } ?: getPackages()

    /** Channels that offer the package's product. */
    fun getProductChannelList(paymentPackage: PaymentPackage): PromiseInterface<List<PayChannel>> {
        val promise = Promise<List<PayChannel>>()
        loadPackages().then(ProductChannelListSuccess(promise, paymentPackage)).otherwise(ProductChannelListFailure(promise))
        return promise
    }

    /** The full package for the product and the channel set on the given package. */
    fun getProductPackage(paymentPackage: PaymentPackage): PromiseInterface<PaymentPackage> {
        val promise = Promise<PaymentPackage>()
        loadPackages().then(ProductPackageSuccess(paymentPackage, promise)).otherwise(ProductPackageFailure(promise))
        return promise
    }

    /** Verifies a store order with the parser of its channel (the sandbox one in sandbox). */
    fun doVerifyOrder(order: PayOrder): PromiseInterface<VerifyStatus> {
        if (Globals.isSandBox) return requestOrderVerification(order).then(SandBoxOrderStatusParser)
        return when (order.channelType) {
            PayChannelType.GOOGLE -> requestOrderVerification(order).then(GooglePlayOrderStatusParser)
            PayChannelType.IOS -> requestOrderVerification(order).then(AppleOrderStatusParser)
            PayChannelType.HUAWEI -> verifyHuaweiOrder(order)
            PayChannelType.ONESTORE -> requestOrderVerification(order).then(OneStoreOrderStatusParser)
            PayChannelType.QOOAPP -> requestOrderVerification(order).then(QooappOrderStatusParser)
            PayChannelType.SAMSUNG -> requestOrderVerification(order).then(SamsungOrderStatusParser)
            PayChannelType.XIAOMI -> requestOrderVerification(order).then(XiaoMiVerifyStatusReader)
            PayChannelType.MOCKPAY -> requestOrderVerification(order).then(SandBoxOrderStatusParser)
            else -> Promise.rejectedPromise(InvalidChannelTypeError("No order verification for channel ${order.channelType.channel}"))
        }
    }

    fun verifyHuaweiOrder(order: PayOrder): PromiseInterface<VerifyStatus> =
        requestOrderVerification(order).then(HuaweiOrderStatusParser)

    fun getHistoryOrders(): Promise<Array<PayOrder>> {
        val promise = Promise<Array<PayOrder>>()
        requestHistoryOrders().then(HistoryOrdersSuccess(promise)).otherwise(HistoryOrdersFailure(promise))
        return promise
    }

    fun fetchPurchasedStatistics(orderId: String, channelCode: String): PromiseInterface<PurchasedStatistics> =
        requestPurchasedStatistics(orderId, channelCode).then(FetchPurchasedStatisticsSuccess)

    /** Post-init: fetches the exchange rates into Globals.exchangeRate. */
    fun getGlobalPaymentChannels(): PromiseInterface<Unit> = requestExchangeRate().then(FetchExchangeRateSuccess)

    /** Post-init: deals with the orders cached by earlier runs. */
    fun processAllInappRestore() = RunUncompletedOrdersAction(ServiceManager)()

    /**
     * Verifies every cached order again: a verified one logs revenue, leaves the cache and is
     * consumed; a failed one (or one of a channel without verification) is reported; the rest stay.
     */
    fun runUncompletedCachedOrderDealProcess() {
        val storage = engine.paymentOrderStorage
        storage.allKeys().forEach { key ->
            val order = try {
                JSON.stableJSON.decodeFromString(PayOrder.serializer(), storage[key] ?: "")
            } catch (e: Throwable) {
                merror("[Purchase:uncompleted] unreadable cached order $key: ${e.message}")
                storage.remove(key)
                return@forEach
            }
            promptToast(PaymentProcessToastType.FIND_UNCOMPLETED_ORDER, order)
            doVerifyOrder(order).then { r, status ->
                when (status) {
                    VerifyStatus.SUCCESS -> {
                        DealWithPurchasedOrder(this, order)(r, status)
                        startConsumeOrder(order)
                    }
                    VerifyStatus.FAILED -> reportIssueOrder(order)
                    VerifyStatus.COULD_RETRY -> Unit
                }
            }.otherwise { _, e -> if (e is InvalidChannelTypeError) reportIssueOrder(order) }
        }
    }

    /** Reports an order that cannot be completed; it leaves the cache once the report is taken. */
    private fun reportIssueOrder(order: PayOrder): PromiseInterface<Unit> =
        requestReportIssueOrder(order)
            .then(ReportIssueOrderHandler)
            .then(ReportIssueRemoveOrder(this, order))
            .otherwise(ReportIssueSavePayOrder(this, order))

    fun savePaymentOrder(order: PayOrder) {
        engine.paymentOrderStorage.set(order.persistentKey, order.toString())
    }

    fun removeStoredPayOrder(order: PayOrder) {
        engine.paymentOrderStorage.remove(order.persistentKey)
    }

    /** Logs the order's revenue in US dollars, as the server prices it. */
    fun logRevenue(order: PayOrder) {
        val promise = Promise<Double>()
        requestOrderUsdCost(order).then(OrderUsdCostSuccess(promise)).otherwise(OrderUsdCostFailure(promise))
        promise.then { usd -> Globals.trackingKit.logRevenue(usd.toString(), "USD", order.orderId, order.channelType) }
            .otherwise { e -> merror("[Purchase:logRevenue] order id=${order.orderId} usd cost failed: ${e.message}") }
    }

    // endregion

    // region callbacks and logs

    fun promptToast(type: PaymentProcessToastType, order: PayOrder) {
        engine.paymentHandler.promptToast(type, order)
    }

    fun disPatchEvent(event: PaymentEvent, order: PayOrder?) {
        engine.paymentHandler.onProcessEvent(event, order)
    }

    /** pay_* analytics events; null keys are left out. */
    fun logPaymentEvent(name: String, params: Map<out String?, Any?>) {
        val eventParams = mutableMapOf<String, String>()
        params.forEach { (key, value) -> if (key != null) eventParams[key] = value?.toString() ?: "" }
        GAAnalytics.INSTANCE.logEvent(name, eventParams)
    }

    /** End of a purchase flow (order null when none was placed). */
    fun onPurchaseFinished(order: PayOrder?, message: String) {
        mdebug("[Purchase:finish] order id=${order?.orderId ?: ""} $message")
        Globals.trackingKit.logSandboxEvent("purchase_finish", mapOf(
            "transaction_id" to transactionFlowId,
            "order_id" to (order?.orderId ?: ""),
            "product_id" to purchaseResult.productId,
            "purchase_status" to purchaseResult.purchaseStatus.status,
            "delivery_status" to purchaseResult.deliveryStatus.value,
            "message" to message,
        ))
    }

    /** End of the store (or web) payment: status is success, failed or pending. */
    fun onStorePurchaseFinished(order: PayOrder, status: String, message: String) {
        mdebug("[Purchase:store] order id=${order.orderId} status=$status $message")
        Globals.trackingKit.logSandboxEvent("store_purchase_finish", mapOf(
            "transaction_id" to transactionFlowId,
            "order_id" to order.orderId,
            "channel_order_id" to order.channelOrderId,
            "status" to status,
            "message" to message,
        ))
    }

    /** Result of one delivery-status check. */
    fun onDeliveryVerifyFinished(order: PayOrder, status: String, message: String) {
        mdebug("[Purchase:delivery] order id=${order.orderId} status=$status $message")
        Globals.trackingKit.logSandboxEvent("delivery_verify_finish", mapOf(
            "transaction_id" to transactionFlowId,
            "order_id" to order.orderId,
            "status" to status,
            "message" to message,
        ))
    }

    // endregion

    // region requests

    private val roleFields: Map<String, String>
        get() = mapOf("server_id" to Globals.currentServerId, "role_id" to Globals.currentRoleId)

    private fun signed(fields: Map<String, String>): Map<String, String> =
        fields + ("sign" to md5Map(getSortedMap(fields), Globals.environmentVariables.payApiSignSalt))

    private fun getWithQuery(path: String, fields: Map<String, String>): PromiseInterface<JsonElement> =
        requestApi(
            path + "?" + signed(fields).entries.joinToString("&") { "${it.key}=${urlEncode(it.value)}" },
            null,
            HttpMethod.GET
        )

    /**
     * GET payApiPackageList. Query: platform (payApiPlatformParam), server_id, role_id, sign.
     * Reads result: array of package objects, each with the PaymentPackage keys (amount_product_id,
     * amount_id, ..., type) and its channel_* and country/logo_* keys in the same object.
     */
    private fun requestPackages() = getWithQuery(
        Globals.environmentVariables.payApiPackageList,
        roleFields + ("platform" to Globals.environmentVariables.payApiPlatformParam)
    )

    /**
     * POST payApiPlaceOrder. Form: product_id, amount_id, channel_code, channel_sub_code,
     * server_id, role_id, role_name, optional_params (PaymentOptionalParams JSON), sign.
     * Reads result: the order object (order_id, amount, currency, ...; see PayOrder).
     */
    private fun requestPlaceOrder(paymentPackage: PaymentPackage) = requestApi(
        Globals.environmentVariables.payApiPlaceOrder,
        signed(roleFields + mapOf(
            "product_id" to paymentPackage.productId,
            "amount_id" to paymentPackage.amountId,
            "channel_code" to paymentPackage.channel.code,
            "channel_sub_code" to paymentPackage.channel.subCode,
            "role_name" to (Globals.currentGameRole?.roleName ?: ""),
            "optional_params" to PaymentOptionalParams(paymentPackage.extensionParam).toJsonString(),
        )),
        HttpMethod.POST
    )

    /**
     * POST payApiOrderVerify. Form: order_id, old_order_id, product_id, channel_code (channel
     * type), channel_sub_code, channel_order_id, token, signature, original_json, purchase_time,
     * payload (channel payload JSON or ""), server_id, role_id, sign. Reads the top-level code.
     */
    private fun requestOrderVerification(order: PayOrder) = requestApi(
        Globals.environmentVariables.payApiOrderVerify,
        signed(roleFields + mapOf(
            "order_id" to order.orderId,
            "old_order_id" to order.oldOrderId,
            "product_id" to order.productId,
            "channel_code" to order.channelType.channel,
            "channel_sub_code" to order.paymentPackage.channel.subCode,
            "channel_order_id" to order.channelOrderId,
            "token" to order.channelToken,
            "signature" to order.channelSignature,
            "original_json" to order.originalJson,
            "purchase_time" to order.channelPurchaseTime,
            "payload" to (order.channelPayLoad?.toString() ?: ""),
        )),
        HttpMethod.POST
    )

    /** GET payApiOrderStatus. Query: order_id, sign. Reads the top-level result (delivery code) and message. */
    private fun requestOrderDeliveryStatus(order: PayOrder) =
        getWithQuery(Globals.environmentVariables.payApiOrderStatus, mapOf("order_id" to order.orderId))

    /** GET payApiHistoryOrders. Query: sign. Reads result: array of order objects. */
    private fun requestHistoryOrders() = getWithQuery(Globals.environmentVariables.payApiHistoryOrders, mapOf())

    /** GET payApiOrderUSDCost. Query: order_id, sign. Reads result: the order's price in US dollars (number). */
    private fun requestOrderUsdCost(order: PayOrder) =
        getWithQuery(Globals.environmentVariables.payApiOrderUSDCost, mapOf("order_id" to order.orderId))

    /** GET payExchangeRate. Query: sign. Reads result: {currency code: rate to US dollars}. */
    private fun requestExchangeRate() = getWithQuery(Globals.environmentVariables.payExchangeRate, mapOf())

    /**
     * POST payApiReportIssueOrder. Form: order_id, order (the cached PayOrder JSON), server_id,
     * role_id, sign. The response is not read.
     */
    private fun requestReportIssueOrder(order: PayOrder) = requestApi(
        Globals.environmentVariables.payApiReportIssueOrder,
        signed(roleFields + mapOf("order_id" to order.orderId, "order" to order.toString())),
        HttpMethod.POST
    )

    /**
     * GET PAY_API_PURCHASED_STATISTICS. Query: order_id, channel_code, sign.
     * Reads result: {before_purchased_total, current_order_price}.
     */
    private fun requestPurchasedStatistics(orderId: String, channelCode: String) =
        getWithQuery(PAY_API_PURCHASED_STATISTICS, mapOf("order_id" to orderId, "channel_code" to channelCode))

    // endregion

    companion object {
        private const val CHECK_ORDER_STATUS_MAX_TRY_TIMES = 5

        // The code names no path for the purchased statistics; this one is the SDK's own
        private const val PAY_API_PURCHASED_STATISTICS = "/payment/purchased-statistics"

        // Channels paid through a store; the others through the web pay page
        private val storeChannels = listOf(
            PayChannelType.IOS, PayChannelType.GOOGLE, PayChannelType.ONESTORE, PayChannelType.HUAWEI,
            PayChannelType.SAMSUNG, PayChannelType.QOOAPP, PayChannelType.XIAOMI
        )

        /** result: array of packages; the country and channel lists are the distinct ones among them. */
        fun handlePackagesResponse(service: PaymentService, ele: JsonElement, p: Promise<PackageSet>) {
            val list = ele.jsonObject["result"] as? JsonArray
                ?: throw InvalidResponseReason("Payment->getPackages->JSON format is incorrect")
            val packages = list.map {
                PaymentPackage(it, it.jsonObject["amount_product_id"]?.jsonPrimitive?.contentOrNull ?: "")
            }
            val set = PackageSet(
                packages,
                packages.map { it.country }.filter { it.code.isNotEmpty() }.distinctBy { it.code },
                packages.map { it.channel }.distinctBy { it.code to it.subCode }
            )
            service.packageSet = set
            p.resolve(set)
        }

        fun handleOrderUsdCostSuccess(ele: JsonElement, p: Promise<Double>) {
            val usd = (ele.jsonObject["result"] as? JsonPrimitive)?.doubleOrNull
                ?: throw InvalidResponseReason("Payment->getOrderUsdCost->JSON format is incorrect")
            p.resolve(usd)
        }

        fun handleHistoryOrdersResponse(ele: JsonElement, p: Promise<Array<PayOrder>>) {
            val list = ele.jsonObject["result"] as? JsonArray
                ?: throw InvalidResponseReason("Payment->getHistoryOrders->JSON format is incorrect")
            p.resolve(list.map { PayOrder(it) }.toTypedArray())
        }
    }
}

/** The single-channel path places the order just as a started purchase does. */
internal typealias SingleChannelPlaceOrder = PurchaseStartAction

/** One consume attempt; ConsumeRetryOrReject tries once more, then rejects. */
internal fun startConsumeOrderTryConsume(service: PaymentService, order: PayOrder, promise: Promise<Unit>, retryNumber: Ref.IntRef) {
    service.engine.paymentHandler.consumeChannelOrder(order)
        .then { _ -> promise.resolve(Unit) }
        .otherwise(ConsumeRetryOrReject(retryNumber, promise, service, order))
}

/**
 * After the store answered: a paid order is cached, acknowledged if needed and verified; a
 * pending one is cached and the purchase ends pending; a failed or cancelled one leaves the cache
 * and rejects the purchase.
 */
internal fun startPurchaseStorePurchaseSuccess(
    service: PaymentService,
    payOrder: PayOrder,
    channelSideOrder: PayOrder,
    purchasePromise: PromiseInterface<PurchaseResult>
) {
    service.disPatchEvent(PaymentEvent.PURCHASE_DONE, channelSideOrder)
    service.purchaseResult.channelOrderId = channelSideOrder.channelOrderId
    val isOld = channelSideOrder.channelIsOldOrder
    when (val status = channelSideOrder.channelPurchaseStatus) {
        PurchaseStatus.PURCHASED -> {
            service.savePaymentOrder(channelSideOrder)
            (if (channelSideOrder.channelIsAcknowledged) Promise.resolvedPromise(Unit)
            else service.engine.paymentHandler.acknowledgeChannelOrder(channelSideOrder))
                .then(PurchaseSuccessVerification(service, channelSideOrder, purchasePromise))
                .otherwise(PurchaseSuccessUnacknowledged(service, channelSideOrder, purchasePromise))
        }
        PurchaseStatus.PENDING -> {
            service.savePaymentOrder(channelSideOrder)
            service.promptToast(
                if (isOld) PaymentProcessToastType.PURCHASED_STATUS_PENDING_OLD else PaymentProcessToastType.PURCHASED_STATUS_PENDING,
                channelSideOrder
            )
            purchasePromise.resolve(service.purchaseResult)
            service.onPurchaseFinished(channelSideOrder, "Store payment is pending")
        }
        else -> {
            RemoveStoredOrder(service, payOrder)()
            service.purchaseResult.purchaseStatus = status
            service.onPurchaseFinished(channelSideOrder, "Store payment ${status.status}")
            purchasePromise.reject(
                if (status == PurchaseStatus.CANCELLED) OperationCancelReason("Store payment cancelled")
                else Throwable("Store payment ${status.status}")
            )
        }
    }
}
