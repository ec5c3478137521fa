/*
 * Defines the shared billing behaviour that every payment channel extends, turning payment steps
 * into UI work on whichever activity ActivityUtil reports as current. Channel selection and web
 * checkout launch dedicated activities and hand back their promises, while store checkout returns
 * the promise kept in startPurchasePromise. Order problems are reported either as toasts, with the
 * order id put into the message, or as dialogs that settle a caller's Promise<Unit>. Almost every
 * path needs a current activity: without one, it rejects, shows nothing or shows an empty toast
 * text.
 */
package com.welviza.albedor.android.payment

import android.app.AlertDialog
import com.welviza.albedor.R
import com.welviza.albedor.android.activity.AlbeDorPaymentChannelActivity
import com.welviza.albedor.android.activity.AlbeDorWebActivity
import com.welviza.albedor.android.utils.ActivityUtil
import com.welviza.albedor.android.utils.DialogUtil
import com.welviza.albedor.android.utils.ToastUtil
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.payment.PaymentHandlerInterface
import com.welviza.albedor.payment.entities.PayChannel
import com.welviza.albedor.payment.entities.PayOrder
import com.welviza.albedor.payment.entities.PaymentProcessToastType
import com.welviza.albedor.utils.AppStoreInterface
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 支付交互实现抽象
 */
abstract class AlbeDorBilling : PaymentHandlerInterface, AppStoreInterface {

    /**
     * 调起商店支付promise
     */
    protected var startPurchasePromise: Promise<PayOrder>? = null

    /**
     * True once a store purchase promise has been stored; it is not cleared here after use.
     */
    fun isStartPurchasePromiseInitialized(): Boolean = startPurchasePromise != null

    /**
     * 显示渠道选择界面
     */
    override fun showChannelListView(channelList: List<PayChannel>): PromiseInterface<PayChannel> {
        // Rejects with the same message when there is no current activity and when startSelf
        // returns null.
        ActivityUtil.currentActivity?.let { activity ->
            val pi = AlbeDorPaymentChannelActivity.startSelf(activity, channelList)
            if (pi != null) {
                return pi
            }
        }
        return Promise.rejectedPromise(Throwable("current activity is null"))
    }

    /**
     * 显示web支付界面
     */
    override fun startWebPurchase(url: String, channelCode: String): PromiseInterface<Unit> {
        // The web activity's promise settles this call; the three flags go to startSelf unchanged.
        ActivityUtil.currentActivity?.let { activity ->
            val pi = AlbeDorWebActivity.startSelf(activity, url, false,
                true,
                true,
                channelCode
            )
            if (pi != null) {
                return pi
            }
        }
        return Promise.rejectedPromise(Throwable("current activity is null"))
    }

    /**
     * 调起商店支付
     */
    override fun startStorePurchase(order: PayOrder): PromiseInterface<PayOrder> =
        startPurchasePromise ?: Promise.rejectedPromise(Throwable("startPurchasePromise is null"))

    /**
     * 提示交互信息
     */
    override fun promptToast(type: PaymentProcessToastType, order: PayOrder) {
        // Old-order cases put the order id into the text through replaceOrderText; any type not
        // listed here shows no toast.
        when (type) {
            PaymentProcessToastType.PURCHASED_STATUS_PENDING -> ToastUtil.showL(R.string.albedor_payment_notice8)

            PaymentProcessToastType.PURCHASED_STATUS_PENDING_OLD -> ToastUtil.showL(
                replaceOrderText(
                    R.string.albedor_order_error_100002,
                    order.orderId
                )
            )

            PaymentProcessToastType.ACKNOWLEDGED_FAILED_OLD -> ToastUtil.showL(
                replaceOrderText(
                    R.string.albedor_order_error_100003,
                    order.orderId
                )
            )

            PaymentProcessToastType.VERIFY_FAILED_OLD -> ToastUtil.showL(
                replaceOrderText(
                    R.string.albedor_order_error_100004,
                    order.orderId
                )
            )

            PaymentProcessToastType.VERIFY_FAILED -> ToastUtil.showL(R.string.albedor_verification_failed)

            PaymentProcessToastType.CONSUME_FAILED_CONNECT_CUSTOMER -> ToastUtil.showL(
                replaceOrderText(
                    R.string.albedor_old_order_error_10007,
                    order.orderId
                )
            )

            PaymentProcessToastType.CONSUME_SUCCESS_CONTINUE -> ToastUtil.showL(R.string.albedor_detail_uncomplete_order)

            else -> {}
        }
    }

