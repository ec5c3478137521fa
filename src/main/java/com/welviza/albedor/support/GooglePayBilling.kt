/*
 * Connects the kit's payment flow to Google Play Billing: it starts store purchases, settles
 * purchases left over from earlier sessions, fetches store prices, and opens the in-app review or
 * the store page. One lazily built BillingClient serves every path, and each public entry point
 * calls startConnection first when the client is not CONNECTED. During a purchase, the inherited
 * startPurchasePromise is settled by whichever comes first: the client's purchase listener,
 * checkPendingPurchases, or the billing timer. All of them go through resolvePurchase or
 * rejectPurchase, which only act while the promise is still pending. History processing queries
 * subscription purchases, then one-time purchases, verifies and consumes each one in turn, and
 * then ends the connection.
 */
package com.welviza.albedor.support

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.welviza.albedor.android.payment.AlbeDorBilling
import com.welviza.albedor.android.utils.ActivityUtil
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.android.utils.ToastUtil
import com.welviza.albedor.entities.StoreProduct
import com.welviza.albedor.google.billing.R
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.logging.merror
import com.welviza.albedor.logging.minfo
import com.welviza.albedor.payment.entities.DeliveryStatus
import com.welviza.albedor.payment.entities.PackageType
import com.welviza.albedor.payment.entities.PayChannelType
import com.welviza.albedor.payment.entities.PayOrder
import com.welviza.albedor.payment.entities.PaymentEvent
import com.welviza.albedor.payment.entities.PurchaseStatus
import com.welviza.albedor.payment.exceptions.CheckDeliveryResultFailReason
import com.welviza.albedor.payment.exceptions.VerifyOrderFailReason
import com.welviza.albedor.tasking.SequentialTaskQueue
import com.welviza.albedor.tracking.AlbeDorFeatureName
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Only one store purchase is tracked at a time, through payOrder and startPurchasePromise.
 * Starting another purchase replaces both, so later callbacks about the first order are matched
 * against the new one.
 */
@Suppress("NewApi")
internal class GooglePayBilling : AlbeDorBilling() {
    /**
     * The order currently being bought. The purchase listener and checkPendingPurchases match
     * incoming purchases against its productId. While it is null, every purchase update is
     * ignored.
     */
    private var payOrder: PayOrder? = null

    /**
     * Both resolvePurchase and rejectPurchase call cleanup on this timer first, so no timer keeps
     * running after the purchase is settled.
     */
    private var billingTimer = GoogleBillingTimer(this)

