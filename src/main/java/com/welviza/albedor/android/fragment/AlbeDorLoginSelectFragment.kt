/*
 * Builds the login-method selection screen, picking one of three layouts (default, phone-first or
 * email-first) from the remote config's recommended platform, then hiding every sign-in option
 * that PlatformFilter rejects. onCreate stores the host activity, onCreateView inflates exactly
 * one binding into its field, and the view properties resolve against whichever binding is
 * non-null. onViewCreated logs an analytics event, hides the close control, hides filtered
 * platform buttons, and in the phone or email layout wires the "next" button to the activity's
 * navigation methods. The view properties are getters resolved on every read, so they follow the
 * binding set by the latest onCreateView and are null only before one is set.
 */
package com.welviza.albedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.welviza.albedor.R
import com.welviza.albedor.android.activity.AlbeDorFragmentLoginActivity
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.android.utils.PlatformFilter
import com.welviza.albedor.databinding.AlbedorFragmentHeadBinding
import com.welviza.albedor.databinding.AlbedorLoginFragmentSelectBinding
import com.welviza.albedor.databinding.AlbedorLoginFragmentSelectEmailBinding
import com.welviza.albedor.databinding.AlbedorLoginFragmentSelectPhoneBinding
import com.welviza.albedor.entities.RevealedPlatform
import com.welviza.albedor.tracking.GAAnalytics

class AlbeDorLoginSelectFragment : AlbeDorBaseFragment() {
    /**
     * Set in onCreate by an unchecked cast, so this fragment may only be hosted by
     * AlbeDorFragmentLoginActivity; any other host throws ClassCastException there.
     */
    private var albeDorFragmentLoginActivity: AlbeDorFragmentLoginActivity? = null
    /**
     * At most one of these three bindings is non-null, chosen in onCreateView; the others stay
     * null so the elvis chains below fall through to the inflated one.
     */
    private var loginFragmentSelectBinding: AlbedorLoginFragmentSelectBinding? = null
    private var loginFragmentSelectEmailBinding: AlbedorLoginFragmentSelectEmailBinding? = null
    private var loginFragmentSelectPhoneBinding: AlbedorLoginFragmentSelectPhoneBinding? = null

    // Views are taken from whichever layout variant was inflated in onCreateView.
    private val fragmentHeadBinding: AlbedorFragmentHeadBinding? get() =
        loginFragmentSelectBinding?.albedorFragmentHead
            ?: loginFragmentSelectPhoneBinding?.albedorFragmentHead
            ?: loginFragmentSelectEmailBinding?.albedorFragmentHead

