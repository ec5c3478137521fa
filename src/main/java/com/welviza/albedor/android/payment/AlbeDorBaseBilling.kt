/*
 * Implements PaymentHandlerInterface by passing calls to a AlbeDorBilling adapter held in billing.
 * That adapter is set by startStorePurchase, from AlbeDorBillingFactory keyed by the order's
 * channel type. It is also set by getAppStoreProductInfo and processingHistoryPurchases, from
 * AppStoreFactory keyed by the packaged store code. Each of these calls replaces the previous
 * adapter, so later calls reach whichever one was created last. Before any adapter exists, the
 * forwarding methods either do nothing or return a rejected promise, except startWebPurchase,
 * which opens AlbeDorWebActivity itself. promoteUserInteraction shows dialogs here for the shared
 * failure reasons and hands any other reason to the adapter.
 */
package com.welviza.albedor.android.payment

import com.welviza.albedor.R
import com.welviza.albedor.WebURLKit
import com.welviza.albedor.android.activity.AlbeDorPaymentChannelActivity
import com.welviza.albedor.android.activity.AlbeDorWebActivity
import com.welviza.albedor.android.entity.PackageSettings
import com.welviza.albedor.android.utils.ActivityUtil
import com.welviza.albedor.android.utils.DialogUtil
import com.welviza.albedor.entities.StoreProduct
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.payment.PaymentHandlerInterface
import com.welviza.albedor.payment.entities.PayChannel
import com.welviza.albedor.payment.entities.PayOrder
import com.welviza.albedor.payment.entities.PaymentEvent
import com.welviza.albedor.payment.entities.PaymentProcessToastType
import com.welviza.albedor.payment.exceptions.CheckDeliveryResultFailReason
import com.welviza.albedor.payment.exceptions.ForbiddenPlaceOrderReason
import com.welviza.albedor.payment.exceptions.MinimumAgeLimitReason
import com.welviza.albedor.payment.exceptions.NoRealNameAuthenticationReason
import com.welviza.albedor.payment.exceptions.PaymentBlockReason
import com.welviza.albedor.payment.exceptions.ReachedMaxLimitReason
import com.welviza.albedor.payment.exceptions.RepaymentReason
import com.welviza.albedor.payment.exceptions.SingleTimeMaxLimitReason
import com.welviza.albedor.payment.exceptions.UnknownReason
import com.welviza.albedor.payment.exceptions.WillReachMaxLimitReason
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface

import kotlin.Unit

/// 功能: 支付Android实现
///
open class AlbeDorBaseBilling: PaymentHandlerInterface {

    /**
     * Stays null until one of the three adapter-creating methods succeeds. A failed factory call
     * leaves the previous value in place.
     */
    private var billing: AlbeDorBilling? = null

    /// 正在处理事件。
    ///
    override fun onProcessEvent(event: PaymentEvent, order: PayOrder) {
        // Silently dropped while no adapter exists.
        billing?.onProcessEvent(event, order)
    }

