/*
 * Shows the account-deletion notice after a short pause and settles the caller's promise from the
 * user's choice. When the deregister status is true, the dialog shows a pending deletion and
 * offers to revoke it or quit the app. When it is false, it lists the reasons the deletion was
 * refused and offers only a confirm button that resolves the promise. With no current activity the
 * promise is rejected instead.
 */
package cn.torsavio.albedor.android.utils

import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog

import cn.torsavio.albedor.entities.Deregister
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface.PromiseState.PENDING

import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorAccountDeletionDialogNoticeBinding

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.jvm.internal.Ref
import kotlin.system.exitProcess

import kotlinx.coroutines.delay

suspend fun runAccountDeletionDialog(promise: Promise<Unit>, deregister: Deregister) {
    // Suspends 500 ms before the current activity is read, so the dialog attaches to whichever
    // activity is current after the pause.
    delay(500)
    ActivityUtil.currentActivity?.let { activity ->
        val context = LanguageUtil.attachBaseContext(activity.baseContext)
        // The language-adjusted context inflates the layout and resolves the strings, while the
        // dialog itself is built on the activity.
        val dialogLayout = AlbedorAccountDeletionDialogNoticeBinding.inflate(LayoutInflater.from(context))
        val deregisterDialog = dialogLayout.root

        val deregisterDescription = context.getString(R.string.albedor_account_deletion_description)
        val deregisterDescriptionFailed = if (deregister.status) {
            val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
            // The value is converted to Long before the seconds are scaled to milliseconds, e.g.
            // 1700000000 becomes 1700000000000, which is beyond Int range.
            val time = deregister.applyDeregisterTime.toLong() * 1000
            deregisterDescription.replace("\$mark\$", simpleDateFormat.format(time), true)
        } else {
            // The failure text is the title followed by the repay and unsubscribe notes, each
            // added only when its flag is set; with neither flag set only the title remains.
            context.getString(R.string.albedor_account_deletion_fail_title) +
                    (if (deregister.shouldRepay) {
                        context.getString(R.string.albedor_account_deletion_fail_repay)
                    } else "") + (if (deregister.shouldUnsubscribe) {
                        context.getString(R.string.albedor_account_deletion_fail_subscribe)
                    } else "")
        }

        dialogLayout.albedorAccountDeletionDescription.setContent(deregisterDescriptionFailed)

        // Create the AlertDialog
        val dialog = AlertDialog.Builder(activity).create()
        // The transparent background and zero spacing let the inflated layout supply the dialog's
        // whole look.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(deregisterDialog, 0, 0, 0, 0)
        // Neither outside taps nor the back key close it, so the user must press one of the
        // buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        ThemeUtil.refreshAllView(deregisterDialog)

        GAAnalytics.INSTANCE.logEvent("Dialog_deregister")

        if (deregister.status) {
            // 已点击标记，防止重复提交
            val canCancel = Ref.BooleanRef()

            // 撤销注销
            dialogLayout.albedorAccountDeletionContinue.let { view ->
                view.setOnClickListener {
                    // The flag is set before the revoke request goes out, so repeated taps start
                    // no second request; both result handlers receive it with the dialog.
                    if (canCancel.element) return@setOnClickListener
                    canCancel.element = true
                    GAAnalytics.INSTANCE.logEvent("Dialog_deregister_cancel")

                    AlbeDorBridge.baseAlbeDor?.revokeAccountDeletion()?.then(
                        AccountDeletionSuccessHandler(canCancel, dialog, promise)
                    )?.otherwise(AccountDeletionFailureHandler(canCancel, dialog))
                }
            }

            // 退出游戏
            dialogLayout.albedorAccountDeletionQuit.let { view ->
                view.setOnClickListener {
                    GAAnalytics.INSTANCE.logEvent("Dialog_exit_game")
                    dialog.dismiss()
                    AlbeDorBridge.exitSdkActivity()
                    // Ends the process right after the dialog and SDK activity are closed; the
                    // promise is not settled on this path.
                    exitProcess(0)
                }
            }
        } else {
            dialogLayout.albedorAccountDeletionContinue.let { view ->
                view.text = context.getString(R.string.albedor_permission_confirm)
                view.setOnClickListener {
                    dialog.dismiss()
                    if (promise.state === PENDING) promise.resolve(Unit)
                }
            }
            // INVISIBLE rather than GONE keeps the hidden button's space in the layout.
            dialogLayout.albedorAccountDeletionQuit.visibility =
                View.INVISIBLE
        }
    } ?: promise.reject(Throwable("current activity is null"))
}
