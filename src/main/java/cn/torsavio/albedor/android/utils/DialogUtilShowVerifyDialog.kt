/*
 * Shows a message dialog with a single OK button after a 500 ms wait. The first call builds and
 * shows it, keeping the builder in DialogUtil and the dialog in verifyDialog. Later calls made
 * while the builder is set only replace the message. OK dismisses the dialog, clears both
 * references and resolves DialogUtil.verifyPromise.
 */
package cn.torsavio.albedor.android.utils

import android.content.Context

import androidx.appcompat.app.AlertDialog

import cn.torsavio.albedor.utils.Promise

import com.torsavio.sdk.R

import kotlinx.coroutines.delay

/**
 * This is kept at file level so later calls can change the message on the dialog already on
 * screen.
 */
private var verifyDialog: AlertDialog? = null

internal suspend fun DialogUtil.Companion.showVerifyDialog(
    promise: Promise<Unit>,
    message: String,
    dialogShowVerifyDialog: DialogUtil.Companion
) {
    delay(500)
    val activity = ActivityUtil.currentActivity
    if (activity == null) {
        promise.reject(Throwable("current activity is null"))
        return
    }
    if (verifyBuilder == null) {
        // This localized context is used only for the OK label. The dialog itself is built on the
        // activity.
        val context: Context = LanguageUtil.attachBaseContext(activity.baseContext)
        DialogUtil.Companion.verifyBuilder = AlertDialog.Builder(activity).apply {
            this.setMessage(message).setPositiveButton(
                context.getString(R.string.albedor_ok)
            ) { dialog, _ ->
                dialog.dismiss()
                DialogUtil.Companion.verifyBuilder = null
                verifyDialog = null
                DialogUtil.verifyPromise?.resolve(Unit)
                // verifyPromise is cleared after resolving so it is not settled a second time.
                DialogUtil.verifyPromise = null
            }.setCancelable(false)
        }
        verifyDialog = DialogUtil.Companion.verifyBuilder?.show()?.apply {
            setCanceledOnTouchOutside(false)
        }
    } else {
        // This changes the stored builder and the message of the dialog already shown.
        DialogUtil.Companion.verifyBuilder?.setMessage(message)
        verifyDialog?.setMessage(message)
    }
}