    /**
     * 验证无效,关闭还是重试
     */
    fun verifyOrder(p: Promise<Unit>) {
        // Uses the default texts (try again, close, verification failed): retry resolves p and
        // close rejects it with "User cancel".
        showDialog({
            it.dismiss()
            p.resolve(Unit)
        }, {
            it.dismiss()
            p.reject(Throwable("User cancel"))
        })
    }

    /**
     * 检查交付无效,关闭还是重试
     */
    fun checkDelivery(p: Promise<Unit>) {
        // Same retry and close handling as verifyOrder, but with the order status error message.
        showDialog({
            it.dismiss()
            p.resolve(Unit)
        }, {
            it.dismiss()
            p.reject(Throwable("User cancel"))
        }, contentText = R.string.albedor_order_status_error)
    }

    /**
     * 待处理订单提示弹窗
     */
    fun pendingNotice(p: Promise<Unit>) {
        // Passing 0 as closeText means only the OK button is added, so the reject callback is
        // never attached to a button.
        showDialog({
            it.dismiss()
            p.resolve(Unit)
        }, {
            it.dismiss()
            p.reject(Throwable("User cancel"))
        }, R.string.albedor_ok, 0, R.string.albedor_payment_notice8)
    }

    /**
     * 通用弹框处理
     */
    private fun showDialog(
        retryClick: (AlertDialog) -> Unit,
        closeClick: (AlertDialog) -> Unit,
        retryText: Int = R.string.albedor_try_again,
        closeText: Int = R.string.albedor_close,
        contentText: Int = R.string.albedor_verification_failed
    ) {
        mdebug("AlbeDorBilling showDialog ${ActivityUtil.currentActivity}")
        // Builds the dialog on the main dispatcher; if no activity is current by then, nothing is
        // shown and neither callback runs.
        CoroutineScope(Dispatchers.Main).launch {
            val activity = ActivityUtil.currentActivity ?: return@launch
            val dialog = AlertDialog.Builder(activity)
                .setMessage(contentText)
                .create()
            // Each callback gets the dialog so it can dismiss it before settling its promise.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(retryText)) { _, _ ->
                retryClick(dialog)
            }
            // 0 表示不显示关闭按钮
            if (closeText != 0) {
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(closeText)) { _, _ ->
                    closeClick(dialog)
                }
            }
            dialog.show()
        }
    }

    /**
     * 显示防沉迷
     */
    fun showAntiAddictionDialog(id: Int, p: Promise<Unit>) {
        // Resolves p only after the verify dialog's promise completes; rejects right away when
        // there is no current activity.
        ActivityUtil.currentActivity?.let { activity ->
            val str = activity.getString(id)
            DialogUtil.showVerifyDialog(str)
                .then { p.resolve(Unit) }
            return
        }
        p.reject(Throwable("current activity is null"))
    }

    /**
     * Unlike the resource-id overload, this does not check for a current activity and never
     * rejects p.
     */
    fun showAntiAddictionDialog(content: String, p: Promise<Unit>) {
        DialogUtil.showVerifyDialog(content)
            .then {
                p.resolve(Unit)
            }
    }

    /**
     * 订单错误提示替换文本
     */
    private fun replaceOrderText(textId: Int, orderText: String): String {
        // Falls back to an empty string when there is no current activity; every "XXXX" is
        // replaced, so "Order XXXX pending" with id "A1" becomes "Order A1 pending".
        var string = ActivityUtil.currentActivity?.getString(textId) ?: ""
        if (string.contains("XXXX")) {
            string = string.replace("XXXX", orderText)
        }
        return string
    }

    /**
     * Delegates to DialogUtil and returns its promise unchanged.
     */
    fun promptPurchaseTimeout(): PromiseInterface<Unit> = DialogUtil.promptPurchaseTimeout()

}
