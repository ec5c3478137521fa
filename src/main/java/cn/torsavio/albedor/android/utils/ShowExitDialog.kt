/*
 * Shows a single, non-cancelable exit dialog after a 500 ms delay. If an exit builder is already
 * cached, only its message is replaced and nothing new is shown. Otherwise it builds, logs and
 * shows a dialog. The OK button of that dialog resolves the promise, closes the SDK activity and
 * ends the process. When there is no current activity, the promise is rejected.
 */
package cn.torsavio.albedor.android.utils

import androidx.appcompat.app.AlertDialog

import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface.PromiseState

import com.torsavio.sdk.R

import kotlinx.coroutines.delay

import kotlin.system.exitProcess

internal suspend fun showExitDialog(promise: Promise<Unit>, message: String) {
    delay(500)
    ActivityUtil.getCurrentActivity()?.let { activity ->
        (DialogUtil.exitBuilder?.setMessage(message)
            ?: run {
                val attachedBaseContext =
                    LanguageUtil.attachBaseContext(activity.baseContext)
                DialogUtil.exitBuilder = AlertDialog.Builder(activity).apply {
                    setMessage(message)
                    setPositiveButton(attachedBaseContext.getString(R.string.albedor_ok)) { dialog, _ ->
                        DialogUtil.exitBuilder = null
                        dialog.dismiss()
                        // The state check keeps the promise from being settled twice.
                        if (promise.state == PromiseState.PENDING) {
                            promise.resolve(Unit)
                        }
                        AlbeDorBridge.exitSdkActivity()
                        exitProcess(0)
                    }
                    setCancelable(false)
                }
                GAAnalytics.INSTANCE.logEvent("Dialog_antiaddiction_exit_game")
                DialogUtil.exitBuilder?.show()?.setCanceledOnTouchOutside(false)
            })
    } ?: run {
        promise.reject(Throwable("current activity is null"))
    }
}
