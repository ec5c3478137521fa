/*
 * Callback for a successful account deletion: it clears the shared running flag, closes the given
 * dialog and resolves the held promise.
 */
package cn.torsavio.albedor.android.utils

import androidx.appcompat.app.AlertDialog
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.Rejectable
import kotlin.jvm.internal.Ref

internal class AccountDeletionSuccessHandler(private val isRunning: Ref.BooleanRef, private val dialog: AlertDialog, private val promise: Promise<Unit>): (Rejectable, Unit) -> Unit {
    override fun invoke(it: Rejectable, unit: Unit) {
        isRunning.element = false
        dialog.dismiss()

        // A promise that is already settled is left as it is.
        if (promise.state == PromiseInterface.PromiseState.PENDING) {
            promise.resolve(Unit)
        }
    }
}
