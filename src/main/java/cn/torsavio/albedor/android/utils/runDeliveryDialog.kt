/*
 * Shows an order-status error alert offering retry or cancel, and allows only one such alert at a
 * time. The shared builder field in DialogUtil is the guard. A call made while it is set rejects
 * its promise immediately. Each button clears the field before dismissing, so the next call can
 * show a new alert. Retry resolves the promise and cancel rejects it.
 */
package cn.torsavio.albedor.android.utils

import android.app.Activity

import androidx.appcompat.app.AlertDialog

import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface.PromiseState.PENDING

import com.torsavio.sdk.R

fun runDeliveryDialog(promise: Promise<Unit>, activity: Activity) {
    ActivityUtil.currentActivity?.let { currentActivity ->
        if (DialogUtil.deliveryBuilder == null) {
            // The language context comes from the current activity, but the builder uses the
            // activity passed in.
            val context = LanguageUtil.attachBaseContext(currentActivity.baseContext)
            DialogUtil.deliveryBuilder = AlertDialog.Builder(activity).apply {
                // 订单状态异常提示
                setMessage(context.getString(R.string.albedor_order_status_error))

                // 重试按钮事件
                setPositiveButton(context.getString(R.string.albedor_try_again)) { dialog, _ ->
                    //关闭弹窗
                    DialogUtil.deliveryBuilder = null
                    dialog.dismiss()
                    if (promise.state === PENDING) promise.resolve(Unit)
                }
                setNegativeButton(context.getString(R.string.albedor_cancel)) { dialog, _ ->
                    // 关闭弹窗
                    DialogUtil.deliveryBuilder = null
                    dialog.dismiss()
                    if (promise.state === PENDING) promise.reject(Throwable())
                }.setCancelable(false)
            }
            DialogUtil.deliveryBuilder?.setCancelable(false)
            DialogUtil.deliveryBuilder?.show()?.setCanceledOnTouchOutside(false)
        } else {
            // An alert is already open, so this caller's promise is rejected instead of stacking a
            // second dialog.
            promise.reject(Throwable())
        }
    } ?: promise.reject(Throwable("current activity is null"))
}
