/*
 * Shows a phone-and-password login form inside the login activity and turns valid input into a
 * PhonePasswordCredentials for the activity's loginHandler. onCreate stores the host activity.
 * onViewCreated then prefills the phone field from the fragment arguments and wires two buttons.
 * Submit runs the checks and then logs in, while the code link hands the typed number to the
 * activity's toRegisterPhone.
 */
package cn.torsavio.albedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.entities.PhonePasswordCredentials
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.tracking.GAAnalytics

import com.torsavio.sdk.databinding.AlbedorLoginFragmentPhoneBinding

class AlbeDorLoginPhoneFragment : AlbeDorBaseFragment() {
    /**
     * The binding is inflated on first access and kept for the fragment's lifetime, so every
     * onCreateView call returns the same root view.
     */
    private val loginFragmentPhoneBinding by lazy {
        AlbedorLoginFragmentPhoneBinding.inflate(layoutInflater)
    }

    private var albeDorFragmentLoginActivity: AlbeDorFragmentLoginActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a AlbeDorFragmentLoginActivity. Any other activity makes this cast
        // throw during onCreate.
        albeDorFragmentLoginActivity = activity as AlbeDorFragmentLoginActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return loginFragmentPhoneBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GAAnalytics.INSTANCE.logEvent("Dialog_login_by_mobile_pwd")


        // The close button is hidden unless the activity-wide isBack flag is set.
        if (!AlbeDorFragmentLoginActivity.isBack) {
            loginFragmentPhoneBinding.albedorFragmentHead.albedorClose.visibility = View.GONE
        }
        val serialPhone = loginFragmentPhoneBinding.albedorPhonenumber
        val loginCodeText = loginFragmentPhoneBinding.albedorLoginCode
        // If the "countrycode" or "phonenumber" argument is missing, the field gets an empty
        // string rather than null.
        serialPhone.countryCode = arguments?.getString("countrycode").orEmpty()
        serialPhone.phoneNumber = arguments?.getString("phonenumber").orEmpty()

        loginCodeText.setOnClickListener {
            GAAnalytics.INSTANCE.logEvent("Dialog_login_by_mobile_pwd_switchtocode")
            val activity = activity as AlbeDorFragmentLoginActivity
            activity.toRegisterPhone(serialPhone.phoneNumber, serialPhone.countryCode)
        }


        loginFragmentPhoneBinding.albedorSubmit.setOnClickListener {
            login()
        }

    }


    private fun login() {
        GAAnalytics.INSTANCE.logEvent("Dialog_login_by_mobile_pwd_confirm")
        // Inside run the host activity is the receiver, so checkPhone, checkPassword and
        // loginHandler are looked up on it first. The block ends in an if without else and yields
        // Unit, so merror runs only when the stored activity is null.
        albeDorFragmentLoginActivity?.run {
            val serialPhone = loginFragmentPhoneBinding.albedorPhonenumber
            val passwordEditText = loginFragmentPhoneBinding.albedorInputPassword
            // checkPassword receives the raw text, but the credential below stores it trimmed.
            if (checkPhone(serialPhone.phoneNumber, serialPhone.countryCode) && checkPassword(
                    passwordEditText.text.toString()
                )
            ) {
                // The identifier is the plain concatenation of both parts, so country code "44"
                // and number "700" give "44700".
                val credential = PhonePasswordCredentials(
                    serialPhone.countryCode + serialPhone.phoneNumber,
                    passwordEditText.text?.trim().toString()
                )
                loginHandler(credential)
            }
        } ?: merror("albeDorFragmentLoginActivity is null")
    }
}
