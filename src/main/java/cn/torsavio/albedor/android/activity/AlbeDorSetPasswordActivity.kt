/*
 * Collects and confirms a new password, then submits it with a verification code handed over by
 * the launching screen and returns the outcome as an activity result. startSelf packs the code
 * type's ordinal, the code and the username into the intent, and onCreate reads them back and
 * wires the submit button. A tap routes through setPasswordHandler, which validates both fields
 * locally and only then calls setPassword on the bridge's shared object; success sets a result and
 * finishes, and failure shows a toast.
 */
package cn.torsavio.albedor.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import cn.torsavio.albedor.BaseAlbeDor.VerificationCodeType
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.entities.PasswordLevel
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.utils.DataValidUtil
import com.bumptech.glide.Glide
import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorFragmentHeadBinding
import com.torsavio.sdk.databinding.AlbedorSetPasswordFragmentBinding

class AlbeDorSetPasswordActivity : AlbeDorBaseActivity() {
    companion object {
        private const val CODE_TYPE = "codeType"
        const val USERNAME = "username"
        const val VERIFICATION_CODE = "verificationCode"

        /**
         * Launches through the caller's ActivityResultLauncher so the caller receives the result
         * set in setPasswordHandler. A null codeType becomes a null extra, which getIntExtra reads
         * back as its default 0, so onCreate then picks the first VerificationCodeType constant.
         */
        fun startSelf(
            launcher: ActivityResultLauncher<Intent>,
            activity: Activity,
            codeType: VerificationCodeType?,
            verificationCode: String,
            username: String
        ) {
            launcher.launch(
                Intent(activity, AlbeDorSetPasswordActivity::class.java).apply {
                    putExtra(CODE_TYPE, codeType?.ordinal)
                    putExtra(VERIFICATION_CODE, verificationCode)
                    putExtra(USERNAME, username)
                })
        }
    }

    private val setPasswordFragmentBinding: AlbedorSetPasswordFragmentBinding by lazy {
        AlbedorSetPasswordFragmentBinding.inflate(layoutInflater)
    }

    private var verificationCode: String = ""
    private var username: String? = ""
    private var codeType: VerificationCodeType? = null
    /**
     * Evaluated once when the activity object is constructed, not per event, and becomes an empty
     * string when there is no bridge object, player or platform; both analytics events send it as
     * their type.
     */
    val type: String = AlbeDorBridge.baseAlbeDor?.currentPlayer?.platform?.platform ?: ""

    private val fragmentHeadBinding: AlbedorFragmentHeadBinding by lazy {
        setPasswordFragmentBinding.albedorFragmentHead
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setPasswordFragmentBinding.root)
        verificationCode = intent.getStringExtra("verificationCode").toString()
        username = intent.getStringExtra("username")
        // values() is indexed by the ordinal that startSelf wrote, so this only round-trips while
        // both sides use the same enum order; an ordinal outside 0 until values().size throws.
        codeType =
            VerificationCodeType.values()[intent.getIntExtra("codeType", 0)]
        AlbeDorBridge.remoteConfig?.loginPageLogo?.let {
            Glide.with(this).load(it).into(fragmentHeadBinding.logoImage)
        }
        // 隐藏关闭按钮和返回按钮
        fragmentHeadBinding.albedorClose.visibility = View.GONE
        fragmentHeadBinding.albedorBack.visibility = View.GONE

