/*
 * Runs the email-code step of sign-up: the address arrives in the register_email argument and the
 * password in the password argument. When the verify button is pressed, check() validates the
 * email in the field and the code through the host activity. It then hands email, password and
 * code together to registerEmailVerifyCodeHandler. The host reference is set in onCreate and must
 * be set before check() can act.
 */
package cn.torsavio.albedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.entities.EmailPasswordAndCodeCredentials
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.tracking.GAAnalytics
import com.torsavio.sdk.databinding.AlbedorRegistFragmentEmailVerifyCodeBinding

internal class GameKiRegisterEmailVerifyCodeFragment : AlbeDorBaseFragment() {
    /**
     * Filled by casting the host in onCreate; while it is null, check() only logs through merror.
     */
    private var albeDorFragmentLoginActivity: AlbeDorFragmentLoginActivity? = null

    /**
     * Inflated lazily once and reused, so check() reads the same widgets that onViewCreated set
     * up.
     */
    private val registerFragmentEmailVerifyCodeBinding by lazy {
        AlbedorRegistFragmentEmailVerifyCodeBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        albeDorFragmentLoginActivity = activity as AlbeDorFragmentLoginActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return registerFragmentEmailVerifyCodeBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!AlbeDorFragmentLoginActivity.isBack) {
            val albeDorClose = registerFragmentEmailVerifyCodeBinding.albedorFragmentHead.albedorClose
            albeDorClose.visibility = View.GONE
        }
        // Logged each time onViewCreated runs.
        GAAnalytics.INSTANCE.logEvent("show_reg_challenge")
        val albedorVerifyEmail = registerFragmentEmailVerifyCodeBinding.albedorVerifyEmail
        val albedorVerificationCode = registerFragmentEmailVerifyCodeBinding.albedorVerificationcode
        val albedorVerifyNow = registerFragmentEmailVerifyCodeBinding.albedorVerifyNow
        // A missing "register_email" argument leaves the field empty.
        albedorVerifyEmail.setText(arguments?.getString("register_email").orEmpty())
        albedorVerificationCode.setEmailView(albedorVerifyEmail)

        albedorVerifyNow.setOnClickListener {
            check()
        }
    }

    private fun check() {
        albeDorFragmentLoginActivity?.let {
            val albedorVerifyEmail = registerFragmentEmailVerifyCodeBinding.albedorVerifyEmail
            // Read back from the field rather than the argument, so an address edited on this
            // screen is the one registered.
            val email = albedorVerifyEmail.text?.trim().toString()
            if (!it.checkEmail(email)) {
                return@let
            }
            val albedorVerificationCode = registerFragmentEmailVerifyCodeBinding.albedorVerificationcode
            // Runs only after the email passes; either failure returns from the let without
            // calling the handler.
            if (!it.checkCode(albedorVerificationCode.verificationCode)) {
                return@let
            }
            // The password is taken only from the arguments and is not read from any view here.
            val password = arguments?.getString("password")
            it.registerEmailVerifyCodeHandler(
                EmailPasswordAndCodeCredentials(
                    email,
                    password.toString(),
                albedorVerificationCode.verificationCode
                )
            )
        } ?: merror("albeDorFragmentLoginActivity is null")
    }
}
