/*
 * Shows a notice that cancelling the deregistration failed, after a 500 ms pause, and leaves the
 * user only one way out: a button that ends the process. It reuses the account-deletion layout,
 * relabels its continue button and hides the quit button. The function has no promise, so when no
 * activity is current it simply does nothing.
 */
package cn.torsavio.albedor.android.utils

import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog

import cn.torsavio.albedor.tracking.GAAnalytics

import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorAccountDeletionDialogNoticeBinding

import kotlin.system.exitProcess

import kotlinx.coroutines.delay

suspend fun runAccountDeletionFailedDialog() {
    delay(500)
    ActivityUtil.currentActivity?.let { activity ->
        val context = LanguageUtil.attachBaseContext(activity.baseContext)
        val dialogLayout = AlbedorAccountDeletionDialogNoticeBinding.inflate(LayoutInflater.from(context))
        val deregisterDialog = dialogLayout.root

        dialogLayout.albedorAccountDeletionDescription.setContent(
            context.getString(R.string.albedor_cancel_deregister_failed)
        )

        // Create the AlertDialog
        val dialog = AlertDialog.Builder(activity).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(deregisterDialog, 0, 0, 0, 0)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Because the dialog is not cancelable and has no outside-touch dismissal, the exit button
        // is its only control.
        dialog.show()
        ThemeUtil.refreshAllView(deregisterDialog)

        GAAnalytics.INSTANCE.logEvent("Dialog_deregister_failed")

        dialogLayout.albedorAccountDeletionContinue.let { view ->
            view.text = context.getString(R.string.albedor_exit)
            view.setOnClickListener {
                dialog.dismiss()
                AlbeDorBridge.exitSdkActivity()
                // Terminates the process, so nothing runs after this call.
                exitProcess(0)
            }
        }
        dialogLayout.albedorAccountDeletionQuit.visibility =
            View.INVISIBLE
    }
}
