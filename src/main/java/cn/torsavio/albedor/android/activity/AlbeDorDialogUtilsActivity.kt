/*
 * Shows a modal consent dialog for the user and privacy agreements on top of the current activity,
 * and reports the user's choice through a shared promise. showDialog stores a new Promise in the
 * companion object and starts this activity. onCreate then picks a plain text dialog when the
 * remote config is missing or set to MERGE, and a checkbox dialog otherwise. Agreeing resolves the
 * pending promise and finishes the activity. Declining can open a second dialog whose exit button
 * rejects the promise and ends the process; checkbox state lives in four nullable fields that
 * onCheckboxClicked and checkStatus keep in step.
 */
package cn.torsavio.albedor.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.LanguageUtil
import cn.torsavio.albedor.android.utils.ThemeUtil
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.android.view.PolicyTextView
import cn.torsavio.albedor.entities.AgreementType
import cn.torsavio.albedor.entities.LicenceShowType
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import com.torsavio.sdk.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

class AlbeDorDialogUtilsActivity : AlbeDorFragmentBaseActivity() {

    /**
     * Read from the intent in onCreate. Only the checkbox dialog's decline handler uses it, to
     * decide whether to offer the second dialog.
     */
    private var fromType: Int = FROM_FIRST_LOGIN

    /**
     * These four are bound only by showConfirmAgreementDialogForShowTypeWithSingle. In the merged
     * dialog they stay null, so the ?. calls in onCheckboxClicked and checkStatus do nothing.
     */
    private var ageCheckBox : CheckBox? = null
    private var userCheckBox : CheckBox? = null
    private var privacyCheckBox : CheckBox? = null
    private var allCheckBox : CheckBox? = null

