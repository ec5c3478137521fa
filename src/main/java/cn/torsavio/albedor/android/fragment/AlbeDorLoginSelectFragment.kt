/*
 * Shows the login-method selection screen for AlbeDorFragmentLoginActivity, picking one of three
 * layouts (default, email-first or phone-first) from the remote config's recommended platform.
 * onCreate stores the host activity. onCreateView inflates the chosen layout into one of three
 * binding fields. onViewCreated then hides the close button and every login option that
 * PlatformFilter rejects, and wires the Next button for the email or phone layout. The view
 * getters resolve against whichever binding is set, so onViewCreated depends on onCreateView
 * having run first. Both methods repeat the same layout choice, so each branch touches the binding
 * that was actually inflated.
 */
package cn.torsavio.albedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.PlatformFilter
import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.tracking.GAAnalytics

import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorLoginFragmentSelectBinding
import com.torsavio.sdk.databinding.AlbedorLoginFragmentSelectEmailBinding
import com.torsavio.sdk.databinding.AlbedorLoginFragmentSelectPhoneBinding

class AlbeDorLoginSelectFragment : AlbeDorBaseFragment() {
    /**
     * Each onCreateView branch assigns exactly one of these three bindings, and the getters below
     * treat a null binding as an absent layout.
     */
    private var loginFragmentSelectBinding: AlbedorLoginFragmentSelectBinding? = null
    private var loginFragmentSelectEmailBinding: AlbedorLoginFragmentSelectEmailBinding? = null
    private var loginFragmentSelectPhoneBinding: AlbedorLoginFragmentSelectPhoneBinding? = null
    /**
     * Set in onCreate, and every later use goes through ?., so a null reference silently skips
     * navigation and view lookups.
     */
    private var albeDorFragmentLoginActivity: AlbeDorFragmentLoginActivity? = null

    // Only one of the three layouts is inflated; take the view from whichever exists.
    private val fragmentHeadBinding get() =
        // Resolved on every read, so it follows the binding set by the latest onCreateView; read
        // before onCreateView has set one of the bindings, it is null.
        loginFragmentSelectBinding?.albedorFragmentHead ?: run {
            // The fallback order here is default, then phone, then email, unlike the selector
            // getters below.
            loginFragmentSelectPhoneBinding?.albedorFragmentHead
                ?: loginFragmentSelectEmailBinding?.albedorFragmentHead
        }

    /**
     * The other selector lookups follow the same rule: each read resolves against the current
     * bindings, and the chain tries email, phone, then default, though only one binding is non-null.
     */
    private val albedorLoginStyleSelectorFacebook get() =
        loginFragmentSelectEmailBinding?.albedorLoginStyleSelectorFacebook
            ?: loginFragmentSelectPhoneBinding?.albedorLoginStyleSelectorFacebook
            ?: loginFragmentSelectBinding?.albedorLoginStyleSelectorFacebook

    private val albedorLoginStyleSelectorGoogle get() =
        loginFragmentSelectEmailBinding?.albedorLoginStyleSelectorGoogle
            ?: loginFragmentSelectPhoneBinding?.albedorLoginStyleSelectorGoogle
            ?: loginFragmentSelectBinding?.albedorLoginStyleSelectorGoogle

    private val albedorLoginStyleSelectorLine get() =
        loginFragmentSelectEmailBinding?.albedorLoginStyleSelectorLine
            ?: loginFragmentSelectPhoneBinding?.albedorLoginStyleSelectorLine
            ?: loginFragmentSelectBinding?.albedorLoginStyleSelectorLine

    private val albedorLoginStyleSelectorVk get() =
        loginFragmentSelectEmailBinding?.albedorLoginStyleSelectorVk
            ?: loginFragmentSelectPhoneBinding?.albedorLoginStyleSelectorVk
            ?: loginFragmentSelectBinding?.albedorLoginStyleSelectorVk

