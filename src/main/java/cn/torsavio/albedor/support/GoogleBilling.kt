/*
 * Runs store purchases and price lookups for AlbeDorBilling through the Play Billing client.
 * startStorePurchase stores the order and a fresh startPurchasePromise, init builds and connects a
 * new client, and queryPurchase checks for an existing purchase of the product. Only when none is
 * found does getProductInfoByProductId launch the billing flow. startPurchasePromise is settled by
 * queryPurchase, by the listener installed in init, or by a failure path, with the first two
 * writing purchase details into the shared startPurchasePayOrder. Acknowledge and consume act on
 * the order's purchase token, getAppStoreProductInfo connects its own client and ends it
 * afterwards, and the last two methods open the store page and the review flow.
 */
package cn.torsavio.albedor.support

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import cn.torsavio.albedor.android.payment.AlbeDorBilling
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.entities.StoreProductInfo
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.minfo
import cn.torsavio.albedor.payment.entities.PackageType
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PaymentEvent
import cn.torsavio.albedor.payment.entities.PurchaseStatus
import cn.torsavio.albedor.payment.exceptions.CheckDeliveryResultFailReason
import cn.torsavio.albedor.payment.exceptions.VerifyOrderFailReason
import cn.torsavio.albedor.tasking.SequentialTaskQueue
import cn.torsavio.albedor.tracking.AlbeDorFeatureName
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.games.googlebilling.R
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.Locale

@Suppress("unused")
class GoogleBilling : AlbeDorBilling() {
    private val tag = "GoogleBilling"
    /**
     * Every init call replaces this with a newly built client, so each purchase and each product
     * lookup runs on its own connection; it stays null until init finds a current activity.
     */
    private var billingClient: BillingClient? = null
    /**
     * The order being purchased, set by startStorePurchase before connecting; the listener,
     * queryPurchase and getProductInfoByProductId all read it and write their results back into
     * this same object, which is then what startPurchasePromise resolves with.
     */
    private var startPurchasePayOrder: PayOrder? = null