        // 提交事件
        setPasswordFragmentBinding.albedorSubmit.setOnClickListener {
            GAAnalytics.INSTANCE.logEvent(
                "Dialog_set_pwd_confirm",
                mapOf("type" to type)
            )
            val inputPassword = setPasswordFragmentBinding.albedorInputPassword
            // Only the two connect and two login types reach setPasswordHandler; a null code type
            // or any other constant makes the tap do nothing beyond the analytics event.
            when (codeType) {
                VerificationCodeType.PHONE_CONNECT -> setPasswordHandler(
                    verificationCode,
                    VerificationCodeType.PHONE_CONNECT,
                    inputPassword.text.toString()
                )

                VerificationCodeType.EMAIL_CONNECT -> setPasswordHandler(
                    verificationCode,
                    VerificationCodeType.EMAIL_CONNECT,
                    inputPassword.text.toString()
                )

                VerificationCodeType.PHONE_LOGIN -> setPasswordHandler(
                    verificationCode,
                    VerificationCodeType.PHONE_LOGIN,
                    inputPassword.text.toString()
                )

                VerificationCodeType.EMAIL_LOGIN -> setPasswordHandler(
                    verificationCode,
                    VerificationCodeType.EMAIL_LOGIN,
                    inputPassword.text.toString()
                )

                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        GAAnalytics.INSTANCE.logEvent(
            "Dialog_set_pwd",
            mapOf("type" to type)
        )
    }

    /**
     * 校验输入后，用验证码设置新密码
     */
    private fun setPasswordHandler(
        verificationCode: String,
        type: VerificationCodeType,
        newPassword: String
    ) {
        val shortHintH5 = (R.string.albedor_password_error_detail_length)
        val shortHint = (R.string.albedor_password_error_detail_length_high)
        val albedorInputPassword = setPasswordFragmentBinding.albedorInputPassword
        val albedorInputPasswordVerify = setPasswordFragmentBinding.albedorInputPasswordVerify

        // Checks stop at the first failure with a single toast, in this order: empty password,
        // empty confirmation, mismatch, strength. For example, abc123 confirmed as abc124 passes
        // both emptiness checks and stops at the mismatch toast.
        if (TextUtils.isEmpty(albedorInputPassword.text.toString())) {
            ToastUtil.showL(R.string.albedor_hint_password)
            return
        }
        if (TextUtils.isEmpty(albedorInputPasswordVerify.text.toString())) {
            ToastUtil.showL(R.string.albedor_password_confirm)
            return
        }
        if (albedorInputPasswordVerify.text.toString() != albedorInputPassword.text.toString()) {
            ToastUtil.showL(R.string.albedor_password_match_failed)
            return
        }

        // Strength is judged against the remote password level, LOW when there is no config, and
        // any space fails the check whatever the level.
        if (DataValidUtil.checkPasswordValid(
                albedorInputPassword.text.toString(), AlbeDorBridge.remoteConfig?.passwordLevel ?: PasswordLevel.LOW
            ) && !albedorInputPassword.text.toString().contains(" ")
        ) {
            val baseAlbeDor = AlbeDorBridge.baseAlbeDor
            // With no baseAlbeDor the tap is silently ignored and no overlay is shown.
            if (baseAlbeDor != null) {
                // The overlay is shown before the request and hidden in the eventually callback,
                // which posts the change with runOnUiThread.
                isShowLoadingOverlay(true)
                val promise = baseAlbeDor.setPassword(
                    verificationCode,
                    type,
                    newPassword
                )
                promise.then {
                    mdebug("setPasswordHandler then $it")
                    // The result code is the code type's ordinal rather than RESULT_OK, so the
                    // launcher's callback can tell which flow finished; the data extra carries
                    // true.
                    setResult(type.ordinal, Intent().apply {
                        putExtra("data", true)
                    })
                    finish()
                }
                promise.otherwise {
                    mdebug("setPasswordHandler otherwise $it")
                    ToastUtil.showL(R.string.albedor_setpassword_failure)
                }
                promise.eventually {
                    mdebug("setPasswordHandler eventually")
                    runOnUiThread { isShowLoadingOverlay(false) }
                }
            }
        } else {
            // HIGH shows the _high hint; LOW, any other level or a missing config shows the other
            // one.
            if (AlbeDorBridge.remoteConfig?.passwordLevel == PasswordLevel.HIGH) {
                ToastUtil.showL(shortHint)
            } else {
                ToastUtil.showL(shortHintH5)
            }
        }
    }
}