    companion object {

        const val FROM_TYPE = "FROM_TYPE"

        const val FROM_FIRST_LOGIN = 1
        const val FROM_REGISTER = 2

        /**
         * A single shared slot that each showDialog call overwrites, so the buttons settle
         * whichever promise was stored last. Every handler checks for PENDING first, so a promise
         * is never settled twice.
         */
        var confirmAgreementPromise : Promise<Unit>? = null

        /**
         * Returns at once, and the promise settles later from a dialog button. If there is no
         * current activity, the promise is rejected immediately but still stays stored in
         * confirmAgreementPromise.
         */
        fun showDialog(fromType: Int) : PromiseInterface<Unit> {
            val promise = Promise<Unit>()
            confirmAgreementPromise = promise
            ActivityUtil.getCurrentActivity()?.apply {
                startActivity(Intent(this, AlbeDorDialogUtilsActivity::class.java).putExtra(FROM_TYPE, fromType))
            } ?: promise.reject(Throwable("current activity is null"))

            return promise
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra counts as FROM_FIRST_LOGIN.
        fromType = intent.getIntExtra(FROM_TYPE, FROM_FIRST_LOGIN)

        val remoteConfig = AlbeDorBridge.remoteConfig
        mdebug("SHOW_ConfirmAgreement -> $remoteConfig")
        // A null remote config also falls through to the merged dialog.
        if (remoteConfig != null && remoteConfig.licenceShowConfig.licenceShowType != LicenceShowType.MERGE) {
            showConfirmAgreementDialogForShowTypeWithSingle()
        } else {
            showConfirmAgreementDialog()
        }

    }

    private fun showConfirmAgreementDialog() {
        // This scope is not tied to the activity, which is why the lifecycle check after the delay
        // is needed.
        CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            // If the activity closed during the 500 ms wait, no dialog is shown. A pending promise
            // is rejected only when the activity is finishing; a destroyed activity that is not
            // finishing leaves it pending.
            if (isFinishing || isDestroyed) {
                if (isFinishing) confirmAgreementPromise?.apply { if (state == PromiseInterface.PromiseState.PENDING) reject(Throwable("activity finished")) }
                return@launch
            }
            // The localized context is used to inflate the layout and read strings, while the
            // dialog builder uses the activity itself.
            val context = LanguageUtil.attachBaseContext(this@AlbeDorDialogUtilsActivity)
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.albedor_confirm_agreement, null, false)
            val policyTextView = view.findViewById<PolicyTextView>(R.id.policyTextView)
            val content = context.getString(R.string.albedor_agreement_dialog_content_1)
            policyTextView.setContent(content)
            val dialogBuilder = AlertDialog.Builder(this@AlbeDorDialogUtilsActivity)
            val dialog = dialogBuilder.create()
            // The transparent window background and zero view spacing let the layout's own
            // background define the dialog's look.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setView(view, 0, 0, 0, 0)
            dialog.setCanceledOnTouchOutside(false)
            // Back presses and outside touches are ignored, so only the two buttons can close the
            // dialog and settle the promise.
            dialog.setCancelable(false)
            dialog.show()

            ThemeUtil.refreshAllView(view)

            GAAnalytics.INSTANCE.logEvent("Dialog_confirm_agreement")

            val agree = view.findViewById<AppCompatButton>(R.id.albedor_confirm_agree)
            agree.setOnClickListener { 
                GAAnalytics.INSTANCE.logEvent("Dialog_confirm_agreement_agree")
                AlbeDorBridge.baseAlbeDor?.reportPrivacyAcceptance()
                
                dialog.dismiss()
                // Resolves only a still-pending promise; one that is already settled is left as it
                // is.
                confirmAgreementPromise?.apply { if (state == PromiseInterface.PromiseState.PENDING) resolve(Unit) }
                finish()
            }
            val disAgree = view.findViewById<View>(R.id.albedor_confirm_disagree)
            disAgree.setOnClickListener { 
                GAAnalytics.INSTANCE.logEvent("Dialog_confirm_agreement_disagree")
                dialog.dismiss()
                AlbeDorBridge.baseAlbeDor?.trackingKit?.logEvent("sdk_reject_agreement")
                // While the promise is pending, the activity stays open for the second dialog;
                // otherwise it finishes without settling anything.
                val promise = confirmAgreementPromise
                if (promise != null && promise.state == PromiseInterface.PromiseState.PENDING) {
                    showConfirmAgreementDialog(promise)
                } else {
                    finish()
                }
            }
        }

    }

    /**
     * Second-chance dialog. An empty content string or button text keeps the default content_2
     * text or the layout's own label. Agree resolves the promise and finishes. The decline button,
     * relabelled as exit, rejects with "User reject", calls exitSdkActivity and ends the process
     * with status 0, so nothing after that call runs.
     */
    private fun showConfirmAgreementDialog(promise : Promise<Unit>, content : String = "", agreeButtonText : String = "") {
        val context = LanguageUtil.attachBaseContext(this)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.albedor_confirm_agreement, null, false)
        val policyTextView = view.findViewById<PolicyTextView>(R.id.policyTextView)
        // For example, passing "" shows albedor_agreement_dialog_content_2.
        val contentStr = content.takeIf { it.isNotEmpty() } ?: context.getString(R.string.albedor_agreement_dialog_content_2)
        policyTextView.setContent(contentStr)
        val dialogBuilder = AlertDialog.Builder(this)
        val dialog = dialogBuilder.create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(view, 0, 0, 0, 0)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

        ThemeUtil.refreshAllView(view)

        val agree = view.findViewById<AppCompatButton>(R.id.albedor_confirm_agree)
        if (agreeButtonText.isNotEmpty()) {
            agree.text = agreeButtonText
        }
        agree.setOnClickListener { 
            dialog.dismiss()
            AlbeDorBridge.baseAlbeDor?.reportPrivacyAcceptance()
            if (promise.state == PromiseInterface.PromiseState.PENDING) promise.resolve(Unit)
            finish()
        }
        val disAgree = view.findViewById<AppCompatButton>(R.id.albedor_confirm_disagree)
        disAgree.text = context.getString(R.string.albedor_exit)
        disAgree.setOnClickListener { 
            dialog.dismiss()
            if (promise.state == PromiseInterface.PromiseState.PENDING) promise.reject(Throwable("User reject"))
            AlbeDorBridge.exitSdkActivity()
            exitProcess(0)
        }
    }

    /**
     * Checkbox dialog. Listeners, visibility and the age text are set only when the remote config
     * is present. If it is null here, the boxes keep the layout defaults and never sync with each
     * other.
     */
    private fun showConfirmAgreementDialogForShowTypeWithSingle() {
        val context = LanguageUtil.attachBaseContext(this)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.albedor_confirm_agreement_single, null, false)
        val dialogBuilder = AlertDialog.Builder(this)
        val dialog = dialogBuilder.create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(view, 0, 0, 0, 0)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

        ThemeUtil.refreshAllView(view)

        allCheckBox = view.findViewById(R.id.albedor_confirm_agreement_check_all)
        ageCheckBox = view.findViewById(R.id.albedor_confirm_agreement_check_age)
        userCheckBox = view.findViewById(R.id.albedor_confirm_agreement_check_user)
        privacyCheckBox = view.findViewById(R.id.albedor_confirm_agreement_check_privacy)
        val check_user_parent = view.findViewById<View>(R.id.albedor_confirm_agreement_check_user_parent)
        val check_privacy_parent = view.findViewById<View>(R.id.albedor_confirm_agreement_check_privacy_parent)

        AlbeDorBridge.remoteConfig?.apply {
            allCheckBox?.setOnClickListener{ onCheckboxClicked(it) }
            ageCheckBox?.setOnClickListener{ onCheckboxClicked(it) }
            userCheckBox?.setOnClickListener{ onCheckboxClicked(it) }
            privacyCheckBox?.setOnClickListener{ onCheckboxClicked(it) }

            // 年龄提醒
            if (licenceShowConfig.yearsOld <= 0) {
                ageCheckBox?.visibility = View.GONE
            } else {
                ageCheckBox?.visibility = View.VISIBLE
                var ageTips =  getString(R.string.albedor_confirm_agreement_checkbox_age)
                // For example, with yearsOld 18 every "$mark$" token, matched in any letter case,
                // becomes "18".
                ageTips = ageTips.replace("\$mark\$", "${licenceShowConfig.yearsOld}", ignoreCase = true)
                ageCheckBox?.text = ageTips
            }
            // 用户协议校验提醒，按远程配置显示或隐藏
            userCheckBox?.visibility = if (licenceShowConfig.isMustConfirmUserLicence) View.VISIBLE else View.GONE
            // 隐私协议校验提醒，按远程配置显示或隐藏
            privacyCheckBox?.visibility = if (licenceShowConfig.isMustConfirmSecureLicence) View.VISIBLE else View.GONE

            // Tapping the row container opens the full agreement text, while the checkbox inside
            // it keeps its own toggle listener.
            check_user_parent?.setOnClickListener  { AlbeDorBridge.showAgreement(AgreementType.USER_AGREEMENT)  }
            check_privacy_parent?.setOnClickListener { AlbeDorBridge.showAgreement(AgreementType.PRIVACY_AGREEMENT) }
        }


        GAAnalytics.INSTANCE.logEvent("Dialog_confirm_agreement")

        val agree = view.findViewById<AppCompatButton?>(R.id.albedor_confirm_agree)
        agree?.setOnClickListener {

            // If the layout has no all checkbox, agree does nothing at all.
            if (allCheckBox == null) return@setOnClickListener

            // Consent depends only on the all checkbox. The child boxes matter only through the
            // syncing done in onCheckboxClicked and checkStatus.
            if (allCheckBox?.isChecked != true) {
                val tipText = getString(R.string.albedor_confirm_agreement_notice)
                ToastUtil.showL(tipText)
                return@setOnClickListener
            }

            GAAnalytics.INSTANCE.logEvent("Dialog_confirm_agreement_agree")
            AlbeDorBridge.baseAlbeDor?.reportPrivacyAcceptance()

            dialog.dismiss()
            confirmAgreementPromise?.apply { if (state == PromiseInterface.PromiseState.PENDING) resolve(Unit) }
            finish()
        }
        val disAgree = view.findViewById<View?>(R.id.albedor_confirm_disagree)
        disAgree?.setOnClickListener {
            GAAnalytics.INSTANCE.logEvent("Dialog_confirm_agreement_disagree")
            dialog.dismiss()

            AlbeDorBridge.baseAlbeDor?.trackingKit?.logEvent("sdk_reject_agreement")
            val promise = confirmAgreementPromise
            // The second dialog is offered only on first login while the promise is pending. On
            // register, the activity just finishes and a pending promise stays unsettled.
            if (promise != null && promise.state == PromiseInterface.PromiseState.PENDING && fromType == FROM_FIRST_LOGIN) {
                val confirmAgreement2 = getString(R.string.albedor_confirm_agreement_notice2)
                val confirmAgreementBtn = getString(R.string.albedor_confirm_agreement_btn_agree)
                showConfirmAgreementDialog(promise, confirmAgreement2, confirmAgreementBtn)
            } else {
                finish()
            }
        }
    }

    /**
     * Runs after the CheckBox has toggled, so isChecked holds the new state. Checking all copies
     * that state to every child, unchecking any child clears all, and checking a child lets
     * checkStatus decide whether all becomes checked.
     */
    private fun onCheckboxClicked(childView: View) {

        // Views that are not CheckBoxes are ignored.
        if (childView !is CheckBox) return

        val isChecked = childView.isChecked
        when (childView.id) {
            R.id.albedor_confirm_agreement_check_all -> {
                // check or uncheck all checkbox
                userCheckBox?.isChecked = isChecked
                privacyCheckBox?.isChecked = isChecked
                ageCheckBox?.isChecked = isChecked
            }
            R.id.albedor_confirm_agreement_check_user -> {
                if (isChecked) {
                    checkStatus()
                } else {
                    allCheckBox?.isChecked = false
                }
            }
            R.id.albedor_confirm_agreement_check_privacy -> {
                if (isChecked) {
                    checkStatus()
                } else {
                    allCheckBox?.isChecked = false
                }
            }
            R.id.albedor_confirm_agreement_check_age -> {
                if (isChecked) {
                    checkStatus()
                } else {
                    allCheckBox?.isChecked = false
                }
            }
        }
    }

    private fun checkStatus() {
        // Both user and privacy must be checked, even when they are hidden; hidden boxes can only
        // change through the all box. For example, with yearsOld 0 and both checked, all becomes
        // checked. With yearsOld 12 and age unchecked, all is set to false. A null remote config
        // changes nothing.
        if (userCheckBox?.isChecked == true && privacyCheckBox?.isChecked==true) {
            AlbeDorBridge.remoteConfig?.let {
                if (it.licenceShowConfig.yearsOld > 0) {
                    allCheckBox?.isChecked = ageCheckBox?.isChecked?:false
                } else {
                    allCheckBox?.isChecked = true
                }
            }
        }
    }
}
