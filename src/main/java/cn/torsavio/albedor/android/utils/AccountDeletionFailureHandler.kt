/*
 * Callback for a failed account deletion: it clears the shared running flag, closes the given
 * dialog, then queues the deletion-failed dialog.
 */
package cn.torsavio.albedor.android.utils

import androidx.appcompat.app.AlertDialog
import cn.torsavio.albedor.utils.PromiseInterface
import kotlin.jvm.internal.Ref

internal class AccountDeletionFailureHandler(
    private val isRunning: Ref.BooleanRef,
    private val dialog: AlertDialog,
) : (PromiseInterface<Unit>, Throwable) -> Unit {
    override fun invoke(it: PromiseInterface<Unit>, error: Throwable) {
        isRunning.element = false
        dialog.dismiss()

        DialogUtil.showAccountDeletionFailedDialog()
    }
}
