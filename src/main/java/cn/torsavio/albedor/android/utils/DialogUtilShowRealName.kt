/*
 * Shows a real-name verification dialog on the current activity after a 500 ms wait. The first
 * call inflates the layout and keeps the builder and view in DialogUtil's companion state. While
 * realNameBuilder is non-null, later calls only swap the message and the close button's visibility
 * on that view. Submit checks the name and ID with DataValidUtil, then sends them to
 * authenticationRealName with a failure handler and a success handler. Close dismisses the dialog,
 * clears the stored builder and view so the next call rebuilds them, and rejects the pending
 * promise.
 */
package cn.torsavio.albedor.android.utils

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText

import cn.torsavio.albedor.android.view.IconFontTextView
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.utils.DataValidUtil
import cn.torsavio.albedor.utils.Promise

import com.bumptech.glide.Glide
import com.torsavio.sdk.R

import kotlinx.coroutines.delay

internal suspend fun DialogUtil.Companion.showRealName(
    promise: Promise<Unit>,
    message: String,
    dialogShowRealName: DialogUtil.Companion,
    enableClose: Boolean
) {
    delay(500)
    val activity = ActivityUtil.currentActivity
    // With no foreground activity the promise is rejected at once and nothing is built.
    if (activity == null) {
        promise.reject(Throwable("current activity is null"))
        return
    }
    var realNameClose: IconFontTextView? = null
    // A non-null realNameBuilder means a dialog is already up, so the else branch reuses its
    // stored view.
    if (realNameBuilder == null) {
        realNameView = LayoutInflater.from(activity)
            .inflate(R.layout.albedor_realname, null, false)
        // setCancelable(false) stops the back key from dismissing the dialog, so it closes only
        // through the close button or the success handler.
        DialogUtil.Companion.realNameBuilder = AlertDialog.Builder(activity).setCancelable(false)
        val dialog = DialogUtil.Companion.realNameBuilder?.create()
        //去除背景
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.setView(DialogUtil.realNameView, 0, 0, 0, 0)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        // The theme refresh runs after show() so it reaches the view once it is attached.
        realNameView?.let { ThemeUtil.refreshAllView(it) }
        GAAnalytics.INSTANCE.logEvent("Dialog_real_name_Verify")
        realNameView?.findViewById<TextView>(R.id.realname_content)?.let { textView ->
            textView.text = message
        }
        realNameView?.let { rv ->
            val logoImage: ImageView? = rv.findViewById(R.id.logoImage)
            // The logo loads only when an ImageView with this id exists and remoteConfig is set.
            logoImage?.let { image ->
                AlbeDorBridge.remoteConfig?.let { rc ->
                    Glide.with(activity).load(rc.loginPageLogo).into(image)
                }
            }
        }
        val inputRealName: AppCompatEditText? =
            realNameView?.findViewById(R.id.input_realname_name)
        // When focus leaves the field, an empty value gets the error background. Regaining focus
        // always resets it to normal.
        inputRealName?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (inputRealName.text.toString().isEmpty()) {
                    inputRealName.setBackgroundResource(R.drawable.realname_edittext_error)
                } else {
                    inputRealName.setBackgroundResource(R.drawable.realname_edittext_normal)
                }
            } else {
                inputRealName.setBackgroundResource(R.drawable.realname_edittext_normal)
            }
        }
        val inputRealNameId: AppCompatEditText? =
            realNameView?.findViewById(R.id.input_realname_id)
        // The ID field uses the same blur and empty-value rule as the name field.
        inputRealNameId?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (inputRealNameId.text.toString().isEmpty()) {
                    inputRealNameId.setBackgroundResource(R.drawable.realname_edittext_error)
                } else {
                    inputRealNameId.setBackgroundResource(R.drawable.realname_edittext_normal)
                }
            } else {
                inputRealNameId.setBackgroundResource(R.drawable.realname_edittext_normal)
            }
        }
        realNameView?.findViewById<AppCompatButton>(R.id.albedor_submit)?.let { button ->
            button.setOnClickListener {
                // Both the ID number and the name must pass validation. Otherwise a toast asks for
                // valid details and nothing is sent.
                if (DataValidUtil.checkIdCardValid(inputRealNameId?.text.toString())
                    && DataValidUtil.checkNameOfIdCardValid(inputRealName?.text.toString())
                ) {
                    // No request is made while baseAlbeDor is null. Failures go to
                    // RealNameVerifyFailedHandler, and success goes to RealNameVerifyHandler with
                    // this dialog.
                    AlbeDorBridge.baseAlbeDor?.authenticationRealName(
                        inputRealName?.text.toString(),
                        inputRealNameId?.text.toString()
                    )?.otherwise(RealNameVerifyFailedHandler)
                        ?.then(RealNameVerifyHandler(dialog, DialogUtil.realNamePromise ?: promise, dialogShowRealName))
                } else {
                    ToastUtil.showL("请输入正确的实名认证信息")
                }
            }
        }
        realNameClose = realNameView?.findViewById<IconFontTextView?>(R.id.realname_close)
        if (enableClose) {
            realNameClose?.visibility = View.VISIBLE
        } else {
            realNameClose?.visibility = View.GONE
        }
        // The builder and view are cleared here so a later call builds a fresh dialog.
        // realNamePromise is cleared after rejecting so it is not settled again.
        realNameClose?.setOnClickListener {
            dialog?.dismiss()
            DialogUtil.Companion.realNameBuilder = null
            DialogUtil.realNameView = null
            (DialogUtil.realNamePromise ?: promise).reject(Throwable("user cancel"))
            DialogUtil.realNamePromise = null
        }
    } else {
        // Only the message and close visibility change here; the listeners settle the latest
        // request's promise.
        realNameView?.findViewById<TextView>(R.id.realname_content)?.let { textView ->
            textView.text = message
        }
        // The close view is looked up again so the null check below also covers the reuse path.
        realNameClose = realNameView?.findViewById<IconFontTextView?>(R.id.realname_close)
        if (enableClose) {
            realNameClose?.visibility = View.VISIBLE
        } else {
            realNameClose?.visibility = View.GONE
        }
    }
    // Without the close view the dialog counts as not shown
    if (realNameClose == null) {
        promise.reject(Throwable("current activity is null"))
    }
}
