/*
 * Phone and verification-code login screen that must be hosted by AlbeDorFragmentLoginActivity. It
 * prefills the phone fields from the "countrycode" and "phonenumber" arguments. When remote config
 * uses the MERGE licence type, it shows a consent checkbox and blocks submit until that box is
 * ticked. Login runs the host's phone and code checks, then passes a PhoneCodeCredentials built
 * from the joined country code and number to the host's loginHandler. The host reference is
 * captured in onCreate and used later by login.
 */
package cn.torsavio.albedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.entities.LicenceShowType
import cn.torsavio.albedor.entities.PhoneCodeCredentials
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.tracking.GAAnalytics
import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorRegistFragmentPhoneBinding

class GameKiRegisterPhoneFragment : AlbeDorBaseFragment() {
    private var albeDorFragmentLoginActivity: AlbeDorFragmentLoginActivity? = null
    /**
     * Inflated once on first access, so every call to onCreateView returns the same root view.
     */
    private val registerFragmentPhoneBinding: AlbedorRegistFragmentPhoneBinding by lazy {
        AlbedorRegistFragmentPhoneBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Under any other host activity, or with no activity attached, this cast throws.
        albeDorFragmentLoginActivity = activity as AlbeDorFragmentLoginActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return registerFragmentPhoneBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GAAnalytics.INSTANCE.logEvent("Dialog_login_by_verification_code")
        // When isBack is false the close icon is hidden, leaving back as the only way out.
        if (!AlbeDorFragmentLoginActivity.isBack) {
            registerFragmentPhoneBinding.albedorFragmentHead.albedorClose.visibility = View.GONE
        }
        val phoneNumberView = registerFragmentPhoneBinding.albedorPhonenumber
        // A missing argument becomes an empty field.
        phoneNumberView.countryCode = arguments?.getString("countrycode").orEmpty()
        phoneNumberView.phoneNumber = arguments?.getString("phonenumber").orEmpty()
        val privacyTextView = registerFragmentPhoneBinding.albedorRegisterPrivacy
        val checkboxParent = registerFragmentPhoneBinding.albedorRegisterCheckboxParent
        val content = resources.getString(R.string.albedor_agree_read_policy)
        privacyTextView.setContent(content)
        // If remoteConfig is null, the checkbox keeps the visibility set in the layout.
        AlbeDorBridge.remoteConfig?.let {
            if (it.licenceShowConfig.licenceShowType == LicenceShowType.MERGE) {
                checkboxParent.visibility = View.VISIBLE
            } else {
                checkboxParent.visibility = View.GONE
            }
        }
        registerFragmentPhoneBinding.albedorSubmit.setOnClickListener {
            // If remoteConfig is null, tapping submit does nothing.
            AlbeDorBridge.remoteConfig?.let {
                // Example: licence type MERGE with the box unticked gives a toast and a shake. Any
                // other licence type goes straight to login.
                if (it.licenceShowConfig.licenceShowType == LicenceShowType.MERGE && !registerFragmentPhoneBinding.albedorRegisterCheckbox.isChecked) {
                    ToastUtil.showL(getString(R.string.albedor_comfirm_service))
                    val shake: Animation =
                        AnimationUtils.loadAnimation(activity, R.anim.shake) //加载动画资源文件
                    checkboxParent.startAnimation(shake) //给组件播放动画效果
                } else {
                    login()
                }
            }
        }
        registerFragmentPhoneBinding.albedorVerificationcode.setPhoneNumberView(phoneNumberView)
    }

    private fun login() {
        GAAnalytics.INSTANCE.logEvent("Dialog_login_by_verification_code_confirm")
        albeDorFragmentLoginActivity?.apply {
            val phoneNumberView = registerFragmentPhoneBinding.albedorPhonenumber
            val verificationCodeView = registerFragmentPhoneBinding.albedorVerificationcode
            // Both checks must pass. Because of the short-circuit, the code is not checked when
            // the phone check fails.
            if (checkPhone(phoneNumberView.phoneNumber, phoneNumberView.countryCode)
                && checkCode(verificationCodeView.verificationCode)
            ) {
                loginHandler(
                    PhoneCodeCredentials(
                        "${phoneNumberView.countryCode}${phoneNumberView.phoneNumber}",
                        verificationCodeView.verificationCode
                    )
                )
            }
        } ?: run {
            // Reached only when the host reference captured in onCreate is null.
            merror("albeDorFragmentLoginActivity is null")
        }
    }
}