    /// 推广用户交互数据。
    ///
    /// - Parameters:
    /// - reason: 失败原因
    /// - order: 游戏内订单信息。
    override fun promoteUserInteraction(reason: Throwable, order: PayOrder): PromiseInterface<Unit> {
        // Returned to the caller for every recognised reason. The dialog branches resolve it when
        // the dialog closes, whatever the outcome, so a blocking dialog counts as handled and not
        // as a failure.
        val myPromise = Promise<Unit>()

        // Delivery-check failure is the only branch that rejects on a user cancel. It resolves
        // only when the dialog's promise succeeds, and it rejects at once when there is no current
        // activity.
        if (reason is CheckDeliveryResultFailReason) {
            ActivityUtil.getCurrentActivity()?.let { ac ->
                DialogUtil.showDelivery(ac)
                    .then { myPromise.resolve(Unit) }
                    .otherwise { myPromise.reject(Throwable("User cancel")) }
            } ?: myPromise.reject(Throwable("current activity is null"))

        } else if (reason is PaymentBlockReason) { // 禁止支付
            // The blocked dialogs take a target URL and a message resource. Here the target is the
            // customer service page.
            DialogUtil.showBlocked(
                WebURLKit.getCustomerServiceUrl(),
                R.string.albedor_pay_block_nonrepayment,
                null,
                null)
                .eventually { myPromise.resolve(Unit) }

        } else if (reason is ForbiddenPlaceOrderReason) { // 禁止下单
            DialogUtil.showBlocked(
                WebURLKit.getCustomerServiceUrl(),
                R.string.albedor_order_forbidden,
                null,
                null)
                .eventually { myPromise.resolve(Unit) }

        } else if (reason is RepaymentReason) { // 需要还款
            // Unlike the other blocked dialogs, this one points to the repayment page and replaces
            // the button text with the repayment label.
            DialogUtil.showBlocked(
                WebURLKit.getRepaymentUrl(),
                R.string.albedor_pay_block_repayment,
                null,
                null,
                buttonTextId = R.string.albedor_immediate_repayment)
                .eventually { myPromise.resolve(Unit) }

        } else if (reason is MinimumAgeLimitReason) { // 4002最低年龄限制。
            // The anti-addiction cases pass myPromise to the adapter, so settling it is the
            // adapter's job.
            billing?.showAntiAddictionDialog(R.string.albedor_pay_anti_4002, myPromise)

        } else if (reason is SingleTimeMaxLimitReason) { // 4003。单次最高金额限制。
            billing?.showAntiAddictionDialog(R.string.albedor_pay_anti_4003, myPromise)

        } else if (reason is WillReachMaxLimitReason) { // 4004。将要达到最高金额限制。
            // Every literal "$mark$" in the resource text is replaced by reason.availableAmount.
            // For example, with availableAmount "50", each "$mark$" becomes "50". With no current
            // activity, the dialog gets empty text.
            val label = (ActivityUtil.getCurrentActivity()?.getString(R.string.albedor_pay_anti_4004) ?: "")
                .replace("\$mark\$", reason.availableAmount)
            billing?.showAntiAddictionDialog(label, myPromise)

        } else if (reason is ReachedMaxLimitReason) { // 4005已达到最高金额限制。
            billing?.showAntiAddictionDialog(R.string.albedor_pay_anti_4005, myPromise)

        } else if (reason is NoRealNameAuthenticationReason) { // 4006未进行实名认证。
            billing?.showAntiAddictionDialog(R.string.albedor_pay_anti_4006, myPromise)

        } else if (reason is UnknownReason) { // 未知错误
            DialogUtil.showBlocked(
                WebURLKit.getCustomerServiceUrl(),
                R.string.albedor_pay_order_error,
                null,
                null)
                .eventually { myPromise.resolve(Unit) }

        } else {
            // Unrecognised reasons go to the adapter, and its own promise is returned in place of
            // myPromise.
            return billing?.promoteUserInteraction(reason, order)
                ?: Promise.rejectedPromise(Throwable("billing is null"))
        }

        return myPromise
    }

    /// 确认渠道订单数据。
    ///
    override fun acknowledgeChannelOrder(order: PayOrder): PromiseInterface<Unit> {
        // Rejects when no adapter has been created yet.
        return billing?.acknowledgeChannelOrder(order) ?: Promise.rejectedPromise(Throwable("billing is null"))
    }

    /// 消费渠道订单。
    ///
    /// - Parameter order: 游戏内订单信息。
    override fun consumeChannelOrder(order: PayOrder): PromiseInterface<Unit> {
        // Rejects when no adapter has been created yet.
        return billing?.consumeChannelOrder(order) ?: Promise.rejectedPromise(Throwable("billing is null"))
    }

    /// 支付处理中。
    ///
    /// - Parameters:
    /// - type: 支付处理中类型。
    override fun promptToast(type: PaymentProcessToastType, order: PayOrder) {
        // No toast is shown while billing is null.
        billing?.promptToast(type, order)
    }

