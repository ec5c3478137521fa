/*
 * Web payment variant of AlbeDorBilling, used for channel types without a store implementation. It
 * keeps the inherited channel list and web checkout screens, and its store-side hooks either do
 * nothing or return promises that are never settled here.
 */
package com.welviza.albedor.android.payment

import com.welviza.albedor.entities.StoreProduct
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.payment.entities.PayOrder
import com.welviza.albedor.payment.entities.PaymentEvent
import com.welviza.albedor.payment.entities.PaymentProcessToastType
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface

/**
 * 公版web支付
 */
class WebBilling : AlbeDorBilling() {

    /**
     * Overridden empty, so web payments never show the inherited order toasts.
     */
    override fun promptToast(type: PaymentProcessToastType, order: PayOrder) {
    }

    override fun getAppStoreProductInfo(productIdList: List<String>): PromiseInterface<List<StoreProduct>> {
        // A new Promise that is never resolved or rejected here, since there is no app store
        // product lookup.
        return Promise()
    }

    override fun startStorePurchase(order: PayOrder): PromiseInterface<PayOrder> {
        return Promise()
    }



    override fun onProcessEvent(
        event: PaymentEvent,
        order: PayOrder,
    ) {
        // Logs the same message whatever the event is; it does not react to the event.
        mdebug("WebBilling -> onProcessEvent -> PLACE_ORDER_START")
    }

    override fun promoteUserInteraction(
        reason: Throwable,
        order: PayOrder,
    ): PromiseInterface<Unit> {
        // Returns a promise that is never settled here, so no user dialog is shown.
        return Promise()
    }

    override fun acknowledgeChannelOrder(order: PayOrder): PromiseInterface<Unit> =
        TODO("Not yet implemented")

    override fun consumeChannelOrder(order: PayOrder): PromiseInterface<Unit> =
        TODO("Not yet implemented")

    override fun finishChannelPurchase() {}

    override fun processingHistoryPurchases() {}

    override fun showAppReview(inApp: Boolean) {}

    override fun showAppDetail() {}

}
