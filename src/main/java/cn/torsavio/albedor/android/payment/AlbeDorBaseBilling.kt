/*
 * Acts as the payment handler for one store-specific billing object, kept in the shared _billing
 * field, and turns server refusal reasons into dialogs. startStorePurchase picks that billing from
 * the order's channel type, and getAppStoreProductInfo picks it from the packaged store code. The
 * acknowledge, consume, event, toast and finish calls forward to whichever billing was set last.
 * Until one of those two calls succeeds, the forwarding calls either reject or do nothing.
 * promoteUserInteraction returns one promise, which settles when the dialog for the reason closes.
 */
package cn.torsavio.albedor.android.payment

import cn.torsavio.albedor.WebURLKit
import cn.torsavio.albedor.android.activity.AlbeDorPaymentChannelActivity
import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import cn.torsavio.albedor.android.entity.PackageSettings
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.DialogUtil
import cn.torsavio.albedor.entities.StoreProductInfo
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.payment.PaymentHandlerInterface
import cn.torsavio.albedor.payment.entities.PayChannel
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PaymentEvent
import cn.torsavio.albedor.payment.entities.PaymentProcessToastType
import cn.torsavio.albedor.payment.exceptions.CheckDeliveryResultFailReason
import cn.torsavio.albedor.payment.exceptions.ForbiddenPlaceOrderReason
import cn.torsavio.albedor.payment.exceptions.MinimumAgeLimitReason
import cn.torsavio.albedor.payment.exceptions.NoRealNameAuthenticationReason
import cn.torsavio.albedor.payment.exceptions.PaymentBlockReason
import cn.torsavio.albedor.payment.exceptions.ReachedMaxLimitReason
import cn.torsavio.albedor.payment.exceptions.RepaymentReason
import cn.torsavio.albedor.payment.exceptions.SingleTimeMaxLimitReason
import cn.torsavio.albedor.payment.exceptions.UnknownReason
import cn.torsavio.albedor.payment.exceptions.WillReachMaxLimitReason
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import com.torsavio.sdk.R

open class AlbeDorBaseBilling : PaymentHandlerInterface {

    /**
     * Stays null until a factory call succeeds, and each later success overwrites it. A product
     * lookup made after a purchase began therefore changes where acknowledge and consume go. When
     * a factory throws, the assignment is skipped and the previous billing stays in place.
     */
    private var _billing: AlbeDorBilling? = null

    /** The limit dialogs show before any store is chosen too (a limit answer comes at the order). */
    private val dialogBilling get() = _billing ?: WebBilling()

    /**
     * With no billing set, this rejects instead of throwing, so callers must handle a failed
     * promise.
     */
    override fun acknowledgeChannelOrder(order: PayOrder): PromiseInterface<Unit> {
        return _billing?.acknowledgeChannelOrder(order)
            ?: Promise.rejectedPromise(Throwable("billing is null"))
    }

    override fun consumeChannelOrder(order: PayOrder): PromiseInterface<Unit> {
        return _billing?.consumeChannelOrder(order)
            ?: Promise.rejectedPromise(Throwable("billing is null"))
    }

    /**
     * Event, toast and finish calls are quietly dropped while no billing is set.
     */
    override fun onProcessEvent(event: PaymentEvent, order: PayOrder?) {
        _billing?.onProcessEvent(event, order)
    }

