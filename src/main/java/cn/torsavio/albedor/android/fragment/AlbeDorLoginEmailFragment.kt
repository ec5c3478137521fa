/*
 * Shows the email and password login form inside AlbeDorFragmentLoginActivity and hands each user
 * action back to that host activity. Every button press first logs an analytics event. Register
 * either opens the registration screen directly or waits for dialog 2 to finish. Forgot password
 * opens a bottom sheet that offers code login or a web reset page. Submit checks both fields with
 * the host's checks, then passes trimmed credentials to the host's loginHandler. The host
 * reference set in onCreate and the lazily built binding are shared by all handlers, so onCreate
 * must run before any of them.
 */
package cn.torsavio.albedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.torsavio.albedor.WebURLKit
import cn.torsavio.albedor.android.activity.AlbeDorDialogUtilsActivity
import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.entities.EmailPasswordCredentials
import cn.torsavio.albedor.entities.LicenceShowType
import cn.torsavio.albedor.tracking.GAAnalytics
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torsavio.sdk.databinding.AlbedorForgotPasswordOptionsBinding
import com.torsavio.sdk.databinding.AlbedorLoginFragmentEmailBinding

@Suppress("SameParameterValue")
class AlbeDorLoginEmailFragment : AlbeDorBaseFragment() {
    private var albeDorFragmentLoginActivity: AlbeDorFragmentLoginActivity? = null
    /**
     * Built on first access in onCreateView from the fragment's own layoutInflater; every later
     * call to onCreateView gets this same binding back.
     */
    private val loginFragmentEmailBinding by lazy {
        AlbedorLoginFragmentEmailBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A hard cast: hosting this fragment in any activity other than
        // AlbeDorFragmentLoginActivity throws ClassCastException in onCreate.
        albeDorFragmentLoginActivity = (activity as AlbeDorFragmentLoginActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return loginFragmentEmailBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GAAnalytics.INSTANCE.logEvent("Dialog_login_by_email")
        // The close button stays visible only while the activity-wide static isBack flag is true.
        if (!AlbeDorFragmentLoginActivity.isBack) {
            loginFragmentEmailBinding.albedorFragmentHead.albedorClose.visibility = View.GONE
        }
        // A missing "email" argument leaves the field empty.
        loginFragmentEmailBinding.albedorInputEmail
            .setText(arguments?.getString("email").orEmpty())
        loginFragmentEmailBinding.albedorRegister.setOnClickListener {
            GAAnalytics.INSTANCE.logEvent("Dialog_login_by_email_Go_to_register")
            // With no remote config, this click only logs its event and does not navigate.
            AlbeDorBridge.remoteConfig?.let {
                if (it.licenceShowConfig.licenceShowType == LicenceShowType.SINGLE) {
                    // For the SINGLE licence type, navigation happens only in the then callback
                    // after dialog 2; every other type navigates at once.
                    AlbeDorDialogUtilsActivity.showDialog(2)
                        .then { albeDorFragmentLoginActivity?.toRegisterEmail() }
                } else albeDorFragmentLoginActivity?.toRegisterEmail()
            }
        }
        loginFragmentEmailBinding.albedorSubmit.setOnClickListener {
            GAAnalytics.INSTANCE.logEvent("Dialog_login_by_email_confirm")
            login()
        }
        loginFragmentEmailBinding.albedorForgotPassword.setOnClickListener {
            GAAnalytics.INSTANCE.logEvent("Dialog_login_by_email_forget_password")
            albeDorFragmentLoginActivity?.apply {
                val binding = AlbedorForgotPasswordOptionsBinding.inflate(this@AlbeDorLoginEmailFragment.layoutInflater)
                val dialog = BottomSheetDialog(this)
                // Set when the sheet is shown so it opens fully expanded rather than at its
                // collapsed peek height.
                dialog.setOnShowListener {
                    dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
                dialog.setContentView(binding.root)
                dialog.show()
                // The email text is passed untrimmed here, unlike in login, which trims it.
                binding.verificationCodeButton.setOnClickListener {
                    dialog.dismiss()
                    toLoginEmailVerifyCode(loginFragmentEmailBinding.albedorInputEmail.text.toString())
                }
                binding.resetPasswordButton.setOnClickListener {
                    dialog.dismiss()
                    AlbeDorWebActivity.startSelf(this, WebURLKit.forgotPasswordUrl)
                }
                binding.cancelButton.setOnClickListener { dialog.dismiss() }
            }
        }
    }

    private fun login() {
        val emailInput = loginFragmentEmailBinding.albedorInputEmail
        val passwordInput = loginFragmentEmailBinding.albedorInputPassword
        // A null host activity makes submit do nothing.
        albeDorFragmentLoginActivity?.apply {
            if (checkEmail(emailInput.text.toString()) && checkPassword(passwordInput.text.toString())) {
                // If either check returns false, nothing is sent.
                loginHandler(
                    EmailPasswordCredentials(
                        emailInput.text?.trim().toString(),
                        passwordInput.text?.trim().toString()
                    )
                )
            }
        }
    }
}