    /**
     * Each button property tries the email, phone and default bindings in turn; since only one
     * binding is set, the order does not change the result, which is null only when no binding has
     * been inflated yet.
     */
    private val albedorLoginStyleSelectorFacebook: Button? get() =
        loginFragmentSelectEmailBinding?.albedorLoginStyleSelectorFacebook
            ?: loginFragmentSelectPhoneBinding?.albedorLoginStyleSelectorFacebook
            ?: loginFragmentSelectBinding?.albedorLoginStyleSelectorFacebook
    private val albedorLoginStyleSelectorGoogle: Button? get() =
        loginFragmentSelectEmailBinding?.albedorLoginStyleSelectorGoogle
            ?: loginFragmentSelectPhoneBinding?.albedorLoginStyleSelectorGoogle
            ?: loginFragmentSelectBinding?.albedorLoginStyleSelectorGoogle
    private val albedorLoginStyleSelectorLine: Button? get() =
        loginFragmentSelectEmailBinding?.albedorLoginStyleSelectorLine
            ?: loginFragmentSelectPhoneBinding?.albedorLoginStyleSelectorLine
            ?: loginFragmentSelectBinding?.albedorLoginStyleSelectorLine
    private val albedorLoginStyleSelectorVk: Button? get() =
        loginFragmentSelectEmailBinding?.albedorLoginStyleSelectorVk
            ?: loginFragmentSelectPhoneBinding?.albedorLoginStyleSelectorVk
            ?: loginFragmentSelectBinding?.albedorLoginStyleSelectorVk
    private val albedorLoginStyleSelectorTwitter: Button? get() =
        loginFragmentSelectEmailBinding?.albedorLoginStyleSelectorTwitter
            ?: loginFragmentSelectPhoneBinding?.albedorLoginStyleSelectorTwitter
            ?: loginFragmentSelectBinding?.albedorLoginStyleSelectorTwitter
    private val albedorLoginStyleSelectorQooApp: Button? get() =
        loginFragmentSelectEmailBinding?.albedorLoginStyleSelectorQooapp
            ?: loginFragmentSelectPhoneBinding?.albedorLoginStyleSelectorQooapp
            ?: loginFragmentSelectBinding?.albedorLoginStyleSelectorQooapp

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken in onCreate, before any view exists, so the click listeners and activity lookups
        // in onViewCreated can use it.
        albeDorFragmentLoginActivity = activity as AlbeDorFragmentLoginActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A missing remote config and any recommended platform other than PHONE or EMAIL both use
        // the default layout; for example a recommendation of GOOGLE inflates
        // AlbedorLoginFragmentSelectBinding, as does a null config.
        return when {
            AlbeDorBridge.remoteConfig == null -> {
                val binding = AlbedorLoginFragmentSelectBinding.inflate(layoutInflater)
                loginFragmentSelectBinding = binding
                binding.root
            }
            else -> {
                when (AlbeDorBridge.remoteConfig?.recommendLoginPlatform) {
                    RevealedPlatform.PHONE -> {
                        val binding = AlbedorLoginFragmentSelectPhoneBinding.inflate(layoutInflater)
                        loginFragmentSelectPhoneBinding = binding
                        binding.root
                    }
                    RevealedPlatform.EMAIL -> {
                        val binding = AlbedorLoginFragmentSelectEmailBinding.inflate(layoutInflater)
                        loginFragmentSelectEmailBinding = binding
                        binding.root
                    }
                    else -> {
                        val binding = AlbedorLoginFragmentSelectBinding.inflate(layoutInflater)
                        loginFragmentSelectBinding = binding
                        binding.root
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged each time the view is created, so returning to this screen logs the event again.
        GAAnalytics.INSTANCE.logEvent("Dialog_new_account")
        // isBack is read from the activity's companion; when it is false, the header's close
        // control is removed.
        if (AlbeDorFragmentLoginActivity.isBack.not()) {
            fragmentHeadBinding?.albedorClose?.visibility = View.GONE
        }

        // A platform is hidden when PlatformFilter.filter returns false for it; GONE also frees
        // the button's layout space. Each read resolves against the binding chosen in the latest
        // onCreateView.
        if (PlatformFilter.filter(RevealedPlatform.GOOGLE).not()) {
            albedorLoginStyleSelectorGoogle?.visibility = View.GONE
        }

        if (PlatformFilter.filter(RevealedPlatform.FACEBOOK).not()) {
            albedorLoginStyleSelectorFacebook?.visibility = View.GONE
        }

        if (PlatformFilter.filter(RevealedPlatform.VK).not()) {
            albedorLoginStyleSelectorVk?.visibility = View.GONE
        }

        if (PlatformFilter.filter(RevealedPlatform.LINE).not()) {
            albedorLoginStyleSelectorLine?.visibility = View.GONE
        }

        if (PlatformFilter.filter(RevealedPlatform.QOOAPP).not()) {
            albedorLoginStyleSelectorQooApp?.visibility = View.GONE
        }

        if (PlatformFilter.filter(RevealedPlatform.TWITTER).not()) {
            albedorLoginStyleSelectorTwitter?.visibility = View.GONE
        }

        when {
            // Phone and email options differ per layout, so this branch repeats the layout choice
            // made in onCreateView.
            AlbeDorBridge.remoteConfig == null -> {
                if (PlatformFilter.filter(RevealedPlatform.PHONE).not()) {
                    // The phone entries are looked up by id on the activity rather than through a
                    // binding; both the phone button and its surrounding layout are hidden so
                    // neither leaves an empty slot.
                    albeDorFragmentLoginActivity?.findViewById<View>(R.id.albedor_login_with_phone)?.visibility =
                        View.GONE
                    albeDorFragmentLoginActivity?.findViewById<View>(R.id.albedor_login_with_phone_layout)?.visibility =
                        View.GONE
                }

                if (PlatformFilter.filter(RevealedPlatform.EMAIL).not()) {
                    loginFragmentSelectBinding?.albedorLoginWithEmail?.visibility = View.GONE
                }
            }
            else -> {
                when (AlbeDorBridge.remoteConfig?.recommendLoginPlatform) {
                    // In the phone-first layout the phone form is the main content, so only the
                    // email option is filtered, and "next" hands the entered number to the
                    // activity.
                    RevealedPlatform.PHONE -> {
                        if (PlatformFilter.filter(RevealedPlatform.EMAIL).not()) {
                            loginFragmentSelectPhoneBinding?.albedorLoginWithEmail?.visibility =
                                View.GONE
                        }
                        loginFragmentSelectPhoneBinding?.albedorNext?.setOnClickListener {
                            GAAnalytics.INSTANCE.logEvent("Dialog_new_account_next")
                            // phoneNumber and countryCode are read from the albedorPhonenumber
                            // view when the button is clicked, not when the listener is attached,
                            // so they reflect what the user has typed.
                            loginFragmentSelectPhoneBinding?.albedorPhonenumber?.apply {
                                albeDorFragmentLoginActivity?.toLoginPhone(
                                    phoneNumber,
                                    countryCode
                                )
                            }
                        }
                    }
                    // In the email-first layout the email field is the main content, so only the
                    // phone option is filtered, and "next" passes the typed address to
                    // toLoginEmail.
                    RevealedPlatform.EMAIL -> {
                        if (PlatformFilter.filter(RevealedPlatform.PHONE).not()) {
                            albeDorFragmentLoginActivity?.findViewById<View>(R.id.albedor_login_with_phone)?.visibility =
                                View.GONE
                            albeDorFragmentLoginActivity?.findViewById<View>(R.id.albedor_login_with_phone_layout)?.visibility =
                                View.GONE
                        }

                        loginFragmentSelectEmailBinding?.albedorNext?.setOnClickListener {
                            GAAnalytics.INSTANCE.logEvent("Dialog_new_account_next")
                            // The input text is read at click time and converted with toString
                            // before being handed to the activity.
                            albeDorFragmentLoginActivity?.toLoginEmail(
                                loginFragmentSelectEmailBinding?.albedorInputEmail?.text.toString()
                            )
                        }
                    }
                    else -> {
                        // The default layout hides both the phone and the email options
                        // independently, matching the null-config branch above.
                        if (PlatformFilter.filter(RevealedPlatform.PHONE).not()) {
                            albeDorFragmentLoginActivity?.findViewById<View>(R.id.albedor_login_with_phone)?.visibility =
                                View.GONE
                            albeDorFragmentLoginActivity?.findViewById<View>(R.id.albedor_login_with_phone_layout)?.visibility =
                                View.GONE
                        }

                        if (PlatformFilter.filter(RevealedPlatform.EMAIL).not()) {
                            loginFragmentSelectBinding?.albedorLoginWithEmail?.visibility =
                                View.GONE
                        }
                    }
                }
            }
        }
    }
}
