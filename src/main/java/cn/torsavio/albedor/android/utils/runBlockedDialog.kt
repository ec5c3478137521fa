/*
 * Shows a plain blocking alert after a 500 ms pause, and the user's choice settles the promise.
 * Close always rejects it. The positive button resolves it, then opens the web activity with the
 * given url and exit flag. With no current activity the promise is rejected at once.
 */
package cn.torsavio.albedor.android.utils

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface.PromiseState.PENDING

import com.torsavio.sdk.R

import kotlinx.coroutines.delay

suspend fun runBlockedDialog(
    promise: Promise<Unit>,
    @StringRes messageId: Int,
    @StringRes positiveMessage: Int,
    onNegativeClick: (() -> Unit)?,
    url: String,
    isExit: Boolean,
    onPositiveClick: (() -> Unit)?
) {
    delay(500)
    ActivityUtil.currentActivity?.let { activity ->
        val context = LanguageUtil.attachBaseContext(activity.baseContext)
        val dialogBuilder = AlertDialog.Builder(activity).apply {
            // 阻断弹窗信息提示
            setMessage(context.getString(messageId))

            // 阻断弹窗关闭按钮事件
            setNegativeButton(context.getString(R.string.albedor_close)) { dialog, _ ->
                dialog.dismiss()
                onNegativeClick?.invoke()
                // The state check leaves an already settled promise untouched.
                if (promise.state === PENDING) promise.reject(Throwable())
            }

            setCancelable(false)

            // 阻断弹窗联系客服按钮事件
            if (positiveMessage == 0) {
                // A zero positiveMessage selects the contact-service button, and it is added only
                // when remote config exists and allows support; otherwise the dialog has just the
                // close button.
                if (AlbeDorBridge.remoteConfig?.supportAllowed == true) {
                    setPositiveButton(context.getString(R.string.albedor_contact_service)) { dialog, _ ->
                        dialog.dismiss()
                        if (promise.state === PENDING) promise.resolve(Unit)
                        AlbeDorWebActivity.startSelf(activity, url, isExit)
                        onPositiveClick?.invoke()
                    }
                }
            } else {
                setPositiveButton(positiveMessage) { dialog, _ ->
                    dialog.dismiss()
                    // The promise is resolved before the web activity starts, and the caller's
                    // callback runs last.
                    if (promise.state === PENDING) promise.resolve(Unit)
                    AlbeDorWebActivity.startSelf(activity, url, isExit)
                    onPositiveClick?.invoke()
                }
            }
        }
        // show() returns the AlertDialog, which is where outside-touch dismissal can be turned
        // off.
        dialogBuilder
            .setCancelable(false)
            .show()
            .setCanceledOnTouchOutside(false)
    } ?: promise.reject(Throwable("current activity is null"))
}