    /**
     * 连接、初始化BillingClient
     */
    private fun init(): Promise<Unit> {

        // The client is tied to the current activity; enablePendingPurchases lets it report
        // purchases whose payment is still outstanding, which the listener below maps to
        // PurchaseStatus.PENDING.
        ActivityUtil.currentActivity?.let { context ->
            billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener { billingResult, purchases ->
                    startPurchasePayOrder?.run {
                        // The listener acts only while a startPurchasePayOrder exists. Any
                        // exception inside is logged and sent to tracking, and
                        // startPurchasePromise is left in whatever state it had.
                        try {
                            mdebug("$tag -> PurchasesUpdatedListener() -> ${billingResult.debugMessage}(${billingResult.responseCode}) ${purchases?.size} ")

                            // Until the base class reports the promise as initialized, updates are
                            // logged and dropped.
                            if (!isStartPurchasePromiseInitialized()) {
                                mdebug("$tag -> StartPurchasePromise is not initialized ")
                                return@setListener
                            }
                            // An already settled promise, for example one resolved by
                            // queryPurchase with an old purchase, is left alone so a later update
                            // does not replace that result.
                            if (startPurchasePromise?.state == PromiseInterface.PromiseState.FULFILLED) {
                                return@setListener
                            }
                            if (startPurchasePromise?.state == PromiseInterface.PromiseState.REJECTED) {
                                return@setListener
                            }
                            // Only purchases containing this order's productId count; an update
                            // for other products yields an empty list and is handled as a failure
                            // below.
                            val matchPurchaseList = purchases?.filter { purchase ->
                                return@filter purchase.products.contains(this.productId)
                            }
                            mdebug("$tag -> PurchasesUpdatedListener() -> startPurchasePromise?.state=${startPurchasePromise?.state}")
                            // Covers a null purchase list (as on cancel or error) or no match: the
                            // order is marked FAILED and not old, and the promise is resolved
                            // rather than rejected, so callers read the outcome from
                            // channelPurchaseStatus.
                            if (matchPurchaseList.isNullOrEmpty()) {
                                mdebug("isNullOrEmpty")
                                this.oldOrderId = ""
                                this.channelIsOldOrder = false
                                this.channelPurchaseStatus = PurchaseStatus.FAILED
                                if (startPurchasePromise?.state == PromiseInterface.PromiseState.PENDING) {
                                    startPurchasePromise?.resolve(this)
                                }

                            } else {
                                mdebug("$tag -> PurchasesUpdatedListener() -> matchPurchaseList.first() -> ${matchPurchaseList.first()}")
                                // Only the first matching purchase is used; the old-order markers
                                // are cleared because a purchase reported here is treated as a new
                                // one.
                                this.oldOrderId = ""
                                this.channelIsOldOrder = false
                                // PURCHASED and PENDING map to the same statuses,
                                // UNSPECIFIED_STATE to FAILED, and any other value to CANCELLED.
                                when (matchPurchaseList.first().purchaseState) {
                                    Purchase.PurchaseState.PURCHASED -> {
                                        this.channelPurchaseStatus = PurchaseStatus.PURCHASED
                                    }
                                    Purchase.PurchaseState.PENDING -> {
                                        this.channelPurchaseStatus = PurchaseStatus.PENDING
                                    }
                                    Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                                        this.channelPurchaseStatus = PurchaseStatus.FAILED
                                    }
                                    else -> {
                                        this.channelPurchaseStatus = PurchaseStatus.CANCELLED
                                    }
                                }
                                mdebug("$tag -> PurchasesUpdatedListener() -> purchase.purchaseState -> ${matchPurchaseList.first().purchaseState}")
                                // Receipt fields are copied only for PURCHASED or PENDING; for the
                                // other states the order keeps the receipt values it already had.
                                if (matchPurchaseList.first().purchaseState == Purchase.PurchaseState.PENDING ||
                                    matchPurchaseList.first().purchaseState == Purchase.PurchaseState.PURCHASED
                                ) {
                                    // orderId is nullable, so channelOrderId is overwritten only
                                    // when the purchase carries one.
                                    matchPurchaseList.first().orderId?.let { transactionId ->
                                        this.channelOrderId = transactionId
                                        mdebug("receive purchase orderId -> $transactionId")
                                    }

                                    // channelToken is the field acknowledgeChannelOrder and
                                    // consumeChannelOrder later pass to the client.
                                    this.channelToken =
                                        matchPurchaseList.first().purchaseToken
                                    this.channelSignature =
                                        matchPurchaseList.first().signature
                                    this.channelPurchaseTime =
                                        matchPurchaseList.first().purchaseTime.toString()
                                    this.channelIsAcknowledged =
                                        matchPurchaseList.first().isAcknowledged

                                    this.originalJson = matchPurchaseList.first().originalJson
                                }

                                // Resolves for every state reached here; the early returns above
                                // already ensure the promise is still pending.
                                startPurchasePromise?.resolve(this)
                            }
                        } catch (e: Exception) {
                            merror("Google BillingClient.newBuilder.enablePendingPurchases() setListener exception: ${e.message}")
                            e.printStackTrace()
                            AlbeDorBridge.trackingKit?.logException(
                                AlbeDorFeatureName.GOOGLE_PAYMENT,
                                Log.getStackTraceString(e)
                            )
                        }

                    } ?: merror("pay order is null")

                }.build()
        } ?: merror("current activity is null")