    /**
     * Reasons listed here are handled without any billing being set. Only the delivery-check
     * branch can reject on user action. The blocked-dialog branches resolve however the dialog
     * closes, and the anti-addiction branches hand _promise over to be settled by the billing's
     * dialog.
     */
    override fun promoteUserInteraction(reason: Throwable, order: PayOrder?): PromiseInterface<Unit> {
        val _promise = Promise<Unit>()
        when (reason) {
            is CheckDeliveryResultFailReason -> {
                ActivityUtil.currentActivity?.let {
                    // Confirming the delivery dialog resolves the promise, and dismissing it
                    // rejects with "User cancel". When there is no current activity, the promise
                    // is rejected at once.
                    DialogUtil.showDelivery(it).then { _, _ -> _promise.resolve(Unit) }.otherwise { _, _ -> _promise.reject(Throwable("User cancel")) }
                } ?: _promise.reject(Throwable("current activity is null"))
            }
            is PaymentBlockReason -> {
                // eventually resolves the promise whether the dialog succeeds or fails, so a block
                // never surfaces to the caller as an error.
                DialogUtil.showBlocked(WebURLKit.customerServiceUrl, R.string.albedor_pay_block_nonrepayment, null, null)
                    .eventually { _promise.resolve(Unit) }
            }
            is ForbiddenPlaceOrderReason -> {
                DialogUtil.showBlocked(WebURLKit.customerServiceUrl, R.string.albedor_order_forbidden, null, null)
                    .eventually { _promise.resolve(Unit) }
            }
            is RepaymentReason -> {
                DialogUtil.showBlocked(WebURLKit.repaymentUrl, R.string.albedor_pay_block_repayment, null, null, false, R.string.albedor_immediate_repayment)
                    .eventually { _promise.resolve(Unit) }
            }
            is MinimumAgeLimitReason -> {
                dialogBilling.showAntiAddictionDialog(R.string.albedor_pay_anti_4002, _promise)
            }
            is SingleTimeMaxLimitReason -> {
                dialogBilling.showAntiAddictionDialog(R.string.albedor_pay_anti_4003, _promise)
            }
            is WillReachMaxLimitReason -> {
                // With no current activity the text starts empty, so nothing is substituted. For
                // example, an availableAmount of "30" turns each literal $mark$ in the message
                // into 30.
                var tips = ActivityUtil.currentActivity?.getString(R.string.albedor_pay_anti_4004) ?: ""
                // The backslashes escape the dollar signs, so this is the literal text $mark$ and
                // not a Kotlin string template.
                tips = tips.replace("\$mark\$", reason.availableAmount)
                dialogBilling.showAntiAddictionDialog(tips, _promise)
            }
            is ReachedMaxLimitReason -> {
                dialogBilling.showAntiAddictionDialog(R.string.albedor_pay_anti_4005, _promise)
            }
            is NoRealNameAuthenticationReason -> {
                dialogBilling.showAntiAddictionDialog(R.string.albedor_pay_anti_4006, _promise)
            }
            is UnknownReason -> {
                DialogUtil.showBlocked(WebURLKit.customerServiceUrl, R.string.albedor_pay_order_error, null, null)
                    .eventually { _promise.resolve(Unit) }
            }
            else -> {
                // Other reasons are handled by the store-specific billing
                return _billing?.promoteUserInteraction(reason, order)
                    ?: Promise.rejectedPromise(Throwable("billing is null"))
            }
        }
        // Every branch except else reaches this line, returning a promise that its dialog settles
        // later.
        return _promise
    }

    override fun promptToast(type: PaymentProcessToastType, order: PayOrder?) {
        _billing?.promptToast(type, order)
    }

    /**
     * The channel chosen on the picker screen settles the returned promise. With no activity to
     * launch from, the promise is rejected.
     */
    override fun showChannelListView(channelList: List<PayChannel>): PromiseInterface<PayChannel> {
        return ActivityUtil.currentActivity?.let {
            AlbeDorPaymentChannelActivity.startSelf(it, channelList)
        } ?: Promise.rejectedPromise(Throwable("current activity is null"))
    }

    /**
     * The factory is keyed on the order's channel type. A thrown exception is passed to the
     * rejection unchanged, and _billing keeps its earlier value.
     */
    override fun startStorePurchase(order: PayOrder): PromiseInterface<PayOrder> {
        try {
            _billing = AlbeDorBillingFactory(order.channelType).getInstance()
        } catch (e: Exception) {
            val _promise = Promise<PayOrder>()
            _promise.reject(e)
            return _promise
        }
        mdebug("billing -> startStorePurchase $_billing")
        return _billing?.startStorePurchase(order)
            ?: Promise.rejectedPromise(Throwable("Not support channel\uff1a${order.channelType}"))
    }

    /**
     * A billing set by an earlier call takes precedence. Otherwise the URL opens in the SDK's own
     * web activity, and the call rejects only when there is also no current activity.
     */
    override fun startWebPurchase(url: String): PromiseInterface<Unit> {
        return _billing?.startWebPurchase(url)
                ?: ActivityUtil.currentActivity?.let {
                    AlbeDorWebActivity.startSelf(it, url, false, true, true)
                } ?: Promise.rejectedPromise(Throwable("current activity is null"))
    }

    override fun finishChannelPurchase() {
        _billing?.finishChannelPurchase()
    }

    override fun getAppStoreProductInfo(productIdList: List<String>): PromiseInterface<List<StoreProductInfo>> {
        // The store comes from the packaged settings and not from an order, so this can replace a
        // billing that a purchase selected.
        val appStoreCode = PackageSettings.get("store_code")

        try {
            _billing = AppStoreFactory(appStoreCode).getInstance()
        } catch (e: Exception) {
            val _promise = Promise<List<StoreProductInfo>>()
            // Only the message is kept, whereas startStorePurchase rejects with the original
            // exception.
            _promise.reject(Throwable(e.message))
            return _promise
        }
        mdebug("billing -> getAppStoreProductInfo $_billing")
        return _billing?.getAppStoreProductInfo(productIdList)
                ?: Promise.rejectedPromise(Throwable("Not support store：$appStoreCode"))
    }

}