    /// 显示渠道列表视图。
    ///
    /// - Parameters:
    /// - channelList: 渠道列表。
    /// - Returns: 选择支付渠道。
    override fun showChannelListView(channelList: List<PayChannel>): PromiseInterface<PayChannel> {
        // Rejects both when there is no foreground activity and when startSelf returns null. On
        // success the promise carries the channel the user picked.
        val ac = ActivityUtil.getCurrentActivity()
            ?: return Promise.rejectedPromise(Throwable("current activity is null"))

        return AlbeDorPaymentChannelActivity.startSelf(ac, channelList)
            ?: Promise.rejectedPromise(Throwable("current activity is null"))
    }

    /// 开始商店内支付。
    /// 使用商店适配器支付。
    ///
    /// - Parameter order: 游戏内订单信息。
    override fun startStorePurchase(order: PayOrder): PromiseInterface<PayOrder> {
        // The adapter is chosen by order.channelType. On a factory failure, the original exception
        // is returned as a rejected promise and billing keeps its old value.
        val instance: AlbeDorBilling = try {
            AlbeDorBillingFactory(order.channelType).getInstance()
        } catch (e: Exception) {
            return Promise<PayOrder>().apply { reject(e) }
        }

        // Replaces any adapter from an earlier call, so later acknowledge, consume and toast calls
        // go to this channel.
        billing = instance

        mdebug("billing -> startStorePurchase $instance")

        return billing?.startStorePurchase(order)
            ?: Promise.rejectedPromise(Throwable("Not support channel：${order.channelType}"))
    }

    /// 开始网页支付。
    ///
    /// - Parameter url: 支付链接。
    override fun startWebPurchase(url: String, channelCode: String): PromiseInterface<Unit> {
        // With no adapter, the URL opens in the SDK's own web activity in payment mode with a
        // close button. Otherwise the adapter decides how to open it.
        if (billing == null) {
            val ac = ActivityUtil.getCurrentActivity()
                ?: return Promise.rejectedPromise(Throwable("current activity is null"))
            return AlbeDorWebActivity.startSelf(ac, url, showClose = true, isPayment = true, channelCode = channelCode)
                ?: Promise.rejectedPromise(Throwable("current activity is null"))
        }

        return billing?.startWebPurchase(url, channelCode)
            ?: Promise.rejectedPromise(Throwable("billing is null"))
    }

    /// 完成渠道支付。
    ///
    override fun finishChannelPurchase() {
        // Does nothing before an adapter exists.
        billing?.finishChannelPurchase()
    }

    /// 获取应用商店产品信息
    ///
    /// - productIdList: 商品id列表。
    override fun getAppStoreProductInfo(productIdList: List<String>): PromiseInterface<List<StoreProduct>> {
        // This uses the packaged store code, not the order's channel, so it may pick a different
        // adapter than startStorePurchase.
        val storeCode = PackageSettings.get("store_code")
        val instance: AlbeDorBilling = try {
            AppStoreFactory(storeCode).getInstance()
        } catch (e: Exception) {
            // Only the factory's message is kept. The new Throwable loses the original exception
            // type and stack.
            return Promise<List<StoreProduct>>().apply { reject(Throwable(e.message)) }
        }

        // Overwrites any channel adapter set by a purchase in progress.
        billing = instance

        mdebug("billing -> getAppStoreProductInfo $instance")

        return billing?.getAppStoreProductInfo(productIdList)
            ?: Promise.rejectedPromise(Throwable("Not support store：$storeCode"))
    }

    /// 处理历史购买
    override fun processingHistoryPurchases() {
        // The assignment happens only after getInstance returns. On failure billing keeps its
        // earlier adapter and the exception is only printed.
        try {
            val storeCode = PackageSettings.get("store_code")
            billing = AppStoreFactory(storeCode).getInstance()

            billing?.processingHistoryPurchases()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