        // Callers chain on the connection promise, so nothing that needs the client runs before
        // setup has finished.
        return startConnect()
    }

    /**
     * Wraps startConnection in a promise: an OK setup resolves it, and any other code rejects with
     * the debug message and code, so a message "x" with code 3 becomes "x(3)".
     */
    private fun startConnect(): Promise<Unit> {
        val promise = Promise<Unit>()
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    promise.resolve(Unit)
                } else {
                    if (promise.state == PromiseInterface.PromiseState.PENDING) {
                        promise.reject(Throwable("${billingResult.debugMessage}(${billingResult.responseCode})"))
                    }
                }
            }

            // Once the promise has settled, a later disconnect leaves it unchanged because of the
            // PENDING check.
            override fun onBillingServiceDisconnected() {
                if (promise.state == PromiseInterface.PromiseState.PENDING) {
                    promise.reject(Throwable("Billing Service Disconnected"))
                }
            }
        })

        return promise
    }


    /**
     * Acknowledges by purchase token, resolving on OK and rejecting with the debug message
     * otherwise; the response code is not part of the rejection.
     */
    override fun acknowledgeChannelOrder(order: PayOrder): PromiseInterface<Unit> {
        mdebug("$tag -> acknowledgeChannelOrder() -> ${order.orderId}  ${order.channelToken}")

        val promise = Promise<Unit>()
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(order.channelToken)
            .build()

        billingClient?.acknowledgePurchase(
            acknowledgePurchaseParams
        ) { billingResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                promise.resolve(Unit)
            } else {
                promise.reject(Throwable(billingResult.debugMessage))
            }
        }
        return promise
    }


    /**
     * Subscriptions (PackageType.RSS) resolve at once because consuming applies only to one-time
     * products; every other type is consumed by token so it can be bought again.
     */
    override fun consumeChannelOrder(order: PayOrder): PromiseInterface<Unit> {
        mdebug("$tag -> consumeChannelOrder() -> ${order.orderId}")
        val promise = Promise<Unit>()
        if (order.paymentPackage.type == PackageType.RSS) {
            promise.resolve(Unit)
        } else {
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(order.channelToken)
                .build()
            // The second callback argument is the purchase token echoed back by the library and is
            // not needed here.
            billingClient?.consumeAsync(consumeParams) { result: BillingResult, _: String ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    promise.resolve(Unit)
                } else {
                    mdebug("$tag -> consumeChannelOrder() -> error -> ${result.debugMessage}(${result.responseCode})")
                    promise.reject(Throwable(result.debugMessage))
                }
            }
        }
        return promise
    }

    /**
     * Only logs the event; no payment state changes here.
     */
    override fun onProcessEvent(event: PaymentEvent, order: PayOrder?) {
        mdebug("$tag -> onProcessEvent() -> ${event.name} -> ${order?.orderId}")
    }

    /**
     * Picks the follow-up by the reason's type: VerifyOrderFailReason goes to verifyOrder,
     * CheckDeliveryResultFailReason to checkDelivery, and anything else to showLoading. Each
     * receives the promise it is expected to settle.
     */
    override fun promoteUserInteraction(reason: Throwable, order: PayOrder?): PromiseInterface<Unit> {
        mdebug("$tag -> promoteUserInteraction() -> ${order?.orderId}")
        val promise = Promise<Unit>()
        when (reason) {
            is VerifyOrderFailReason -> {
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


    /**
     * The promise and order are stored before init so the listener and queryPurchase find both.
     * The caller receives startPurchasePromise, not the connection promise.
     */
    override fun startStorePurchase(order: PayOrder): PromiseInterface<PayOrder> {
        startPurchasePromise = Promise()
        startPurchasePayOrder = order


        mdebug("GoogleBilling -> startStorePurchase() -> ${order.productId} - ${order.orderId}")
        val promise = init()


        // After connecting, existing purchases are checked first, and a new flow starts only if
        // none match.
        promise.then {
            queryPurchase()
        }
        // A connection failure resolves the purchase promise with FAILED instead of rejecting it,
        // the same way the listener reports an empty result.
        promise.otherwise {
            startPurchasePromise?.let { promise ->
                order.channelPurchaseStatus = PurchaseStatus.FAILED
                order.message = order.message
                promise.resolve(order)
            }
        }
        // The rejected fallback is returned only if startPurchasePromise has been cleared in the
        // meantime.
        return startPurchasePromise ?: Promise.rejectedPromise(Throwable("startPurchasePromise is null"))
    }

    /**
     * getAppStoreProductInfo calls this once its queries finish. After it, billing calls need a
     * new client from init.
     */
    override fun finishChannelPurchase() {
        mdebug("$tag -> endConnection() ")
        billingClient?.endConnection()
    }

    /**
     * Looks for a purchase the user still owns for this product, using SUBS for RSS packages and
     * INAPP otherwise, and either returns it as the order's result or continues to a new purchase.
     */
    private fun queryPurchase() {
        startPurchasePayOrder?.let { payOrder ->
            mdebug("$tag -> queryPurchase() -> ${payOrder.orderId}")
            billingClient?.run {
                val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(if (payOrder.paymentPackage.type == PackageType.RSS) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP)
                    .build()

                this.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchaseList ->
                    mdebug("$tag -> queryPurchase() -> billingResult -》 $billingResult")
                    try {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            val matchPurchaseList = purchaseList.filter { purchase ->
                                return@filter purchase.products.contains(payOrder.productId)
                            }

                            // No owned purchase of this product, like a failed query in the else
                            // branch below, leads to a fresh purchase.
                            if (matchPurchaseList.isEmpty()) {
                                getProductInfoByProductId()
                            } else {
                                mdebug("$tag -> queryPurchase() -> matchPurchaseList.first() -》 ${matchPurchaseList[0]}")

                                // A match means the product is still owned from an earlier
                                // purchase. The user is told, and the old purchase is returned as
                                // this order's result instead of launching a new flow.
                                ToastUtil.showL(R.string.albedor_detail_uncomplete_order)
                                matchPurchaseList.first().accountIdentifiers?.obfuscatedProfileId?.let { oldOrderId ->
                                    payOrder.oldOrderId = oldOrderId
                                }
                                payOrder.channelIsOldOrder = true

                                matchPurchaseList.first().orderId?.let { transactionId ->
                                    payOrder.channelOrderId = transactionId
                                    mdebug("receive purchase orderId -> $transactionId")
                                }
                                payOrder.channelToken = matchPurchaseList.first().purchaseToken
                                payOrder.channelSignature = matchPurchaseList.first().signature
                                payOrder.channelPurchaseTime =
                                    matchPurchaseList.first().purchaseTime.toString()
                                payOrder.channelIsAcknowledged =
                                    matchPurchaseList.first().isAcknowledged
                                // Same state mapping as in the listener: PURCHASED and PENDING
                                // carry over, UNSPECIFIED_STATE becomes FAILED, and anything else
                                // becomes CANCELLED.
                                when (matchPurchaseList.first().purchaseState) {
                                    Purchase.PurchaseState.PURCHASED -> {
                                        payOrder.channelPurchaseStatus = PurchaseStatus.PURCHASED
                                    }
                                    Purchase.PurchaseState.PENDING -> {
                                        payOrder.channelPurchaseStatus = PurchaseStatus.PENDING
                                    }
                                    Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                                        payOrder.channelPurchaseStatus = PurchaseStatus.FAILED
                                    }
                                    else -> {
                                        payOrder.channelPurchaseStatus = PurchaseStatus.CANCELLED
                                    }
                                }

                                payOrder.originalJson =
                                    matchPurchaseList.first().originalJson
                                mdebug("$tag -> queryPurchase() -> matchPurchaseList.first().purchaseState -》 ${matchPurchaseList[0].purchaseState}")
                                mdebug("$tag -> queryPurchase() -> ${payOrder.orderId} -> oldOrderId:${payOrder.oldOrderId} -> IsAcknowledged : ${payOrder.channelIsAcknowledged}" +
                                    "-- channelToken----${payOrder.channelToken}")

                                // Resolves only if the promise is still pending; otherwise the
                                // copied fields stay on the order without a new result.
                                if (startPurchasePromise?.state == PromiseInterface.PromiseState.PENDING) {
                                    startPurchasePromise?.resolve(payOrder)
                                }
                            }
                        } else {
                            // A failed query is not reported; the purchase continues as if nothing
                            // were owned.
                            getProductInfoByProductId()
                        }
                    } catch (e: Exception) {
                        // Exceptions are logged and tracked only, so startPurchasePromise is not
                        // settled on this path.
                        merror("Google billingClient.queryPurchasesAsync exception: ${e.message}")
                        e.printStackTrace()
                        AlbeDorBridge.trackingKit?.logException(
                            AlbeDorFeatureName.GOOGLE_PAYMENT,
                            Log.getStackTraceString(e)
                        )
                    }
                }
            }
        } ?: startPurchasePromise?.reject(Throwable("pay order is null"))
    }

    /**
     * Fetches details for the order's single product, records local price data on the order and
     * launches the billing flow; the outcome arrives later through the listener built in init.
     */
    private fun getProductInfoByProductId() {
        startPurchasePayOrder?.let { payOrder ->
            mdebug("$tag -> getProductInfoByProductId() -> ${payOrder.orderId} -> ${payOrder.productId} ${payOrder.paymentPackage.type}")

            // RSS packages are queried as SUBS and every other package type as INAPP, so productId
            // must exist in Play under that type or the lookup fails below.
            val productType =
                if (payOrder.paymentPackage.type == PackageType.RSS)
                    BillingClient.ProductType.SUBS
                else
                    BillingClient.ProductType.INAPP

            mdebug("startPurchasePayOrder.productType -> $productType")

            val productList = listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(payOrder.productId)
                    .setProductType(productType)
                    .build()
            )

            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)

            billingClient?.queryProductDetailsAsync(queryProductDetailsParams.build()) { result, productDetailsList ->
                mdebug("queryProductDetailsAsync -> ${result.responseCode} -> ${productDetailsList.size}")
                // Only the first returned detail is used; an error code or an empty list rejects
                // the promise if it is still pending.
                if (result.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.size > 0) {
                    payOrder.channelIsOldOrder = false
                    // Subscriptions have no oneTimePurchaseOfferDetails, so for them localCurrency
                    // is left empty and localPrice is 0.0. For a one-time product,
                    // priceAmountMicros 5192500 divided by 1000000.0 gives 5.1925.
                    mdebug("queryProductDetailsAsync -> only one  -> ${productDetailsList.first()}")
                    // 本地货币所在的国家代码，如“US”
                    payOrder.localCountryCode = Locale.getDefault().country
                    // 本地货币类型，如“USD”
                    payOrder.localCurrency = productDetailsList.firstOrNull()?.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
                    // 本地货币价格，如 5.1925
                    payOrder.localPrice = productDetailsList.firstOrNull()?.oneTimePurchaseOfferDetails?.priceAmountMicros?.div(1000000.0) ?: 0.0

                    // 拼装 启动购买流程 的参数
                    /**
                     * ProductDetailsParams，包括ProductDetails对象和OfferToken字段
                     */
                    val productDetailsParamsList = if (productDetailsList.first().productType == BillingClient.ProductType.SUBS) {
                        // Subscription flows need an offer token and take the first listed
                        // offer's; one-time products launch without one.
                        val offerToken = productDetailsList.firstOrNull()?.subscriptionOfferDetails?.get(0)?.offerToken ?: ""
                        mdebug("${productDetailsList.first().productId} is SUBS type, offer token: $offerToken")
                        listOf(
                            BillingFlowParams.ProductDetailsParams
                                .newBuilder()
                                .setProductDetails(productDetailsList.first())
                                .setOfferToken(offerToken)
                                .build()
                        )
                    } else {
                        listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetailsList.first()).build()
                        )
                    }


                    // Both values travel with the purchase and come back through
                    // accountIdentifiers, which is how queryPurchase links an owned purchase to
                    // its order; payPrice 0.99, payCurrency USD and orderId A1 give "0.99|USD|A1".
                    val orderId = payOrder.orderId
                    // 把聚合支付的orderId放到obfuscatedAccountId字段中
                    val purchaseAccountId = orderId
                    // 把支付价格、支付的币种、orderId三者拼在一起放在obfuscatedProfileId字段中
                    val purchaseProfileId =
                        "${payOrder.paymentPackage.payPrice}|${payOrder.paymentPackage.payCurrency}|$orderId"

                    val billingFlowParams =
                        BillingFlowParams
                            .newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .setObfuscatedAccountId(purchaseAccountId)
                            .setObfuscatedProfileId(purchaseProfileId)
                            .build()

                    // The BillingResult returned by launchBillingFlow is not checked; the flow's
                    // outcome is reported only through the listener.
                    ActivityUtil.currentActivity?.let { activity ->
                        // And then launch the billing flow.
                        billingClient?.launchBillingFlow(activity, billingFlowParams)
                    } ?: startPurchasePromise?.reject(Throwable("current activity is null"))

                } else {
                    // A result that is not OK or has no details rejects with the response code,
                    // e.g. "Failed to find product information(4)", but only while still pending.
                    if (startPurchasePromise?.state == PromiseInterface.PromiseState.PENDING) {
                        startPurchasePromise?.reject(
                            Throwable("Failed to find product information(${result.responseCode})")
                        )
                    }
                }
            }
        } ?: startPurchasePromise?.reject(Throwable("pay order is null"))
    }


    /**
     * Only logs and resolves at once; nothing is displayed.
     */
    private fun showLoading(p: Promise<Unit>) {
        mdebug("$tag -> showLoading() ")
        p.resolve(Unit)
    }

    /**
     * Connects a fresh client, queries one-time and subscription products as separate tasks on a
     * SequentialTaskQueue, and resolves with the combined list. The connection is ended whether
     * the queue succeeds or fails.
     */
    override fun getAppStoreProductInfo(productIdList: List<String>): PromiseInterface<List<StoreProductInfo>> {
        val promise = Promise<List<StoreProductInfo>>()

        val initPromise = init()
        initPromise.then {
            val list = arrayListOf<StoreProductInfo>()
            val queue = SequentialTaskQueue()
            val inAppList = arrayListOf<QueryProductDetailsParams.Product>()
            val subsList = arrayListOf<QueryProductDetailsParams.Product>()

            productIdList.forEach { productId ->
                val product = QueryProductDetailsParams.Product.newBuilder()
                product.setProductId(productId)

                // The type is decided by the id alone: "rss_month" goes to subsList as SUBS, while
                // "gem_100" goes to inAppList as INAPP.
                if (productId.startsWith("rss")) {
                    product.setProductType(BillingClient.ProductType.SUBS)
                    subsList.add(product.build())
                } else {
                    product.setProductType(BillingClient.ProductType.INAPP)
                    inAppList.add(product.build())
                }
            }

            // Each task's then appends its results to the shared list, and getProduct resolves an
            // empty group with an empty list without querying.
            queue.addAsyncTask {
                getProduct(inAppList)
            }.then {
                list.addAll(it)
            }

            queue.addAsyncTask {
                getProduct(subsList)
            }.then {
                list.addAll(it)
            }


            // A queue failure is re-wrapped as a new Throwable carrying only the message text.
            val executePromise = queue.execute()
            executePromise.then {
                promise.resolve(list)
            }
            executePromise.otherwise {
                promise.reject(Throwable(it.message.toString()))
            }
            executePromise.eventually {
                finishChannelPurchase()
            }
        }
        // If connecting fails, the promise is rejected and finishChannelPurchase is not called on
        // this path.
        initPromise.otherwise {
            promise.reject(Throwable(it.message.toString()))
        }

        return promise
    }

    /**
     * Queries all given products in one call and maps each detail to a StoreProductInfo of id,
     * formatted price and title. The billing result is ignored, so the promise always resolves
     * with whatever list the callback provides.
     */
    private fun getProduct(productIds: List<QueryProductDetailsParams.Product>): PromiseInterface<List<StoreProductInfo>> {
        val promise = Promise<List<StoreProductInfo>>()

        if (productIds.isEmpty()) {
            promise.resolve(arrayListOf())
            return promise
        }

        val params = QueryProductDetailsParams.newBuilder()
        params.setProductList(productIds)

        billingClient?.queryProductDetailsAsync(
            params.build(),
        ) { _, productDetailsList ->
            val list = arrayListOf<StoreProductInfo>()
            productDetailsList.forEach { details ->
                val price = if (details.productType == BillingClient.ProductType.SUBS)
                    // Subscriptions show the first pricing phase of the first offer, which can be
                    // an introductory phase rather than the recurring price; a missing price
                    // becomes an empty string.
                    details.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?: ""
                else
                    details.oneTimePurchaseOfferDetails?.formattedPrice ?: ""

                val item = StoreProductInfo(details.productId, price, details.title)
                list.add(item)
            }


            promise.resolve(list)
        }

        return promise
    }

    /**
     * Tries the Play Store app through a market URI restricted to its package, then the web store
     * page in any handler. Each intent is started only if resolveActivity finds a handler, and
     * ActivityNotFoundException is caught as a further guard.
     */
    override fun showAppDetail() {
        try {
            ActivityUtil.currentActivity?.let { activity ->

                val appPackageName = AlbeDorBridge.baseAlbeDor?.clientInfo?.packageName
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("market://details?id=$appPackageName")
                    setPackage("com.android.vending")
                }

                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                } else {
                    val intent1 = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    }

                    if (intent1.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(intent1)
                    } else {
                        minfo("GoogleMarket Intent not found")
                    }
                }
            } ?: merror("current activity is null")
        } catch (exception: ActivityNotFoundException) {
            minfo("GoogleMarket Intent not found")
        }
    }

    /**
     * Requests a ReviewInfo and, on success, launches the review flow with it. Completion of the
     * flow is only logged, since it does not tell whether a review was left.
     */
    override fun showAppReview(inApp: Boolean) {
        ActivityUtil.currentActivity?.let { activity ->
            val manager = ReviewManagerFactory.create(activity)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // We got the ReviewInfo object
                    val reviewInfo = task.result
                    manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener {
                        // The flow has finished; the result is only logged.
                        minfo("GoogleMarket review finished. $it")
                    }
                } else {
                    // A failed request logs the exception message, or an empty line if it has
                    // none.
                    task.exception?.run {
                        merror(this.message?:"")
                    }
                }
            }
        } ?: merror("current activity is null")
    }
}
