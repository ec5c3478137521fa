/*
 * A web-channel AlbeDorBilling whose overrides do almost nothing: the callbacks are empty, the
 * event hook only logs, and the promise-returning methods hand back a fresh Promise that is never
 * settled here.
 */
package cn.torsavio.albedor.android.payment

import cn.torsavio.albedor.entities.StoreProductInfo
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PaymentEvent
import cn.torsavio.albedor.payment.entities.PaymentProcessToastType
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

internal class WebBilling : AlbeDorBilling() {
    override fun finishChannelPurchase() {

    }

    override fun acknowledgeChannelOrder(order: PayOrder): PromiseInterface<Unit> {
        TODO("Not yet implemented")
    }

    override fun consumeChannelOrder(order: PayOrder): PromiseInterface<Unit> {
        TODO("Not yet implemented")
    }

    /**
     * Logs one fixed message whatever the event is, and reads nothing from the order.
     */
    override fun onProcessEvent(event: PaymentEvent, order: PayOrder?) {
        mdebug("WebBilling -> onProcessEvent -> PLACE_ORDER_START")
    }

    override fun promoteUserInteraction(reason: Throwable, order: PayOrder?): PromiseInterface<Unit> {
        return Promise()
    }

    /**
     * No store purchase is started; the caller only gets a new Promise that nothing in this class
     * completes.
     */
    override fun startStorePurchase(order: PayOrder): PromiseInterface<PayOrder> {
        return Promise()
    }

    override fun getAppStoreProductInfo(productIdList: List<String>): PromiseInterface<List<StoreProductInfo>> {
        return Promise()
    }

    override fun showAppDetail() {

    }

    override fun showAppReview(inApp: Boolean) {

    }

    override fun promptToast(type: PaymentProcessToastType, order: PayOrder?) {

    }
}
