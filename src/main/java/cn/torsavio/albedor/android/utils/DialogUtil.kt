/*
 * Entry points for the app's dialogs, all held in the companion object. Most show methods create a
 * Promise, launch the dialog work on the main dispatcher and return the promise at once, so
 * callers on any thread get a handle that settles later. Real-name and verify requests keep their
 * latest promise in shared fields, so a new request first settles a pending older one. Builders
 * and the real-name view are also kept as shared, nullable companion state.
 */
package cn.torsavio.albedor.android.utils

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import cn.torsavio.albedor.entities.Deregister
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorAccountActivateNoticeBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialogUtil {
    companion object {
        /**
         * Shared builder fields, internal to the module and unset until assigned.
         */
        internal var loginBuilder: AlertDialog.Builder? = null
        internal var exitBuilder: AlertDialog.Builder? = null
        internal var realNameBuilder: AlertDialog.Builder? = null
        internal var verifyBuilder: AlertDialog.Builder? = null
        internal var deliveryBuilder: AlertDialog.Builder? = null

        /**
         * Latest real-name request; showRealName checks it so that at most one such promise is
         * left pending.
         */
        internal var realNamePromise: Promise<Unit>? = null
        internal var realNameView: View? = null
        /**
         * Latest verify request, used the same way by showVerifyDialog.
         */
        internal var verifyPromise: Promise<Unit>? = null

        /**
         * Returns before any dialog appears; the caller waits on the promise, which is handed to
         * the launched work.
         */
        fun showLogin(
            activity: Activity
        ): PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            // A fresh scope per call, tied to no lifecycle; the main dispatcher keeps dialog work
            // on the UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                showLoginDialog(promise, activity)
            }
            return promise
        }

        /**
         * isExit defaults to false and positiveMessage to 0; every argument is passed on
         * unchanged, in a different order.
         */
        fun showBlocked(
            url: String,
            messageId: Int,
            onPositiveClick: (() -> Unit)?,
            onNegativeClick: (() -> Unit)?,
            isExit: Boolean = false,
            positiveMessage: Int = 0,
        ): PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            CoroutineScope(Dispatchers.Main).launch {
                runBlockedDialog(promise, messageId, positiveMessage, onNegativeClick, url, isExit, onPositiveClick)
            }
            return promise
        }

        fun showExit(message: String): PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            CoroutineScope(Dispatchers.Main).launch {
                showExitDialog(promise, message)
            }
            return promise
        }

        fun showRealName(message: String, enableClose: Boolean = true): PromiseInterface<Unit> {
            // A still pending earlier request is cancelled in favour of the new one
            if (realNamePromise != null && realNamePromise!!.state == PromiseInterface.PromiseState.PENDING) {
                // The old caller's error path runs, not its success path.
                realNamePromise!!.reject(Throwable("user cancel"))
            }
            val result = Promise<Unit>()
            // Stored before launching, so a call made before this dialog shows still finds and
            // cancels it.
            realNamePromise = result
            CoroutineScope(Dispatchers.Main).launch {
                // Not a recursive call: this four-argument overload takes the promise and the
                // companion object.
                showRealName(result, message, this@Companion, enableClose)
            }
            return result
        }

        fun showVerifyDialog(message: String): PromiseInterface<Unit> {
            // A still pending earlier request is settled before the new one replaces it
            if (verifyPromise != null && verifyPromise!!.state == PromiseInterface.PromiseState.PENDING) {
                // Unlike showRealName, the older caller takes the success path.
                verifyPromise!!.resolve(Unit)
            }
            val promise = Promise<Unit>()
            verifyPromise = promise
            CoroutineScope(Dispatchers.Main).launch {
                // Same four-argument pattern as the real-name overload.
                showVerifyDialog(promise, message, this@Companion)
            }
            return promise
        }

        fun showDelivery(activity: Activity): PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            CoroutineScope(Dispatchers.Main).launch {
                runDeliveryDialog(promise, activity)
            }
            return promise
        }

        fun showAccountDeletionDialog(deregister: Deregister): PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            CoroutineScope(Dispatchers.Main).launch {
                runAccountDeletionDialog(promise, deregister)
            }
            return promise
        }

        /**
         * No promise is returned, so the caller has nothing to wait on;
         * AccountDeletionFailureHandler calls this after closing its own dialog.
         */
        internal fun showAccountDeletionFailedDialog() {
            CoroutineScope(Dispatchers.Main).launch {
                runAccountDeletionFailedDialog()
            }
        }

        /**
         * Resolves after a successful activation and rejects when the user picks the other option
         * or no activity is current.
         */
        fun promptActivateAccount(playerToken: String): PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            CoroutineScope(Dispatchers.Main).launch {
                val activity = ActivityUtil.currentActivity
                if (activity != null) {
                    // The layout is inflated through a language-adjusted context, while the
                    // builder uses the activity itself.
                    val context = LanguageUtil.attachBaseContext(activity.baseContext)
                    val binding = AlbedorAccountActivateNoticeBinding.inflate(LayoutInflater.from(context))
                    val view = binding.root
                    val builder = AlertDialog.Builder(activity)
                    val dialog = builder.create()
                    // A transparent window background lets only the layout's own background show.
                    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    dialog.setView(view, 0, 0, 0, 0)
                    dialog.setCanceledOnTouchOutside(false)
                    // Neither outside touches nor the back key can close it, so only the two
                    // buttons end it.
                    dialog.setCancelable(false)
                    dialog.show()
                    ThemeUtil.refreshAllView(view)
                    binding.albedorAccountActivate.setOnClickListener {
                        // On failure the dialog stays open and the promise stays pending, so the
                        // user can retry; if baseAlbeDor is null a click does nothing.
                        AlbeDorBridge.baseAlbeDor?.activateAccount(playerToken)?.then {
                            dialog.dismiss()
                            promise.resolve(Unit)
                        }?.otherwise {
                            ToastUtil.showL(R.string.albedor_account_deletion_apply_fail)
                        }
                    }
                    binding.albedorAccountOther.setOnClickListener {
                        dialog.dismiss()
                        // Rejected with no message, unlike the missing-activity case below.
                        promise.reject(Throwable())
                    }
                } else {
                    promise.reject(Throwable("current activity is null"))
                }
            }

            return promise
        }
    }
}
