/*
 * Carries out the store-side steps of AlbeDorBilling by passing each one to the matching CloudGame
 * Google call. Each method that returns a promise creates its own Promise. It resolves that
 * promise in the then-handler, after copying result fields onto the order or mapping them, and
 * rejects it with the same error in otherwise, logging both outcomes. startStorePurchase writes
 * the store's token into the caller's PayOrder, and the acknowledge and consume steps read
 * channelToken from that order. The void methods only start their CloudGame call and log failures.
 */
package cn.torsavio.albedor.support

import cn.torsavio.albedor.android.payment.AlbeDorBilling
import cn.torsavio.albedor.android.utils.cloud.CloudGame
import cn.torsavio.albedor.entities.StoreProductInfo
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.payment.entities.PackageType
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PaymentEvent
import cn.torsavio.albedor.payment.entities.PurchaseStatus
import cn.torsavio.albedor.payment.exceptions.CheckDeliveryResultFailReason
import cn.torsavio.albedor.payment.exceptions.VerifyOrderFailReason
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

class CloudGoogleBilling : AlbeDorBilling() {

    /**
     * Class simple name, used as the prefix of every log line here.
     */
    private val tag: String? = CloudGoogleBilling::class.simpleName

    override fun startStorePurchase(order: PayOrder): PromiseInterface<PayOrder> {
        val p = Promise<PayOrder>()
        CloudGame.googlePurchase(order.productId, order)
            .then { result ->
                mdebug("$tag: startStorePurchase success: $result")
                // Store status codes map as 0 to FAILED, 1 to PURCHASED and 2 to PENDING; any
                // other value, such as 3 or -1, is treated as CANCELLED.
                order.channelPurchaseStatus = when(result.status) {
                    0 -> PurchaseStatus.FAILED
                    1 -> PurchaseStatus.PURCHASED
                    2 -> PurchaseStatus.PENDING
                    else -> PurchaseStatus.CANCELLED
                }
                // Store fields are written onto the same order instance the caller passed in, and
                // that instance is what the promise resolves with.
                order.channelOrderId = result.orderId
                order.channelIsOldOrder = result.oldOrder
                order.channelToken = result.token
                order.channelSignature = result.signature
                order.channelIsAcknowledged = result.isAcknowledged
                order.channelPurchaseTime = result.purchaseTime
                order.originalJson = result.originalJson
                // Resolves only after every field is copied, so handlers chained on the returned
                // promise see a fully filled order.
                p.resolve(order)
            }
            .otherwise { error ->
                mdebug("$tag: startStorePurchase error: $error")
                p.reject(error)
            }
        return p
    }

    /**
     * Depends only on order.channelToken; the result of the call is logged, and its contents are
     * not used.
     */
    override fun acknowledgeChannelOrder(order: PayOrder): PromiseInterface<Unit> {
        val p = Promise<Unit>()
        CloudGame.googlePayAcknowledge(order.channelToken)
            .then { result ->
                mdebug("$tag: acknowledgeChannelOrder success: $result")
                p.resolve(Unit)
            }
            .otherwise { error ->
                mdebug("$tag: acknowledgeChannelOrder error: $error")
                p.reject(error)
            }
        return p
    }

    override fun consumeChannelOrder(order: PayOrder): PromiseInterface<Unit> {
        val p = Promise<Unit>()

        // RSS packages resolve at once without any CloudGame call.
        if (order.paymentPackage.type == PackageType.RSS) {
            // RSS 产品不需要消费
            p.resolve(Unit)
            return p
        }

        // Consumption is keyed by the store token, just like acknowledgement.
        CloudGame.googlePayConsume(order.channelToken)
            .then { result ->
                mdebug("$tag: consumeChannelOrder success: $result")
                p.resolve(Unit)
            }
            .otherwise { error ->
                mdebug("$tag: consumeChannelOrder error: $error")
                p.reject(error)
            }
        return p
    }

    /**
     * Returns nothing, so callers cannot observe failure; errors are only logged.
     */
    override fun finishChannelPurchase() {
        CloudGame.googlePayFinish()
            .otherwise { error ->
                mdebug("$tag: finishChannelPurchase error: $error")
            }
    }

    override fun getAppStoreProductInfo(productIdList: List<String>): PromiseInterface<List<StoreProductInfo>> {
        val p = Promise<List<StoreProductInfo>>()
        CloudGame.getGoogleProductsInfo(productIdList)
            .then { result ->
                mdebug("$tag: getAppStoreProductInfo success: $result")
                val products = result.products
                // Each store product is reduced to its id, price and title in the same order; an
                // empty product list resolves to an empty list.
                p.resolve(products.map { StoreProductInfo(it.productId, it.price, it.title) })
            }
            .otherwise { error ->
                mdebug("$tag: getAppStoreProductInfo error: $error")
                p.reject(error)
            }
        return p
    }

    override fun onProcessEvent(event: PaymentEvent, order: PayOrder?) {
        mdebug("$tag -> onProcessEvent() -> ${event.name} -> ${order?.orderId}")
    }

    /**
     * Picks a handler by the failure's type. Verification failures and delivery-check failures get
     * their own handlers, which receive the promise to settle. Any other reason goes to
     * showLoading.
     */
    override fun promoteUserInteraction(reason: Throwable, order: PayOrder?): PromiseInterface<Unit> {
        mdebug("$tag -> promoteUserInteraction() -> ${order?.orderId}")
        val p = Promise<Unit>()
        when (reason) {
            is VerifyOrderFailReason -> verifyOrder(p)
            is CheckDeliveryResultFailReason -> checkDelivery(p)
            else -> showLoading(p)
        }
        return p
    }

    /**
     * Only logs and resolves, so the fallback case completes right away.
     */
    private fun showLoading(p: Promise<Unit>) {
        mdebug("$tag -> showLoading() ")
        p.resolve(Unit)
    }

    /**
     * Opens the app's store page through CloudGame; the caller gets no result, and failures are
     * only logged.
     */
    override fun showAppDetail() {
        CloudGame.showGooglePlayAppDetail()
            .otherwise { error ->
                mdebug("$tag: showAppDetail error: $error")
            }
            .otherwise {
                mdebug("$tag: showAppDetail success")
            }
    }

    /**
     * Requests a review through CloudGame with no arguments; failures are only logged.
     */
    override fun showAppReview(inApp: Boolean) {
        CloudGame.showGooglePlayAppReview()
            .otherwise { error ->
                mdebug("$tag: showAppReview error: $error")
            }
            .otherwise {
                mdebug("$tag: showAppReview success")
            }
    }

}
