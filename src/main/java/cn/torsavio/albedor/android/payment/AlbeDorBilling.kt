/*
 * Bridges the payment flow to Android screens by turning channel selection, web purchases, toasts
 * and blocking dialogs into promises or visible messages, each resolved against whatever activity
 * is current at the time. Store purchases are not started here: the handler returns
 * startPurchasePromise, which a subclass must assign before startStorePurchase is called. The
 * three dialog methods share one private builder, which runs on the main dispatcher and settles
 * the caller's promise from the button the user presses. Order-specific messages substitute the
 * order id into a XXXX placeholder in the string resource.
 */
package cn.torsavio.albedor.android.payment

import android.app.AlertDialog
import android.view.View
import android.widget.TextView

import cn.torsavio.albedor.android.activity.AlbeDorPaymentChannelActivity
import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.DialogUtil
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.payment.PaymentHandlerInterface
import cn.torsavio.albedor.payment.entities.PayChannel
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PaymentProcessToastType
import cn.torsavio.albedor.utils.AppStoreInterface
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

import com.torsavio.sdk.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class AlbeDorBilling : PaymentHandlerInterface, AppStoreInterface {
    /**
     * Stays null until a subclass assigns it; while null, startStorePurchase hands back a rejected
     * promise instead.
     */
    protected var startPurchasePromise: Promise<PayOrder>? = null
    fun isStartPurchasePromiseInitialized(): Boolean {
        return startPurchasePromise != null
    }

    /**
     * Rejects with the same message whether no activity is current or the channel activity's
     * startSelf returns null, so callers cannot tell the two cases apart.
     */
    override fun showChannelListView(channelList: List<PayChannel>): PromiseInterface<PayChannel> {
        val activity = ActivityUtil.currentActivity
        if (activity != null) {
            return AlbeDorPaymentChannelActivity.startSelf(
                activity,
                channelList
            ) ?: Promise.rejectedPromise(
                Throwable("current activity is null")
            )
        } else {
            return Promise.rejectedPromise(
                Throwable("current activity is null")
            )
        }
    }

    override fun startWebPurchase(url: String): PromiseInterface<Unit> {
        val activity = ActivityUtil.currentActivity
        if (activity != null) {
            // third and sixth parameters keep their defaults
            return AlbeDorWebActivity.startSelf(activity, url, isShowHead = true, isPayWeb = true)
                ?: Promise.rejectedPromise(Throwable("current activity is null"))
        } else {
            return Promise.rejectedPromise(Throwable("current activity is null"))
        }
    }

    /**
     * The order argument is not read; the result depends only on whether startPurchasePromise has
     * been set.
     */
    override fun startStorePurchase(order: PayOrder): PromiseInterface<PayOrder> {
        return this.startPurchasePromise
            ?: Promise.rejectedPromise(Throwable("startPurchasePromise is null"))
    }

    /**
     * The OLD types and CONSUME_FAILED_CONNECT_CUSTOMER put the order id into their message, using
     * an empty id when order is null; any type not listed shows no toast.
     */
    override fun promptToast(type: PaymentProcessToastType, order: PayOrder?) {
        when (type) {
            PaymentProcessToastType.PURCHASED_STATUS_PENDING -> {
                ToastUtil.showL(R.string.albedor_payment_notice8)
            }

            PaymentProcessToastType.PURCHASED_STATUS_PENDING_OLD -> {
                ToastUtil.showL(
                    this.replaceOrderText(
                        R.string.albedor_order_error_100002,
                        order?.orderId ?: ""
                    )
                )
            }

            PaymentProcessToastType.ACKNOWLEDGED_FAILED_OLD -> {
                ToastUtil.showL(
                    this.replaceOrderText(
                        R.string.albedor_order_error_100003,
                        order?.orderId ?: ""
                    )
                )
            }

            PaymentProcessToastType.VERIFY_FAILED_OLD -> {
                ToastUtil.showL(
                    this.replaceOrderText(
                        R.string.albedor_order_error_100004,
                        order?.orderId ?: ""
                    )
                )
            }

            PaymentProcessToastType.VERIFY_FAILED -> {
                ToastUtil.showL(R.string.albedor_verification_failed)
            }

            PaymentProcessToastType.CONSUME_FAILED_CONNECT_CUSTOMER -> {
                ToastUtil.showL(
                    this.replaceOrderText(
                        R.string.albedor_old_order_error_10007, order?.orderId ?: ""
                    )
                )
            }

            PaymentProcessToastType.CONSUME_SUCCESS_CONTINUE -> {
                ToastUtil.showL(R.string.albedor_detail_uncomplete_order)
            }

            else -> {}
        }
    }

    /**
     * 校验失败处理方案
     */
    fun verifyOrder(p: Promise<Unit>) {
        // Try again dismisses the dialog and resolves p; Close dismisses it and rejects p with
        // "User cancel".
        showDialog({
            it.dismiss()
            p.resolve(Unit)
        }, {
            it.dismiss()
            p.reject(Throwable("User cancel"))
        }, R.string.albedor_try_again, R.string.albedor_close, R.string.albedor_verification_failed)
    }

    /**
     * 发货失败
     */
    fun checkDelivery(p: Promise<Unit>) {
        // Button handling matches verifyOrder; only the message resource differs.
        showDialog({
            it.dismiss()
            p.resolve(Unit)
        }, {
            it.dismiss()
            p.reject(Throwable("User cancel"))
        }, R.string.albedor_try_again, R.string.albedor_close, R.string.albedor_order_status_error)
    }

    /**
     * pending 补单
     */
    fun pendingNotice(p: Promise<Unit>) {
        // A close text of 0 leaves only the OK button visible, and pressing it resolves p.
        showDialog({
            it.dismiss()
            p.resolve(Unit)
        }, {
            it.dismiss()
            p.reject(Throwable("User cancel"))
        }, R.string.albedor_ok, 0, R.string.albedor_payment_notice8)
    }

    private fun showDialog(
        retryClick: (AlertDialog) -> Unit,
        closeClick: (AlertDialog) -> Unit,
        retryText: Int = R.string.albedor_try_again,
        closeText: Int = R.string.albedor_close,
        contentText: Int = R.string.albedor_verification_failed
    ) {
        mdebug("AlbeDorBilling showDialog ${ActivityUtil.currentActivity}")
        // The launch lets callers on any thread use this, because the dialog is built and shown on
        // the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val dialog = AlertDialog.Builder(ActivityUtil.currentActivity!!).create()
            dialog.show()
            // The custom layout is set after show(), so the text views looked up below come from
            // it.
            dialog.setContentView(R.layout.albedor_common_dialog_notitle)
            dialog.setCanceledOnTouchOutside(false)
            // With both outside touches and back presses ignored, the caller's promise settles
            // only when a button is pressed.
            dialog.setCancelable(false)

            dialog.findViewById<TextView>(R.id.albedor_common_dialog_notitle_sure).run {
                // Labels are fetched from the activity that is current when the coroutine runs,
                // not when showDialog was called; with no activity the retry label becomes empty.
                this.text = ActivityUtil.currentActivity?.getString(retryText) ?: ""
                this.setOnClickListener {
                    retryClick.invoke(dialog)
                }
            }

            dialog.findViewById<TextView>(R.id.albedor_common_dialog_notitle_cancel).run {
                // a close text of 0 hides the close button
                if (closeText == 0) {
                    this.visibility = View.GONE
                } else {
                    this.visibility = View.VISIBLE
                    this.text = ActivityUtil.currentActivity?.getString(closeText)
                    this.setOnClickListener {
                        closeClick.invoke(dialog)
                    }
                }
            }

            dialog.findViewById<TextView>(R.id.albedor_common_dialog_notitle_content).run {
                this.text = ActivityUtil.currentActivity?.getString(contentText)
            }
        }
    }

    /**
     * Resolves p once the verify dialog's then callback runs, ignoring both callback arguments. It
     * rejects p if no activity can supply the string or if the dialog call yields null.
     */
    fun showAntiAddictionDialog(id: Int, p: Promise<Unit>) {
        val content = ActivityUtil.currentActivity?.getString(id)
        if (content != null) {
            DialogUtil.showVerifyDialog(content)?.then { _, _ ->
                p.resolve(Unit)
            } ?: p.reject(Throwable("current activity is null"))
        } else {
            p.reject(Throwable("current activity is null"))
        }
    }

    /**
     * Has no null handling and no reject path, so p is only ever resolved, after the dialog's then
     * callback fires.
     */
    fun showAntiAddictionDialog(content: String, p: Promise<Unit>) {
        DialogUtil.showVerifyDialog(content).then { _, _ ->
            p.resolve(Unit)
        }
    }

    /**
     * For example, a resource reading "Order XXXX failed" with orderText "A1" returns "Order A1
     * failed". Text without the placeholder comes back unchanged, and with no current activity the
     * result is an empty string.
     */
    private fun replaceOrderText(textId: Int, orderText: String): String {
        val text = ActivityUtil.currentActivity?.getString(textId) ?: ""
        if (text.contains("XXXX")) {
            return text.replace("XXXX", orderText)
        }

        return text
    }
}