    private val albedorLoginStyleSelectorTwitter get() =
        loginFragmentSelectEmailBinding?.albedorLoginStyleSelectorTwitter
            ?: loginFragmentSelectPhoneBinding?.albedorLoginStyleSelectorTwitter
            ?: loginFragmentSelectBinding?.albedorLoginStyleSelectorTwitter
    private val albedorLoginStyleSelectorQooApp get() =
        loginFragmentSelectEmailBinding?.albedorLoginStyleSelectorQooapp
            ?: loginFragmentSelectPhoneBinding?.albedorLoginStyleSelectorQooapp
            ?: loginFragmentSelectBinding?.albedorLoginStyleSelectorQooapp

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is hosted by any other activity, or by none, so this
        // fragment can only live inside AlbeDorFragmentLoginActivity.
        albeDorFragmentLoginActivity = activity as AlbeDorFragmentLoginActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no remote config, the default layout is used. The else branch below produces the
        // same layout for any recommended platform other than EMAIL or PHONE, including a null
        // one. Every branch inflates through the fragment's own layoutInflater and passes no
        // parent.
        if (AlbeDorBridge.remoteConfig == null) {
            val binding = AlbedorLoginFragmentSelectBinding.inflate(layoutInflater)
            loginFragmentSelectBinding = binding
            return binding.root
        } else {
            when (AlbeDorBridge.remoteConfig?.recommendLoginPlatform) {
                RevealedPlatform.EMAIL -> {
                    val binding = AlbedorLoginFragmentSelectEmailBinding.inflate(layoutInflater)
                    loginFragmentSelectEmailBinding = binding
                    return binding.root
                }
                RevealedPlatform.PHONE -> {
                    val binding = AlbedorLoginFragmentSelectPhoneBinding.inflate(layoutInflater)
                    loginFragmentSelectPhoneBinding = binding
                    return binding.root
                }
                else -> {
                    val binding = AlbedorLoginFragmentSelectBinding.inflate(layoutInflater)
                    loginFragmentSelectBinding = binding
                    return binding.root
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged each time a view is created, so a recreated view logs the event again.
        GAAnalytics.INSTANCE.logEvent("Dialog_new_account")

        // isBack is read from the activity class rather than this instance, so it is shared state.
        // The close button keeps its layout visibility only while isBack is true.
        if (!AlbeDorFragmentLoginActivity.isBack) {
            fragmentHeadBinding?.albedorClose?.visibility = View.GONE
        }

        // A false result from PlatformFilter.filter means hide. For example, filter(GOOGLE)
        // returning false sets the Google selector to GONE, while true leaves the layout's own
        // visibility. The six social checks run the same way whichever layout was inflated.
        if (!PlatformFilter.filter(RevealedPlatform.GOOGLE)) {
            albedorLoginStyleSelectorGoogle?.visibility = View.GONE
        }

        if (!PlatformFilter.filter(RevealedPlatform.FACEBOOK)) {
            albedorLoginStyleSelectorFacebook?.visibility = View.GONE
        }

        if (!PlatformFilter.filter(RevealedPlatform.VK)) {
            albedorLoginStyleSelectorVk?.visibility = View.GONE
        }

        if (!PlatformFilter.filter(RevealedPlatform.LINE)) {
            albedorLoginStyleSelectorLine?.visibility = View.GONE
        }

        if (!PlatformFilter.filter(RevealedPlatform.QOOAPP)) {
            albedorLoginStyleSelectorQooApp?.visibility = View.GONE
        }

        if (!PlatformFilter.filter(RevealedPlatform.TWITTER)) {
            albedorLoginStyleSelectorTwitter?.visibility = View.GONE
        }
        // This repeats onCreateView's test and branching, so each branch below reads the same
        // binding that was inflated there.
        if (AlbeDorBridge.remoteConfig == null) {
            if (!PlatformFilter.filter(RevealedPlatform.PHONE)) {
                // The phone entry is looked up by id through the activity's view hierarchy rather
                // than the binding. If no view with that id is found, the call is skipped.
                albeDorFragmentLoginActivity?.findViewById<View>(R.id.albedor_login_with_phone)?.setVisibility(View.GONE)
                albeDorFragmentLoginActivity?.findViewById<View>(R.id.albedor_login_with_phone_layout)?.setVisibility(View.GONE)
            }
            if (!PlatformFilter.filter(RevealedPlatform.EMAIL)) {
                loginFragmentSelectBinding?.albedorLoginWithEmail?.visibility = View.GONE
            }
        } else {
            when (AlbeDorBridge.remoteConfig?.recommendLoginPlatform) {
                // In the email-first layout, the email entry is never filtered here; only the
                // phone entry can be hidden.
                RevealedPlatform.EMAIL -> {
                    if (!PlatformFilter.filter(RevealedPlatform.PHONE)) {
                        albeDorFragmentLoginActivity?.findViewById<View>(R.id.albedor_login_with_phone)?.setVisibility(View.GONE)
                        albeDorFragmentLoginActivity?.findViewById<View>(R.id.albedor_login_with_phone_layout)?.setVisibility(View.GONE)
                    }

                    // The email text is read when Next is clicked, not when the listener is
                    // attached, so it reflects what the user has typed by then.
                    loginFragmentSelectEmailBinding?.albedorNext?.setOnClickListener {
                        GAAnalytics.INSTANCE.logEvent("Dialog_new_account_next")
                        albeDorFragmentLoginActivity?.toLoginEmail(
                            loginFragmentSelectEmailBinding?.albedorInputEmail?.text.toString()
                        )
                    }
                }

                // In the phone-first layout, the phone entry is never filtered; only the email
                // entry can be hidden.
                RevealedPlatform.PHONE -> {
                    if (!PlatformFilter.filter(RevealedPlatform.EMAIL)) {
                        loginFragmentSelectPhoneBinding?.albedorLoginWithEmail?.visibility = View.GONE
                    }

                    loginFragmentSelectPhoneBinding?.albedorNext?.setOnClickListener {
                        GAAnalytics.INSTANCE.logEvent("Dialog_new_account_next")
                        // Inside apply, phoneNumber and countryCode resolve against the phone
                        // number view first and are read at click time. If that view is null,
                        // toLoginPhone is not called.
                        loginFragmentSelectPhoneBinding?.albedorPhonenumber?.apply {
                            albeDorFragmentLoginActivity?.toLoginPhone(
                                phoneNumber,
                                countryCode
                            )
                        }
                    }
                }

                else -> {
                    // This gives the same handling as the no-config branch, since both use the
                    // default layout.
                    if (!PlatformFilter.filter(RevealedPlatform.PHONE)) {
                        albeDorFragmentLoginActivity?.findViewById<View>(R.id.albedor_login_with_phone)?.setVisibility(View.GONE)
                        albeDorFragmentLoginActivity?.findViewById<View>(R.id.albedor_login_with_phone_layout)?.setVisibility(View.GONE)
                    }
                    if (!PlatformFilter.filter(RevealedPlatform.EMAIL)) {
                        loginFragmentSelectBinding?.albedorLoginWithEmail?.visibility = View.GONE
                    }
                }
            }
        }

    }
}
