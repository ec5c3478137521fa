/*
 * Lists the callbacks a host supplies to carry out a payment: store purchase with product lookup,
 * acknowledge, consume and finish steps, web purchase, channel choice, user prompts after a
 * failure, toasts and event reports. Most steps return a PromiseInterface, which lets the caller
 * chain them.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.entities.StoreProductInfo
import cn.torsavio.albedor.payment.entities.PayChannel
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PaymentEvent
import cn.torsavio.albedor.payment.entities.PaymentProcessToastType
import cn.torsavio.albedor.utils.PromiseInterface

interface PaymentHandlerInterface {
    fun startStorePurchase(order: PayOrder): PromiseInterface<PayOrder>
    fun getAppStoreProductInfo(productIdList: List<String>): PromiseInterface<List<StoreProductInfo>>
    fun acknowledgeChannelOrder(order: PayOrder): PromiseInterface<Unit>
    fun consumeChannelOrder(order: PayOrder): PromiseInterface<Unit>
    /**
     * Unlike the order steps above, this returns nothing to await.
     */
    fun finishChannelPurchase()

    fun startWebPurchase(url: String): PromiseInterface<Unit>
    fun showChannelListView(channelList: List<PayChannel>): PromiseInterface<PayChannel>
    fun promoteUserInteraction(reason: Throwable, order: PayOrder?): PromiseInterface<Unit>

    /**
     * The two reporting hooks return no promise, so nothing waits on them, and order may be null.
     */
    fun promptToast(type: PaymentProcessToastType, order: PayOrder?)
    fun onProcessEvent(event: PaymentEvent, order: PayOrder?)
}
