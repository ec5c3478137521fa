/*
 * Shows the kit's modal dialogs (login, blocked, exit, real-name entry, verify notice, delivery,
 * account deletion, activation and purchase timeout) and reports each outcome through a promise.
 * Every public entry point creates a Promise, launches a coroutine on Dispatchers.Main and returns
 * the promise at once, so callers on any thread get it before the dialog exists. The promise is
 * settled later, when the user presses a button. Companion fields keep state across calls: the
 * current real-name dialog's builder and view, plus the pending real-name and verify promises, so
 * a newer request can supersede an older one.
 */
package com.welviza.albedor.android.utils

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText

import com.bumptech.glide.Glide
import com.welviza.albedor.R
import com.welviza.albedor.android.view.IconFontTextView
import com.welviza.albedor.entities.Deregister
import com.welviza.albedor.reasons.ReRealNameVerificationReason
import com.welviza.albedor.tracking.GAAnalytics
import com.welviza.albedor.utils.DataValidUtil
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DialogUtil {
    companion object {
        /**
         * A non-null realNameBuilder means a real-name dialog is already on screen. It is set to
         * null again when that dialog is submitted successfully or closed, which lets the next
         * showRealName build a fresh dialog.
         */
        internal var loginBuilder    = null as AlertDialog.Builder?
        internal var exitBuilder     = null as AlertDialog.Builder?
        internal var verifyBuilder   = null as AlertDialog.Builder?
        internal var realNameBuilder = null as AlertDialog.Builder?
        internal var realNameView    = null as View?
        internal var deliveryBuilder = null as AlertDialog.Builder?

        internal var realNamePromise: Promise<Unit>? = null
        /**
         * Holds the most recent promise from showVerifyDialog. A later call resolves it if it is
         * still pending.
         */
        internal var verifyPromise: Promise<Unit>? = null

        /**
         * The promise is handed to showLoginDialog inside a main-thread coroutine, so the dialog
         * shows after this method has already returned.
         */
        fun showLogin(activity: Activity) : PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            CoroutineScope(Dispatchers.Main).launch {
                showLoginDialog(promise, activity)
            }
            return promise
        }

        /**
         * The arguments are passed to showBlockedDialog in a different order than they are
         * declared here. isExit defaults to false and positiveMessage to 0.
         */
        fun showBlocked(url: String, messageId: Int, onPositiveClick: (() -> Unit)?, onNegativeClick: (() -> Unit)?, isExit: Boolean = false, positiveMessage: Int = 0) : PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            CoroutineScope(Dispatchers.Main).launch {
                showBlockedDialog(promise, messageId, positiveMessage, onNegativeClick, url, isExit, onPositiveClick)
            }
            return promise
        }

        fun showExit(message: String) : PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            CoroutineScope(Dispatchers.Main).launch {
                showExitDialog(promise, message)
            }
            return promise
        }

        /**
         * Only one real-name promise stays pending. If an earlier one is still PENDING, it is
         * rejected with "user cancel" before the new promise becomes realNamePromise.
         */
        fun showRealName(message: String, enableClose: Boolean = true) : PromiseInterface<Unit> {
            if (realNamePromise != null && realNamePromise?.state == PromiseInterface.PromiseState.PENDING) {
                realNamePromise?.reject(Throwable("user cancel"))
            }
            val promise = Promise<Unit>()
            realNamePromise = promise
            CoroutineScope(Dispatchers.Main).launch {
                // Waits 500 ms before looking up the current activity. If there is no activity,
                // the promise is rejected in the fallback branch below.
                delay(500)
                val activity = ActivityUtil.getCurrentActivity()
                activity?.apply {
                    // A real-name dialog is built only when none is showing. Otherwise the else
                    // branch reuses the view already inflated and only updates its message and
                    // close button.
                    if( realNameBuilder == null ) {
                        realNameView = LayoutInflater.from(this).inflate(R.layout.albedor_realname, null, false)
                        // The builder's only job is to create the dialog. The layout is attached
                        // with zero padding on a transparent window background, and the dialog
                        // cannot be cancelled by the back key or an outside touch, so only the
                        // submit and close buttons end it.
                        realNameBuilder = AlertDialog.Builder(this).setCancelable(false)
                        val dialog = realNameBuilder?.create()
                        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        dialog?.setView(realNameView, 0, 0, 0, 0)
                        dialog?.setCanceledOnTouchOutside(false)
                        dialog?.show()

                        // The theme is applied after show(), once the inflated view is attached to
                        // the dialog window.
                        realNameView?.let { ThemeUtil.refreshAllView(it) }
                        GAAnalytics.INSTANCE.logEvent("Dialog_real_name_Verify")

                        realNameView?.findViewById<TextView>(R.id.realname_content)?.text = message
                        realNameView?.findViewById<ImageView>(R.id.logoImage)?.let { logoImage ->
                            AlbeDorBridge.remoteConfig?.also { config ->
                                Glide.with(this).load(config.loginPageLogo).into(logoImage)
                            }
                        }
                        val nameView = realNameView?.findViewById<AppCompatEditText>(R.id.input_realname_name)
                        // When the name field loses focus while empty, it gets the error
                        // background. Any other focus change restores the normal background.
                        nameView?.onFocusChangeListener = View.OnFocusChangeListener { _, b ->
                            if (!b && nameView?.text.toString().isEmpty()) {
                                nameView?.setBackgroundResource(R.drawable.realname_edittext_error)
                            } else {
                                nameView?.setBackgroundResource(R.drawable.realname_edittext_normal)
                            }
                        }
                        val idView = realNameView?.findViewById<AppCompatEditText>(R.id.input_realname_id)
                        // Applies the same empty-on-blur error styling to the ID number field.
                        idView?.onFocusChangeListener = View.OnFocusChangeListener { _, b ->
                            if (!b && idView?.text.toString().isEmpty()) {
                                idView?.setBackgroundResource(R.drawable.realname_edittext_error)
                            } else {
                                idView?.setBackgroundResource(R.drawable.realname_edittext_normal)
                            }
                        }

                        realNameView?.findViewById<AppCompatButton>(R.id.albedor_submit)?.setOnClickListener {
                            // Both the ID number and the name must pass DataValidUtil before the
                            // authentication request is sent. If either fails, a toast appears and
                            // the dialog stays open.
                            if (DataValidUtil.checkIdCardValid(idView?.text.toString()) && DataValidUtil.checkNameOfIdCardValid(nameView?.text.toString())) {
                                val result = AlbeDorBridge.albeDorCore?.authenticationRealName(nameView?.text.toString(), idView?.text.toString())
                                result?.then { _, addiction ->
                                    dialog?.dismiss()
                                    realNameBuilder = null
                                    realNameView = null
                                    // A non-null rule for the returned age means the account is
                                    // under anti-addiction rules, so the notice text is non-empty.
                                    val isAntiAddictionUser = (AlbeDorBridge.albeDorCore?.remoteGameConfig?.antiAddictionConfig?.getIdentifiedUserRuleByAge(addiction.age) != null)
                                    val antiAddictionText =
                                        if (isAntiAddictionUser) "根据国家政策规定，您的账号已被纳入防沉迷体系，请合理安排游戏时间。"
                                        else ""
                                    if (antiAddictionText.isNotEmpty()) {
                                        // The verify notice is shown while time remains. With no
                                        // time left, whatever the rule, showExit is shown instead,
                                        // and this promise is not settled on that path.
                                        if (addiction.leftActiveTimeDuration > 0) {
                                            // The real-name promise is resolved only after the
                                            // verify notice's promise resolves.
                                            showVerifyDialog(antiAddictionText).then { _, _ ->
                                                realNamePromise?.resolve(Unit)
                                                realNamePromise = null
                                            }
                                        } else {
                                            showExit("根据国家政策规定，您的账号已被纳入防沉迷体系，您的游戏时长已达上限或当前时段禁止登录游戏。")
                                        }
                                    } else {
                                        // If the account is outside anti-addiction rules, a
                                        // success toast shows and the promise resolves right away.
                                        ToastUtil.showL("实名认证成功")
                                        realNamePromise?.resolve(Unit)
                                        realNamePromise = null
                                    }
                                }
                                // When authentication fails, the dialog stays open for a retry and
                                // the promise stays pending. A ReRealNameVerificationReason gets
                                // its own toast, separate from the generic failure toast.
                                result?.otherwise { _, e ->
                                    if (e is ReRealNameVerificationReason) {
                                        ToastUtil.showL("身份证号已被认证")
                                    } else {
                                        ToastUtil.showL("身份验证失败，请重试")
                                    }

                                }
                            } else {
                                ToastUtil.showL("请输入正确的实名认证信息")
                            }
                        }
                        // enableClose only toggles the close icon's visibility. Pressing it
                        // dismisses the dialog, clears the builder, rejects with "user cancel" and
                        // drops realNamePromise.
                        realNameView?.findViewById<IconFontTextView>(R.id.realname_close)?.let {
                            if (enableClose) {
                                it.visibility = View.VISIBLE
                            } else {
                                it.visibility = View.GONE
                            }
                            it.setOnClickListener {
                                dialog?.dismiss()
                                realNameBuilder = null
                                realNameView = null
                                realNamePromise?.reject(Throwable("user cancel"))
                                realNamePromise = null
                            }
                        }
                    } else {
                        // The reused dialog gets the new message and close visibility, but no new
                        // listeners are attached in this branch.
                        realNameView?.findViewById<TextView>(R.id.realname_content)?.text = message
                        realNameView?.findViewById<IconFontTextView>(R.id.realname_close)?.let {
                            if (enableClose) {
                                it.visibility = View.VISIBLE
                            } else {
                                it.visibility = View.GONE
                            }
                        }
                    }
                } ?: run {
                    // Reached when no current activity exists after the delay, so the caller still
                    // gets a rejection.
                    promise.reject(Throwable("current activity is null"))
                }
            }
            return promise
        }

        /**
         * Unlike showRealName, a still-pending earlier verify promise is resolved rather than
         * rejected. Anyone waiting on it, such as the real-name success path, therefore continues.
         */
        fun showVerifyDialog(message: String) : PromiseInterface<Unit> {
            if (verifyPromise != null && verifyPromise?.state == PromiseInterface.PromiseState.PENDING) {
                verifyPromise?.resolve(Unit)
            }
            val promise = Promise<Unit>()
            verifyPromise = promise
            CoroutineScope(Dispatchers.Main).launch {
                showVerifyPrompt(promise, message)
            }
            return promise
        }

        fun showDelivery(activity: Activity) : PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            CoroutineScope(Dispatchers.Main).launch {
                showDeliveryDialog(promise, activity)
            }
            return promise
        }

        fun showAccountDeletionDialog(deregister: Deregister): PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            CoroutineScope(Dispatchers.Main).launch {
                showAccountDeletionPrompt(promise, deregister)
            }
            return promise
        }

        /**
         * Returns nothing. The failure prompt is only scheduled on the main thread, and the caller
         * is not notified.
         */
        internal fun showAccountDeletionFailedDialog() {
            CoroutineScope(Dispatchers.Main).launch {
                showAccountDeletionFailedPrompt()
            }
        }

        /**
         * The player token is passed to activateAccountPrompt together with the promise.
         */
        fun promptActivateAccount(playerToken: String): PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            CoroutineScope(Dispatchers.Main).launch {
                activateAccountPrompt(promise, playerToken)
            }
            return promise
        }

        /**
         * Pressing the paid button resolves the promise. Pressing close rejects it with "Purchase
         * timeout."
         */
        fun promptPurchaseTimeout(): PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            CoroutineScope(Dispatchers.Main).launch {
                val activity = ActivityUtil.getCurrentActivity()
                activity?.run {
                    // The title and close labels are read through LanguageUtil.attachBaseContext,
                    // so they follow its language. The message and paid button are set by resource
                    // id on the activity's own context.
                    val context = LanguageUtil.attachBaseContext(baseContext)
                    val dialog = AlertDialog.Builder(this)
                        .setTitle(context.getString(R.string.albedor_prompt))
                        .setMessage(R.string.albedor_purchase_peding_tips)
                        .setCancelable(false)
                        .setPositiveButton(R.string.albedor_dialog_paid) { dialog, _ ->
                            dialog.dismiss()
                            promise.resolve(Unit)
                        }
                        .setNegativeButton(context.getString(R.string.albedor_close)) { dialog, _ ->
                            dialog.dismiss()
                            promise.reject(Throwable("Purchase timeout."))
                        }
                        .create()
                    // Together with setCancelable(false), this keeps the dialog open until one of
                    // the two buttons settles the promise.
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                } ?: run {
                    promise.reject(Throwable("current activity is null"))
                }
            }
            return promise
        }

    }
}
