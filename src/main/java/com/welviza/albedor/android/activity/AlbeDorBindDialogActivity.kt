/*
 * Shows a modal notice suggesting that the player link an account, hosted in its own activity, and
 * reports the result through a promise kept in the companion object. `showDialog` creates that
 * promise, stores it, and starts this activity from the current foreground activity. `onCreate`
 * then builds the dialog after a short delay. Every exit path (back key, close, continue, link)
 * dismisses the dialog and settles the stored promise only if it is still pending. Each path also
 * finishes the activity. The promise resolves only when the bind flow succeeds; every other path
 * rejects it.
 */
package com.welviza.albedor.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.welviza.albedor.R
import com.welviza.albedor.android.utils.ActivityUtil
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.android.utils.LanguageUtil
import com.welviza.albedor.android.utils.ThemeUtil
import com.welviza.albedor.entities.ConnectPlatform
import com.welviza.albedor.tracking.GAAnalytics
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AlbeDorBindDialogActivity : AppCompatActivity() {

    companion object {
        /**
         * Handlers read this field when they fire, so a second `showDialog` call before the first
         * settles replaces it, and the earlier promise is then never settled here.
         */
        var connectNoticePromise: Promise<Unit>? = null

        /**
         * Returns at once. The promise rejects immediately when there is no current activity to
         * launch from; otherwise it settles when the dialog closes.
         */
        fun showDialog(): PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            connectNoticePromise = promise
            val activity = ActivityUtil.getCurrentActivity()
            if (activity != null) {
                val intent = Intent(activity, AlbeDorBindDialogActivity::class.java)
                activity.startActivity(intent)
            } else {
                promise.reject(Throwable(" current activity is null"))
            }
            return promise
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showConnectNotice(this)
    }

    private fun showConnectNotice(context: AlbeDorBindDialogActivity) {
        // Shared exit for the back key and the close button. The PENDING check stops a promise
        // that is already settled from being settled again.
        fun closeAlertDialog(context: AlbeDorBindDialogActivity, alertDialog: AlertDialog) {
            alertDialog.dismiss()
            val promise = connectNoticePromise
            if (promise?.state == PromiseInterface.PromiseState.PENDING) {
                promise.reject(Throwable("User cancel"))
            }
            context.finish()
        }

        // Runs on the main thread because the dialog is built and shown there, and waits 500 ms
        // before doing so.
        CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            if (context.isFinishing || context.isDestroyed) {
                val promise = connectNoticePromise
                if (!context.isChangingConfigurations && promise?.state == PromiseInterface.PromiseState.PENDING) {
                    promise.reject(Throwable("User cancel"))
                }
                return@launch
            }

            // Inflates with the context returned by `LanguageUtil.attachBaseContext`, so the
            // layout's resources come from that context rather than the activity's own.
            val inflater = LayoutInflater.from(LanguageUtil.attachBaseContext(context.baseContext))
            val dialogLayout = inflater.inflate(R.layout.albedor_bind_dialog_notice, null, false)
            val builder = AlertDialog.Builder(context)
            val alertDialog = builder.create()

            alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            alertDialog.setView(dialogLayout, 0, 0, 0, 0)
            // Outside taps and default cancelling are both off, so the only ways out are the key
            // listener and the buttons, each of which settles the promise.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setCancelable(false)

            alertDialog.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                    closeAlertDialog(this@AlbeDorBindDialogActivity, alertDialog)
                    return@setOnKeyListener true
                }
                false
            }

            alertDialog.show()
            // Theme refresh runs after `show()`, once the layout is attached to the dialog window.
            ThemeUtil.refreshAllView(dialogLayout)
            GAAnalytics.INSTANCE.logEvent("Dialog_recommend_to_link")

            // The logo loads only when both the image view and the remote config exist; otherwise
            // the view keeps its layout default.
            dialogLayout.findViewById<ImageView>(R.id.logoImage)?.let { imageView ->
                AlbeDorBridge.getRemoteConfig()?.let { config ->
                    Glide.with(context).load(config.loginPageLogo).into(imageView)
                }
            }

            dialogLayout.findViewById<View>(R.id.albedor_back).visibility = View.GONE

            dialogLayout.findViewById<View>(R.id.albedor_close).setOnClickListener {
                closeAlertDialog(this@AlbeDorBindDialogActivity, alertDialog)
            }

            dialogLayout.findViewById<AppCompatTextView>(R.id.albedor_continue).setOnClickListener {
                GAAnalytics.INSTANCE.logEvent("Dialog_recommend_to_link_PlayNow")
                alertDialog.dismiss()

                val promise = connectNoticePromise
                if (promise?.state == PromiseInterface.PromiseState.PENDING) {
                    // Rejects with its own message, so a caller can tell "continue" apart from
                    // "User cancel".
                    promise.reject(Throwable("User selected continue"))
                }
                this@AlbeDorBindDialogActivity.finish()
            }

            dialogLayout.findViewById<View>(R.id.albedor_immediate_association).setOnClickListener {
                GAAnalytics.INSTANCE.logEvent("Dialog_recommend_to_link_LinkNow")
                alertDialog.dismiss()

                // The dialog is already dismissed here; the bind flow's outcome alone decides
                // whether the promise resolves or rejects, and both branches finish this activity.
                AlbeDorFragmentBindActivity.bind(
                    context,
                    ConnectPlatform.ALL
                )
                    .then { res, player ->
                        val promise = connectNoticePromise
                        if (promise?.state == PromiseInterface.PromiseState.PENDING) {
                            promise.resolve(Unit)
                        }
                        this@AlbeDorBindDialogActivity.finish()
                    }
                    .otherwise { _, err ->
                        val promise = connectNoticePromise
                        if (promise?.state == PromiseInterface.PromiseState.PENDING) {
                            promise.reject(Throwable("Connect fail"))
                        }
                        this@AlbeDorBindDialogActivity.finish()
                    }
            }
        }
    }
}
