/*
 * Shows a login prompt dialog that can only appear once at a time, tracked through
 * DialogUtil.loginBuilder. A second call while the dialog is up rejects its own promise and shows
 * nothing. The confirm button closes the SDK activity and resolves the promise. The cancel button
 * rejects the promise. Each button clears the builder first, so a later call can open a fresh
 * dialog.
 */
package cn.torsavio.albedor.android.utils

import android.app.Activity

import androidx.appcompat.app.AlertDialog

import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface.PromiseState

import com.torsavio.sdk.R

/**
 * The current activity is required and supplies localized strings, but the dialog itself is built
 * on loginActivity.
 */
internal fun showLoginDialog(promise: Promise<Unit>, loginActivity: Activity) {
    ActivityUtil.getCurrentActivity()?.let { activity ->
        DialogUtil.loginBuilder?.let {
            // A login dialog is already showing
            if (promise.state == PromiseState.PENDING) {
                promise.reject(Throwable())
            }
            Unit
        } ?: run {
            val attachedBaseContext =
                LanguageUtil.attachBaseContext(activity.baseContext)
            DialogUtil.loginBuilder = AlertDialog.Builder(loginActivity).apply {
                setMessage(attachedBaseContext.getString(R.string.albedor_prompt_playertoken_invalid))
                setPositiveButton(attachedBaseContext.getString(R.string.albedor_login_now)) { dialog, _ ->
                    DialogUtil.loginBuilder = null
                    dialog.dismiss()
                    AlbeDorBridge.exitSdkActivity()
                    if (promise.state == PromiseState.PENDING) {
                        promise.resolve(Unit)
                    }
                }
                setNegativeButton(attachedBaseContext.getString(R.string.albedor_cancel)) { dialog, _ ->
                    DialogUtil.loginBuilder = null
                    dialog.dismiss()
                    if (promise.state == PromiseState.PENDING) {
                        promise.reject(Throwable())
                    }
                }
                setCancelable(false)
            }
            // Outside touches and back presses cannot dismiss the dialog, so only the two buttons
            // settle the promise.
            DialogUtil.loginBuilder?.show()?.setCanceledOnTouchOutside(false)
        }
    } ?: run {
        promise.reject(Throwable("current activity is null"))
    }
}
