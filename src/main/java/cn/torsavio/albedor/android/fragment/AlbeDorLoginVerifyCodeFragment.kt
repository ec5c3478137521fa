/*
 * Shows an email and verification-code form and turns valid input into an EmailCodeCredentials
 * passed to the host activity's loginHandler. onViewCreated prefills the email from the
 * "login_email" argument, links the code view to the email field and wires submit to check. Check
 * validates the email first and then the code, and stops at the first failure.
 */
package cn.torsavio.albedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.entities.EmailCodeCredentials
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.tracking.GAAnalytics

import com.torsavio.sdk.databinding.AlbedorLoginFragmentEmailVerifyCodeBinding

class AlbeDorLoginVerifyCodeFragment : AlbeDorBaseFragment() {

    private val loginFragmentEmailVerifyCodeBinding by lazy {
        AlbedorLoginFragmentEmailVerifyCodeBinding.inflate(layoutInflater)
    }
    private var albeDorFragmentLoginActivity: AlbeDorFragmentLoginActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a AlbeDorFragmentLoginActivity, or this cast throws.
        albeDorFragmentLoginActivity = activity as AlbeDorFragmentLoginActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return loginFragmentEmailVerifyCodeBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // As in the phone login screen, close is hidden unless the activity's shared isBack flag
        // is true.
        if (!AlbeDorFragmentLoginActivity.isBack) {
            loginFragmentEmailVerifyCodeBinding.albedorFragmentHead.albedorClose.visibility =
                View.GONE
        }
        GAAnalytics.INSTANCE.logEvent("show_reg_challenge")

        val verifyEmailEditText = loginFragmentEmailVerifyCodeBinding.albedorVerifyEmail
        val verificationCode = loginFragmentEmailVerifyCodeBinding.albedorVerificationcode
        val submitButton = loginFragmentEmailVerifyCodeBinding.albedorSubmit

        // Without a "login_email" argument the field keeps whatever text it already has.
        arguments?.getString("login_email")?.let {
            verifyEmailEditText.setText(it)
        }
        // The link is made after the prefill, so the code view receives the email field with any
        // argument value already set.
        verificationCode.setEmailView(verifyEmailEditText)

        submitButton.setOnClickListener {
            check()
        }


    }

    /**
     * With the host activity as the run receiver, checkEmail and checkCode are looked up on it
     * first. The early return exits check entirely, and merror runs only when the stored activity
     * is null.
     */
    private fun check() {
        albeDorFragmentLoginActivity?.run {
            val verifyEmail =
                loginFragmentEmailVerifyCodeBinding.albedorVerifyEmail.text?.trim().toString()
            if (!checkEmail(verifyEmail)) return
            val verification = loginFragmentEmailVerifyCodeBinding.albedorVerificationcode
            if (checkCode(verification.verificationCode)) {
                // The email is the trimmed text that passed checkEmail, and the code is read again
                // from the same view that checkCode was given.
                val credential = EmailCodeCredentials(verifyEmail, verification.verificationCode)
                loginHandler(credential)
            }
        } ?: merror("albeDorFragmentLoginActivity is null")
    }

}
