/*
 * Runs the email sign-up screen of the login activity. Remote config decides whether the form asks
 * for a verification code or a password, and whether a terms checkbox must be ticked. On submit,
 * the checkbox rule is enforced first. Then register() validates the fields through the host
 * activity's check methods and passes code-based or password-based credentials to its
 * registerHandler. The field type records which form is shown and is sent with both analytics
 * events.
 */
package cn.torsavio.albedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.entities.EmailCodeCredentials
import cn.torsavio.albedor.entities.EmailPasswordCredentials
import cn.torsavio.albedor.entities.LicenceShowType
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.tracking.GAAnalytics
import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorRegistFragmentEmailBinding

internal class GameKiRegisterEmailFragment : AlbeDorBaseFragment() {
    /**
     * Set in onCreate by casting the host, so this fragment must be hosted by
     * AlbeDorFragmentLoginActivity; register() does nothing while it is null.
     */
    private var albeDorFragmentLoginActivity: AlbeDorFragmentLoginActivity? = null

    /**
     * Inflated once on first use, so onCreateView and every later field lookup share the same view
     * tree.
     */
    private val registerFragmentEmailBinding by lazy {
        AlbedorRegistFragmentEmailBinding.inflate(layoutInflater)
    }

    /**
     * Keeps "password" unless remote config allows code verification; it is set in onViewCreated
     * before the first analytics event reads it.
     */
    var type: String = "password"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        albeDorFragmentLoginActivity = activity as AlbeDorFragmentLoginActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return registerFragmentEmailBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val albedorFragmentHead = registerFragmentEmailBinding.albedorFragmentHead
        if (!AlbeDorFragmentLoginActivity.isBack) {
            albedorFragmentHead.albedorClose.visibility = View.GONE
        }
        val albedorVerificationCode = registerFragmentEmailBinding.albedorVerificationcode
        val albedorVerificationPassword =
            registerFragmentEmailBinding.albedorVerificationPassword
        val albedorInputEmail = registerFragmentEmailBinding.albedorInputEmail
        // With no remote config, neither field's visibility is changed here and type keeps its
        // default.
        AlbeDorBridge.remoteConfig?.let {
            if (it.emailRegistrationVerifyAllowed) {
                // 验证码
                albedorVerificationPassword.visibility = View.GONE
                albedorVerificationCode.visibility = View.VISIBLE
                albedorVerificationCode.setEmailView(albedorInputEmail)
                type = "verification_code"
            } else {
                // 密码
                albedorVerificationPassword.visibility = View.VISIBLE
                albedorVerificationCode.visibility = View.GONE
            }
        }
        GAAnalytics.INSTANCE.logEvent("Dialog_reg_by_email", mapOf("type" to type))
        val albedorRegisterCheckboxParent =
            registerFragmentEmailBinding.albedorRegisterCheckboxParent
        val albedorRegisterPolicy = registerFragmentEmailBinding.albedorRegisterPrivacy
        val sb = resources.getString(R.string.albedor_agree_read_policy)
        albedorRegisterPolicy.setContent(sb)
        // Only the MERGE licence mode shows the checkbox; every other mode hides it. The submit
        // handler applies the same test, so a hidden box is never required.
        AlbeDorBridge.remoteConfig?.let {
            if (it.licenceShowConfig.licenceShowType == LicenceShowType.MERGE) {
                albedorRegisterCheckboxParent.visibility = View.VISIBLE
            } else {
                albedorRegisterCheckboxParent.visibility = View.GONE
            }
        }

        registerFragmentEmailBinding.albedorSubmit.setOnClickListener {
            GAAnalytics.INSTANCE.logEvent("Dialog_reg_by_email_confirm", mapOf("type" to type))
            // When remoteConfig is null the whole body is skipped, so the click only logs the
            // event.
            AlbeDorBridge.remoteConfig?.let {
                if (it.licenceShowConfig.licenceShowType == LicenceShowType.MERGE) {
                    // Example: in MERGE mode with the box unticked, a toast is shown, the checkbox
                    // row shakes and register() is not called.
                    if (!registerFragmentEmailBinding.albedorRegisterCheckbox.isChecked) {
                        ToastUtil.showL(getString(R.string.albedor_comfirm_service))
                        val shakeAnimation =
                            AnimationUtils.loadAnimation(activity, R.anim.shake)
                        registerFragmentEmailBinding.albedorRegisterCheckboxParent.startAnimation(
                            shakeAnimation
                        )
                    } else {
                        register()
                    }
                } else {
                    register()
                }
            }
        }
    }

    private fun register() {
        // Each failed check returns from the let, so one click makes at most one registerHandler
        // call.
        albeDorFragmentLoginActivity?.let {
            val email = registerFragmentEmailBinding.albedorInputEmail.text?.trim().toString()
            // Email is validated first for both forms, so an invalid address stops before the code
            // or password is looked at.
            if (!it.checkEmail(email)) {
                return@let
            }
            val password = registerFragmentEmailBinding.albedorInputPassword
            val verificationCode = registerFragmentEmailBinding.albedorVerificationcode
            // A null config takes the code branch, as does a config that allows code verification.
            if (AlbeDorBridge.remoteConfig == null ||
                AlbeDorBridge.remoteConfig?.emailRegistrationVerifyAllowed == true
            ) {
                if (!it.checkCode(verificationCode.verificationCode)) {
                    return@let
                }
                val credentials = EmailCodeCredentials(
                    email,
                    verificationCode.verificationCode
                )
                it.registerHandler(credentials)
            } else {
                val remoteConfig = AlbeDorBridge.remoteConfig
                // The password is checked against the configured passwordLevel; if that level is
                // null, nothing is registered and merror logs it.
                remoteConfig?.passwordLevel?.let { passwordLevel ->
                    if (!it.checkPassword(
                            password.text?.trim().toString(),
                            passwordLevel
                        )
                    ) {
                        return@let
                    }
                    val credentials = EmailPasswordCredentials(
                        email,
                        password.text?.trim().toString()
                    )
                    it.registerHandler(credentials)
                } ?: merror("passwordLevel is null")
            }
        }
    }
}
