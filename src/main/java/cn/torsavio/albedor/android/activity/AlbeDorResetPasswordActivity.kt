/*
 * A screen for changing the account password. onCreate picks one of two layouts by the remote
 * config's game-style flag, and submit checks the three password fields before calling request,
 * which sends the old and new passwords through the bridge. Success logs an event, shows a toast
 * and closes the screen, while a credential mismatch shows an old-password message. Both methods
 * look up fields with findViewById, so whichever layout is active must hold those ids.
 */
package cn.torsavio.albedor.android.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.entities.PasswordLevel
import cn.torsavio.albedor.reasons.CredentialMismatchReason
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.utils.DataValidUtil

import com.bumptech.glide.Glide
import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorResetpasswordCustomBinding
import com.torsavio.sdk.databinding.AlbedorResetpasswordDefaultBinding

class AlbeDorResetPasswordActivity : AlbeDorBaseActivity() {

    //选择使用游戏风格的密码修改样式
    private val resetPasswordCustomBinding by lazy {
        AlbedorResetpasswordCustomBinding.inflate(layoutInflater)
    }
    /**
     * Lazy, so only the layout chosen in onCreate is ever inflated.
     */
    private val resetPasswordDefaultBinding by lazy {
        AlbedorResetpasswordDefaultBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing config and a false flag both lead to the default layout.
        if (AlbeDorBridge.remoteConfig?.isGameStyle == true) {
            setContentView(resetPasswordCustomBinding.root)
            AlbeDorBridge.remoteConfig?.let {
                // The background is loaded only when a URL is given; otherwise the custom layout
                // is left as inflated.
                it.gameStyleBackgroundURL?.let { url ->
                    Glide.with(this).load(url).into(resetPasswordCustomBinding.customBg)
                }
            }
        } else {
            setContentView(resetPasswordDefaultBinding.root)
        }
        initializeToolBar(
            getString(R.string.albedor_change_password), null,
            R.drawable.albedor_common_head_back_new_black
        )
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning from another screen counts as another open.
        GAAnalytics.INSTANCE.logEvent("user_center_change_pwd_open")
    }

    /**
     * Checks run in order and the first failure shows its toast and returns, so the user sees one
     * message at a time.
     */
    fun submit(view: View) {
        val oldPassword = findViewById<AppCompatEditText>(R.id.albedor_old_password)
        val newPassword = findViewById<AppCompatEditText>(R.id.albedor_new_password)
        val newPasswordConfirm = findViewById<AppCompatEditText>(R.id.albedor_verify_password)
        GAAnalytics.INSTANCE.logEvent("user_center_change_pwd_action_button")
        if (TextUtils.isEmpty(oldPassword.text.toString())) {
            ToastUtil.showL(R.string.albedor_oldpassword_empty)
            return
        }
        if (TextUtils.isEmpty(newPassword.text.toString())) {
            ToastUtil.showL(R.string.albedor_newpassword_empty)
            return
        }
        if (TextUtils.isEmpty(newPasswordConfirm.text.toString())) {
            ToastUtil.showL(R.string.albedor_password_confirm)
            return
        }
        // Compared untrimmed, so "abc" and "abc " count as a mismatch here.
        if (newPassword.text.toString() != newPasswordConfirm.text.toString()) {
            ToastUtil.showL(R.string.albedor_password_match_failed)
            return
        }
        // With no config the check uses LOW. A password that passes the level check is still
        // rejected if it has a space anywhere.
        if (DataValidUtil.checkPasswordValid(
                newPassword.text.toString(),
                AlbeDorBridge.remoteConfig?.passwordLevel ?: PasswordLevel.LOW
            ) && !newPassword.text.toString().contains(" ")
        ) {
            if (newPassword.text.toString().trim() == newPasswordConfirm.text.toString(
                    ).trim()
            ) {
                request()
            }
        } else {
            // Only HIGH gets its own message; every other level, and a missing config, gets the
            // generic one.
            if (AlbeDorBridge.remoteConfig?.passwordLevel == PasswordLevel.HIGH) {
                ToastUtil.showL(R.string.albedor_password_error_detail_length_high)
            } else {
                ToastUtil.showL(R.string.albedor_password_error_detail_length)
            }
        }
    }

    private fun request() {
        // With no baseAlbeDor on the bridge, submit ends silently with no toast.
        AlbeDorBridge.baseAlbeDor?.let { baseAlbeDor ->
            val oldPassword = findViewById<AppCompatEditText>(R.id.albedor_old_password)
            val newPassword = findViewById<AppCompatEditText>(R.id.albedor_new_password)
            // The old password is trimmed before sending, so leading or trailing spaces typed into
            // it are dropped.
            val promise = baseAlbeDor.changePassword(
                oldPassword.text.toString().trim(), newPassword.text.toString()
                    .trim())
            promise.then {
                GAAnalytics.INSTANCE.logEvent("user_center_change_pwd_succeed")
                ToastUtil.showL(R.string.albedor_change_success)
                finish()
            }
            // Only a credential mismatch shows a message; any other failure leaves the screen open
            // without feedback.
            promise.otherwise { error ->
                if (error is CredentialMismatchReason) {
                    ToastUtil.showL(R.string.albedor_incorrect_oldpassword)
                }
            }
            promise.eventually { }
        }
    }
}