    /**
     * Built once, with the activity that is current on first access. If there is no activity at
     * that moment, null is cached for the life of this object, and every path then fails with
     * "BillingClient is null".
     */
    private val billingClient by lazy {
        val activity = ActivityUtil.getCurrentActivity()
        if (activity != null) {
            BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener { billingResult, purchases ->
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        // Any non-OK code rejects the purchase in progress, with the code and
                        // debug message in the reason. The library reports a user cancellation as
                        // a non-OK code, so cancellation also lands here.
                        rejectPurchase(Throwable("Response code: ${billingResult.responseCode} message: ${billingResult.debugMessage}"))
                        return@setListener
                    }
                    mdebug("BillingResult: ${billingResult.debugMessage}(${billingResult.responseCode})")
                    if (purchases != null) {
                        val currentProductId = payOrder?.productId
                        // Only the purchase containing the current order's productId counts.
                        // Updates for other products, or updates arriving while payOrder is null,
                        // are dropped without settling anything.
                        val purchase = purchases.find { purchase -> currentProductId != null && purchase.products.contains(currentProductId) }
                        if (purchase == null) {
                            return@setListener
                        }
                        // PURCHASED fills the order and resolves it. PENDING only records status,
                        // token and order id, then starts the pending timer, so the promise stays
                        // open until a later check or the timer settles it.
                        when (purchase.purchaseState) {
                            Purchase.PurchaseState.PURCHASED -> {
                                payOrder?.let { payOrder ->
                                    fillOrder(payOrder, purchase)
                                    resolvePurchase(payOrder)
                                }
                            }

                            Purchase.PurchaseState.PENDING -> {
                                payOrder?.channelPurchaseStatus = PurchaseStatus.PENDING
                                payOrder?.channelToken = purchase.purchaseToken
                                // A pending purchase may have no orderId yet, so an empty string
                                // is stored. conformPurchase later refuses that empty id.
                                payOrder?.channelOrderId = purchase.orderId ?: ""
                                billingTimer.startPendingTimer()
                            }

                            else -> {
                                minfo("Unnecessary purchase state: ${purchase.purchaseState}")
                            }
                        }
                    }
                }.build()
        } else {
            null
        }
    }

    /**
     * IO dispatcher with a SupervisorJob, so one failing delayed confirmation does not cancel the
     * others. Only acknowledgeChannelOrder launches work here.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineName("GooglePayBilling"))

    /**
     * The state check makes late or duplicate outcomes harmless. If the listener already resolved
     * the order, a later timer or query result does nothing.
     */
    private fun resolvePurchase(order: PayOrder) {
        billingTimer.cleanup()
        startPurchasePromise?.takeIf { it.state == PromiseInterface.PromiseState.PENDING }?.resolve(order)
    }

    /**
     * Public so that outside callers, such as the timer owner, can fail the current purchase. Like
     * resolvePurchase, it acts only while the promise is pending.
     */
    public fun rejectPurchase(reason: Throwable) {
        billingTimer.cleanup()
        startPurchasePromise?.takeIf { it.state == PromiseInterface.PromiseState.PENDING }?.reject(reason)
    }

    /**
     * Re-queries the store for the current order. Nothing happens if there is no client or no
     * order. The product type comes from the id prefix: "rss_month" would be queried as SUBS and
     * "gem_100" as INAPP.
     */
    public fun checkPendingPurchases() {
        val billingClient = this.billingClient ?: return
        val payOrder = this.payOrder ?: return
        val queryPurchasesParams = QueryPurchasesParams.newBuilder().let {
            if (payOrder.productId.startsWith("rss"))
                it.setProductType(BillingClient.ProductType.SUBS)
            else
                it.setProductType(BillingClient.ProductType.INAPP)
        }.build()
        billingClient.queryPurchasesAsync(
            queryPurchasesParams
        ) { billingResult, purchasesList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // The product id is read again from payOrder when the callback runs, while the
                // order that gets filled is the one captured at the start of this method.
                val currentProductId = this.payOrder?.productId
                val purchase = purchasesList.find { purchase -> currentProductId != null && purchase.products.contains(currentProductId) }
                // A PURCHASED purchase settles the order. A PENDING one is only logged, so the
                // promise stays open for another check. Any other state is logged too.
                if (purchase != null) {
                    when (purchase.purchaseState) {
                        Purchase.PurchaseState.PURCHASED -> {
                            fillOrder(payOrder, purchase)
                            resolvePurchase(payOrder)
                        }

                        Purchase.PurchaseState.PENDING -> {
                            minfo("Purchase still is PENDING: ${purchase.products}")
                        }

                        else -> {
                            minfo("Can't resolve purchase state: ${purchase.purchaseState}")
                        }
                    }
                } else {
                    // If the query succeeds but no purchase matches, the purchase is treated as
                    // absent or cancelled and the order is rejected. A failed query, by contrast,
                    // only logs and leaves the promise pending.
                    rejectPurchase(Throwable("Purchase is not exist or user cancel."))
                    minfo("Purchase is not exist or user cancel.")
                }
            } else {
                minfo("QueryPurchasesAsync failed: ${billingResult.responseCode}, ${billingResult.debugMessage}")
            }
        }
    }

    /**
     * Copies the store purchase onto the order. States map as PENDING to PENDING, PURCHASED to
     * PURCHASED, UNSPECIFIED_STATE to FAILED, and anything else to CANCELLED. A null orderId
     * becomes an empty string, and purchaseTime in epoch milliseconds is stored as its decimal
     * string.
     */
    private fun fillOrder(order: PayOrder, purchase: Purchase) {
        order.channelOrderId = purchase.orderId ?: ""
        order.channelType = PayChannelType.GOOGLE
        order.channelPurchaseStatus = when (purchase.purchaseState) {
            Purchase.PurchaseState.PENDING -> PurchaseStatus.PENDING
            Purchase.PurchaseState.PURCHASED -> PurchaseStatus.PURCHASED
            Purchase.PurchaseState.UNSPECIFIED_STATE -> PurchaseStatus.FAILED
            else -> PurchaseStatus.CANCELLED
        }
        order.channelToken = purchase.purchaseToken
        order.channelSignature = purchase.signature
        order.channelPurchaseTime = purchase.purchaseTime.toString()
        order.channelIsAcknowledged = purchase.isAcknowledged
        order.originalJson = purchase.originalJson
    }

    /**
     * Turns the connection callback into a promise: an OK setup resolves it and any other code
     * rejects it. A disconnect rejects only while the promise is still pending, so dropping the
     * connection after a successful setup does not change the result. With a null client, the
     * elvis branch rejects immediately.
     */
    private fun startConnection(): PromiseInterface<Unit> {
        val promise = Promise<Unit>()
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    promise.resolve(Unit)
                } else {
                    promise.reject(Throwable("${billingResult.debugMessage}(${billingResult.responseCode})"))
                }
            }

            override fun onBillingServiceDisconnected() {
                if (promise.state == PromiseInterface.PromiseState.PENDING) {
                    promise.reject(Throwable("Billing Service Disconnected"))
                }
            }
        }) ?: promise.reject(Throwable("BillingClient is null"))
        return promise
    }

    private fun conformPurchase(purchaseToken: String, productId: String, orderId: String): PromiseInterface<Unit> {
        // Pending purchases carry an empty orderId (see the listener), so confirming them is
        // refused here before any call is made.
        if (orderId.isEmpty() || purchaseToken.isEmpty()) {
            return Promise.rejectedPromise(Throwable("OrderId or PurchaseToken is empty"))
        }
        // The actual consumption is delegated to the core's consumeGoogleOrder, and its promise is
        // returned as is. When there is no core, a rejected promise is returned instead.
        val promise =
            AlbeDorBridge.albeDorCore?.consumeGoogleOrder(purchaseToken = purchaseToken, productId = productId, orderId = orderId) ?: return Promise.rejectedPromise(
                Throwable("Consume order failed")
            )
        return promise
    }

    /**
     * Uses only the first product of the purchase. A purchase with no products, or with no
     * orderId, is rejected before reaching the string overload.
     */
    private fun conformPurchase(purchase: Purchase): PromiseInterface<Unit> {
        val purchaseToken = purchase.purchaseToken
        val productId = purchase.products.firstOrNull()
        val orderId = purchase.orderId
        if (productId == null) {
            return Promise.rejectedPromise(Throwable("ProductId is null"))
        }
        if (orderId == null) {
            return Promise.rejectedPromise(Throwable("OrderId is null"))
        }
        return conformPurchase(purchaseToken, productId, orderId)
    }

    /**
     * RSS packages are queried as SUBS and every other package type as INAPP. An OK response
     * resolves with the full list, which may be empty.
     */
    private fun queryPurchases(billingClient: BillingClient, packageType: PackageType): PromiseInterface<List<Purchase>> {
        val promise = Promise<List<Purchase>>()
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(
                when (packageType) {
                    PackageType.RSS -> BillingClient.ProductType.SUBS
                    else -> BillingClient.ProductType.INAPP
                }
            ).build()
        billingClient.queryPurchasesAsync(
            params,
            object : PurchasesResponseListener {
                override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        promise.resolve(
                            purchases
                        )
                    } else {
                        promise.reject(Throwable("${billingResult.debugMessage}(${billingResult.responseCode})"))
                    }
                }
            }
        )
        return promise
    }

    /**
     * Looks up the details of the single product the order is buying. The product type follows the
     * order's package type, not the id prefix used elsewhere.
     */
    private fun queryOrderProduct(
        billingClient: BillingClient,
        order: PayOrder
    ): PromiseInterface<ProductDetails> {
        val promise = Promise<ProductDetails>()
        val productType =
            if (order.paymentPackage.type == PackageType.RSS) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
        val products = listOf(
            QueryProductDetailsParams.Product.newBuilder().setProductId(order.productId).setProductType(productType).build()
        )
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        billingClient.queryProductDetailsAsync(
            params
        ) { billingResult, skuDetailsList ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                // A non-OK response, or a details list without the order's productId, rejects, and
                // the purchase flow then stops in startStorePurchaseContinuePurchase.
                promise.reject(Throwable())
                return@queryProductDetailsAsync
            }
            skuDetailsList.find { it.productId == order.productId }?.let { promise.resolve(it) } ?: promise.reject(Throwable("No product found"))
        }
        return promise
    }

    /**
     * The order and promise are stored before any client call, so the listener, the timer and
     * rejectPurchase all find them. The promise returned here is settled only through
     * resolvePurchase or rejectPurchase.
     */
    override fun startStorePurchase(order: PayOrder): PromiseInterface<PayOrder> {
        val promise = Promise<PayOrder>()
        this@GooglePayBilling.payOrder = order
        startPurchasePromise = promise
        try {
            // If the client is already connected, the purchase continues right away. Otherwise it
            // connects first, and a failed connection rejects the purchase.
            billingClient?.let { billingClient ->
                if (billingClient.connectionState == BillingClient.ConnectionState.CONNECTED) {
                    startStorePurchaseContinuePurchase(order, billingClient)
                } else {
                    startConnection().then {
                        startStorePurchaseContinuePurchase(order, billingClient)
                    }.otherwise { _ ->
                        rejectPurchase(Throwable("BillingClient is not connected."))
                    }
                }
            } ?: rejectPurchase(Throwable("BillingClient is null"))
        } catch (e: Exception) {
            // Only exceptions thrown synchronously inside the try are caught. They are logged,
            // reported to tracking with the stack trace, and turned into a rejection of the
            // purchase.
            merror("Store purchase exception ${e.message}")
            e.printStackTrace()
            AlbeDorBridge.trackingKit?.logException(AlbeDorFeatureName.GOOGLE_PAYMENT, Log.getStackTraceString(e))
            rejectPurchase(Throwable("Store purchase exception ${e.message}"))
        }
        return promise
    }

    private fun startStorePurchaseProcessingCurrentHistoryPurchased(billingClient: BillingClient, order: PayOrder): PromiseInterface<Unit> {
        val promise = Promise<Unit>()
        queryPurchases(billingClient, order.paymentPackage.type)
            .then { purchases ->
                val currentPurchase = purchases.find { purchase -> purchase.products.contains(order.productId) }
                // Before buying, an existing purchase of the same product has to be cleared. If
                // none exists, the promise resolves and the new purchase goes ahead.
                if (currentPurchase != null) {
                    if (currentPurchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        val albeDorCore = AlbeDorBridge.albeDorCore
                        if (albeDorCore != null) {
                            // 验证订单
                            val temporaryOrder = PayOrder("")
                            // A throwaway order filled from the store purchase is verified with
                            // the core. Only then is the purchase consumed, and takeDelegation
                            // makes the consume result this promise's result, so a failed consume
                            // blocks the new purchase.
                            fillOrder(temporaryOrder, currentPurchase)
                            albeDorCore.verifyOrder(temporaryOrder).then {
                                // 订单验证成功，确认购买
                                conformPurchase(currentPurchase).takeDelegation(promise)
                            }.otherwise { reason ->
                                promise.reject(reason)
                            }
                        } else {
                            promise.reject(Throwable("AlbeDorCore is null"))
                        }
                    } else {
                        // 历史购买订单不完整，需要完成
                        ToastUtil.showL(R.string.albedor_detail_uncomplete_order)
                        // An existing purchase that is not PURCHASED, such as a PENDING one, shows
                        // a toast and rejects, so no second purchase of that product is launched.
                        promise.reject(Throwable("History purchase not complete."))
                    }
                } else {
                    promise.resolve(Unit)
                }
            }.otherwise { reason ->
                promise.reject(reason)
            }
        return promise
    }

    private fun startStorePurchaseContinuePurchase(order: PayOrder, billingClient: BillingClient) {
        startStorePurchaseProcessingCurrentHistoryPurchased(billingClient, order)
            .then {
                // 历史订单处理完成，开始购买
                queryOrderProduct(billingClient, order)
                    .then { product ->
                        order.localCountryCode = Locale.getDefault().country
                        // Only one-time products have these offer details. Price is in micros, so
                        // 4990000 becomes 4.99. For subscriptions, localCurrency and localPrice
                        // stay unset.
                        product.oneTimePurchaseOfferDetails?.let {
                            order.localCurrency = it.priceCurrencyCode
                            order.localPrice = it.priceAmountMicros / 1000000.0
                        }
                        // A subscription needs an offer token, and the first subscription offer's
                        // token is taken, or an empty string if there is none. One-time products
                        // are passed without a token.
                        val productDetailsParamsList: List<BillingFlowParams.ProductDetailsParams> = if (product.productType == BillingClient.ProductType.SUBS) {
                            val offerToken = product.subscriptionOfferDetails?.get(0)?.offerToken ?: ""
                            mdebug("${product.productId} is SUBS type, offer token: $offerToken")
                            listOf(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(product)
                                    .setOfferToken(offerToken)
                                    .build()
                            )
                        } else {
                            listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build())
                        }

                        // The kit's orderId goes in as the account id, and the profile id packs
                        // price, currency and order id separated by pipes. For example, price
                        // 4.99, currency USD and order A1 give "4.99|USD|A1".
                        val billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .setObfuscatedAccountId(order.orderId)
                            .setObfuscatedProfileId("${order.paymentPackage.payPrice}|${order.paymentPackage.payCurrency}|${order.orderId}")
                            .build()
                        // The activity is looked up again here instead of reusing the one the
                        // client was built with.
                        val activity = ActivityUtil.getCurrentActivity()
                        if (activity != null) {
                            // The status timer starts right after the flow is launched. Its
                            // success or timeout races the purchase listener, and whichever
                            // settles first wins, because later outcomes find the promise no
                            // longer pending.
                            billingClient.launchBillingFlow(activity, billingFlowParams)
                            // 开启超时计时器
                            billingTimer.startPurchaseStatusTimer(
                                order,
                                onSuccess = { orderStatus ->
                                    order.channelPurchaseStatus = PurchaseStatus.PURCHASED
                                    order.purchaseVerified = true
                                    if (orderStatus.sendStatus) {
                                        // The order counts as purchased and verified either way.
                                        // Delivery is marked SUCCESS only when the reported status
                                        // says it was sent, and otherwise keeps its previous
                                        // value.
                                        order.deliveryStatus = DeliveryStatus.SUCCESS
                                    }
                                    resolvePurchase(order)
                                },
                                onTimeOut = {
                                    rejectPurchase(Throwable("Purchase timeout."))
                                }
                            )
                        } else {
                            rejectPurchase(Throwable("Current activity is null."))
                        }
                    }.otherwise { rejectPurchase(it) }
            }.otherwise { rejectPurchase(it) }
    }

    /**
     * Verifies one leftover purchase with the core and then consumes it. Purchases that are not
     * PURCHASED, or a missing core, reject without verifying.
     */
    private fun processingHistoryPurchasesVerifyPurchase(purchase: Purchase): PromiseInterface<Unit> {
        val promise = Promise<Unit>()
        val albeDorCore = AlbeDorBridge.albeDorCore
        if (albeDorCore != null) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // 验证订单
                val order = PayOrder("")
                // A blank PayOrder serves as the carrier for verification, since leftover
                // purchases have no kit order in memory.
                fillOrder(order, purchase)
                albeDorCore.verifyOrder(order)
                    .then {
                        conformPurchase(purchase).takeDelegation(promise)
                    }.otherwise { reason ->
                        promise.reject(reason)
                    }
            } else {
                promise.reject(Throwable("Purchase state is not PURCHASED"))
            }
        } else {
            promise.reject(Throwable("AlbeDorCore is null"))
        }
        return promise
    }

    private fun processingHistoryPurchasesDoProcessPurchases(billingClient: BillingClient) {
        val historyPurchases: MutableList<Purchase> = ArrayList()
        // 异步顺序执行注册任务
        SequentialTaskQueue().apply {
            // Subscription
            this.addAsyncTask {
                // Subscriptions are queried first and one-time purchases second. Both append to
                // the same list, in that order.
                this@GooglePayBilling.queryPurchases(billingClient, PackageType.RSS)
            }.then { purchases ->
                historyPurchases.addAll(purchases)
            }
            // Package
            this.addAsyncTask {
                this@GooglePayBilling.queryPurchases(billingClient, PackageType.PACKAGE)
            }.then { purchases ->
                historyPurchases.addAll(purchases)
            }
        }.execute().then {
            // Each leftover purchase becomes its own async task, so verification and consumption
            // run one purchase at a time, in list order. An empty list gives an empty queue.
            SequentialTaskQueue().apply {
                historyPurchases.forEach { purchase ->
                    addAsyncTask {
                        processingHistoryPurchasesVerifyPurchase(purchase)
                    }
                }
            }.execute().then {
                minfo("Processing history purchases completed.")
            }.otherwise { reason ->
                merror("verifyPurchase failed: ${reason.message}")
            }.eventually {
                // The connection is ended whether verification succeeded or failed. If the initial
                // queries fail, the code never reaches this point and the connection stays open.
                finishChannelPurchase()
            }
        }.otherwise { reason ->
            merror("queryPurchases failed: ${reason.message}")
        }
    }

    /**
     * Uses the same connect-or-continue pattern as a purchase, but reports nothing to the caller:
     * failures and exceptions are only logged and tracked.
     */
    override fun processingHistoryPurchases() {
        try {
            billingClient?.let { billingClient ->
                if (billingClient.connectionState == BillingClient.ConnectionState.CONNECTED) {
                    processingHistoryPurchasesDoProcessPurchases(billingClient)
                } else {
                    startConnection().then {
                        processingHistoryPurchasesDoProcessPurchases(billingClient)
                    }.otherwise { _ ->
                        merror("BillingClient is not connected")
                    }
                }
            } ?: merror("BillingClient is null")
        } catch (e: Exception) {
            merror("Processing history purchases exception: ${e.message}")
            e.printStackTrace()
            AlbeDorBridge.trackingKit?.logException(AlbeDorFeatureName.PROCESSING_HISTORY_PURCHASES, Log.getStackTraceString(e))
        }
    }

    /**
     * Reading billingClient here builds the lazy client if nothing has used it yet.
     */
    override fun finishChannelPurchase() {
        this.billingClient?.endConnection()
    }

    override fun acknowledgeChannelOrder(order: PayOrder): PromiseInterface<Unit> {
        coroutineScope.launch {
            // The method returns a resolved promise at once, and the confirmation runs about ten
            // seconds later (10 * 1000 ms) on the IO scope. Its outcome is only logged and never
            // reaches the caller.
            delay(10 * 1000)
            try {
                conformPurchase(order.channelToken, order.productId, order.channelOrderId).then {
                    mdebug("Conform purchase success")
                }.otherwise { e ->
                    mdebug("Conform purchase failed: ${e.message}")
                }
            } catch (e: Exception) {
                merror("Conform purchase exception: ${e.message}")
            }
        }
        // Callers see success immediately, whether or not the delayed confirmation later succeeds.
        return Promise.resolvedPromise(Unit)
    }

    /**
     * Resolves immediately without contacting the store. Consumption for this channel goes through
     * acknowledgeChannelOrder and conformPurchase instead.
     */
    override fun consumeChannelOrder(order: PayOrder): PromiseInterface<Unit> {
        return Promise.resolvedPromise(Unit)
    }

    /**
     * Resolves the promise directly, so the fallback branch of promoteUserInteraction completes at
     * once.
     */
    private fun showLoading(p: Promise<Unit>) {
        p.resolve(Unit)
    }

    override fun promoteUserInteraction(reason: Throwable, order: PayOrder): PromiseInterface<Unit> {
        val promise = Promise<Unit>()
        when (reason) {
            is VerifyOrderFailReason -> {
                // Verification and delivery-check failures hand the promise to verifyOrder and
                // checkDelivery. Any other reason resolves at once.
                verifyOrder(promise)
            }

            is CheckDeliveryResultFailReason -> {
                checkDelivery(promise)
            }

            else -> {
                showLoading(promise)
            }
        }
        return promise
    }

    override fun onProcessEvent(event: PaymentEvent, order: PayOrder) {
        mdebug("onProcessEvent() -> ${event.name} -> ${order.orderId}")
    }

    /**
     * A null client rejects, a connected client queries right away, and otherwise the method
     * connects first. A failed connection rejects with "not connected".
     */
    override fun getAppStoreProductInfo(productIdList: List<String>): PromiseInterface<List<StoreProduct>> {
        val promise = Promise<List<StoreProduct>>()
        val billingClient = this.billingClient
        if (billingClient == null) {
            promise.reject(Throwable("BillingClient is null"))
        } else if (billingClient.connectionState == BillingClient.ConnectionState.CONNECTED) {
            getAppStoreProductInfoDoQueryProductDetails(productIdList, promise, billingClient)
        } else {
            startConnection().then {
                getAppStoreProductInfoDoQueryProductDetails(productIdList, promise, billingClient)
            }.otherwise { _ ->
                promise.reject(Throwable("BillingClient is not connected"))
            }
        }
        return promise
    }

    private fun getAppStoreProductInfoDoQueryProductDetails(
        productIdList: List<String>,
        promise: Promise<List<StoreProduct>>,
        billingClient: BillingClient
    ) {
        // The product type again comes from the "rss" prefix, so ids must follow it to be found.
        // An id like "rss_year" is queried as SUBS.
        val products = productIdList.map { productId ->
            val productType = if (productId.startsWith("rss")) ProductType.SUBS else ProductType.INAPP
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()
        billingClient.queryProductDetailsAsync(
            params
        ) { billingResult, skuDetailsList ->
            val storeProducts = ArrayList<StoreProduct>(skuDetailsList.size)
            for (productDetails in skuDetailsList) {
                // A subscription uses the formatted price of its first offer's first pricing
                // phase, and a one-time product uses its one-time formatted price. When the
                // details are absent, the price is an empty string.
                val price = when (productDetails.productType) {
                    ProductType.SUBS -> {
                        productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?: ""
                    }

                    else -> {
                        productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
                    }
                }
                storeProducts.add(
                    StoreProduct(
                        id = productDetails.productId,
                        price = price,
                        title = productDetails.title,
                        source = StoreProduct.Source.STORE
                    )
                )
            }
            // The result is built from whatever details list arrives. Ids the store does not
            // return are simply missing, and an empty list resolves to an empty result.
            if (promise.state == PromiseInterface.PromiseState.PENDING) {
                promise.resolve(storeProducts)
            }
        }
    }

    @Suppress("unused")
    private fun acknowledgePurchase(billingClient: BillingClient, purchaseToken: String) {
        val promise = Promise<Unit>()
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        // Acknowledges the token directly with the store. The promise is local and not returned,
        // so the outcome is visible only in the log.
        billingClient.acknowledgePurchase(params) { billingResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                promise.resolve(Unit)
                minfo("订单确认成功: purchaseToken=$purchaseToken")
            } else {
                minfo("订单确认失败: ${billingResult.responseCode}, ${billingResult.debugMessage}")
            }
        }
    }

    @Suppress("unused")
    private fun consumePurchase(billingClient: BillingClient, purchaseToken: String) {
        val promise = Promise<Unit>()
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        // The consume callback passes back the consumed token as its second argument, and that
        // value is what gets logged. As with acknowledgePurchase, the result reaches only the log.
        billingClient.consumeAsync(params) { billingResult, s ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                minfo("订单消耗成功: purchaseToken=$s")
                promise.resolve(Unit)
            } else {
                merror("订单消耗失败: ${billingResult.responseCode}, ${billingResult.debugMessage}")
            }
        }
    }

    override fun showAppReview(inApp: Boolean) {
        val activity = ActivityUtil.getCurrentActivity()
        if (activity != null) {
            val manager: ReviewManager = ReviewManagerFactory.create(activity)
            val request = manager.requestReviewFlow()
            // A review flow is first requested for a ReviewInfo and then launched. Completion only
            // means the flow ended, since the Play review API does not report whether the user
            // reviewed.
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val reviewInfo = task.result
                    val flow = manager.launchReviewFlow(activity, reviewInfo)
                    flow.addOnCompleteListener {
                        minfo("GoogleMarket review finished. $it")
                    }
                } else {
                    merror(task.exception?.message ?: "")
                }
            }
        } else {
            merror("current activity is null")
        }
    }

    override fun showAppDetail() {
        try {
            val activity = ActivityUtil.getCurrentActivity()
            if (activity != null) {
                val gc = AlbeDorBridge.albeDorCore
                val packageName = gc?.clientInfo?.packageName
                var intent = Intent(Intent.ACTION_VIEW)
                // Opens the store's details page through a market URI pinned to the Play Store app
                // package, using the package name from the core's client info.
                intent.data = Uri.parse("market://details?id=${packageName}")
                intent.setPackage("com.android.vending")
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                } else {
                    // If no installed app handles the market URI, the web details page is opened
                    // with any app that can view it. If neither resolves, the failure is only
                    // logged.
                    intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")
                    if (intent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(intent)
                    } else {
                        minfo("GoogleMarket Intent not found")
                    }
                }
            } else {
                merror("current activity is null")
            }
        } catch (e: ActivityNotFoundException) {
            minfo("GoogleMarket Intent not found")
        }
    }
}
