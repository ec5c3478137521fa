/*
 * Shows a modal prompt asking the player to link an account, and reports the player's choice
 * through a shared promise. showDialog creates the promise, stores it in the companion and starts
 * this activity from the current foreground activity; onCreate then builds the dialog after a
 * short delay. Each exit path (back key, close button, continue, or the link result) settles the
 * promise only if it is still pending, then finishes the activity. The promise resolves only when
 * linking through AlbeDorFragmentBindActivity succeeds; every other path rejects it.
 */
package cn.torsavio.albedor.android.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.LanguageUtil
import cn.torsavio.albedor.android.utils.ThemeUtil
import cn.torsavio.albedor.entities.ConnectPlatform
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.PromiseInterface.PromiseState.PENDING

import com.bumptech.glide.Glide
import com.torsavio.sdk.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AlbeDorBindDialogActivity : AppCompatActivity() {

    companion object {
        /**
         * Holds the promise from the most recent showDialog call. The handlers below read this
         * field when they run, so they settle whichever promise is stored at that moment.
         */
        var connectNoticePromise: Promise<Unit>? = null

        fun showDialog(): PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            connectNoticePromise = promise

            // With no current activity nothing is launched, and the caller receives a promise that
            // is already rejected.
            ActivityUtil.getCurrentActivity()?.let { activity ->
                activity.startActivity(
                    Intent(activity, AlbeDorBindDialogActivity::class.java)
                )
            } ?: run {
                promise.reject(Throwable(" current activity is null"))
            }
            return promise
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showConnectNotice(this)
    }

    /**
     * Shared by the back key and the close button: it dismisses the dialog, rejects with "User
     * cancel" if the promise is still pending, and finishes the activity.
     */
    private fun closeAlertDialog(activity: AlbeDorBindDialogActivity, dialog: AlertDialog) {
        dialog.dismiss()
        // The pending check keeps a promise that has already settled from being settled a second
        // time.
        if (connectNoticePromise?.state == PENDING) {
            connectNoticePromise?.reject(Throwable("User cancel"))
        }
        activity.finish()
    }

    @SuppressLint("InflateParams")
    private fun showConnectNotice(activity: AlbeDorBindDialogActivity) {
        CoroutineScope(Dispatchers.Main).launch {
            // The dialog appears 500 ms after onCreate. If the activity is finishing by then, the
            // promise is rejected, except during a configuration change, where the recreated
            // activity runs this again and the promise stays pending.
            delay(500)
            if (activity.isFinishing || activity.isDestroyed) {
                if (!activity.isChangingConfigurations && connectNoticePromise?.state == PENDING) {
                    connectNoticePromise?.reject(Throwable("User cancel"))
                }
                return@launch
            }
            val view = LayoutInflater.from(LanguageUtil.attachBaseContext(activity.baseContext))
                .inflate(R.layout.albedor_bind_dialog_notice, null, false)
            val dialog = AlertDialog.Builder(activity).create()
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setView(view, 0, 0, 0, 0)
            dialog.setCanceledOnTouchOutside(false)
            // Because outside touches and cancel are disabled, the key listener below is the only
            // way the back key closes the dialog, and it goes through closeAlertDialog so the
            // promise is settled.
            dialog.setCancelable(false)
            dialog.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                    closeAlertDialog(this@AlbeDorBindDialogActivity, dialog)
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
            dialog.show()
            ThemeUtil.refreshAllView(view)

            GAAnalytics.INSTANCE.logEvent("Dialog_recommend_to_link")

            view.findViewById<ImageView>(R.id.logoImage)?.apply imageView@{
                // The logo loads only when remoteConfig is non-null; otherwise the image keeps
                // whatever the layout defines.
                AlbeDorBridge.remoteConfig?.apply {
                    Glide.with(activity).load(this.loginPageLogo).into(this@imageView)
                }
            }

            // back button
            view.findViewById<View>(R.id.albedor_back).visibility = View.GONE
            // exit button
            view.findViewById<View>(R.id.albedor_close).setOnClickListener {
                closeAlertDialog(this@AlbeDorBindDialogActivity, dialog)
            }
            // continue now button
            view.findViewById<AppCompatTextView>(R.id.albedor_continue)
                .setOnClickListener {
                    GAAnalytics.INSTANCE.logEvent("Dialog_recommend_to_link_PlayNow")
                    dialog.dismiss()
                    // Continue also rejects, but with its own message, so callers can tell it
                    // apart from a cancel.
                    if (connectNoticePromise?.state == PENDING) {
                        connectNoticePromise?.reject(Throwable("User selected continue"))
                    }
                    finish()
                }
            // immediate association button
            view.findViewById<View>(R.id.albedor_immediate_association)
                .setOnClickListener {
                    GAAnalytics.INSTANCE.logEvent("Dialog_recommend_to_link_LinkNow")
                    dialog.dismiss()
                    // The dialog is dismissed before binding starts, but the activity stays open
                    // until the bind promise settles and finishes in either branch.
                    AlbeDorFragmentBindActivity.bind(activity, ConnectPlatform.ALL)
                        .then {
                            if (connectNoticePromise?.state == PENDING) {
                                connectNoticePromise?.resolve(Unit)
                            }
                            finish()
                        }
                        .otherwise {
                            if (connectNoticePromise?.state == PENDING) {
                                connectNoticePromise?.reject(Throwable("Connect fail"))
                            }
                            finish()
                        }
                }
        }
    }
}
