/*
 * Runs the phone-binding screen: the user enters a phone number and verification code, and the
 * fragment links them to the current player. Tapping submit validates both fields through the host
 * activity, then bindHandler sends PhoneCodeCredentials through AlbeDorBridge.baseAlbeDor.connect
 * while a loading overlay is shown. On success it announces the connected player and fetches news,
 * then either opens the set-password screen through launcher or resolves the host activity's
 * shared activityPromise and finishes it. Failures show a toast chosen by the rejection reason.
 */
package cn.torsavio.albedor.android.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import cn.torsavio.albedor.BaseAlbeDor
import cn.torsavio.albedor.android.activity.AlbeDorFragmentBindActivity
import cn.torsavio.albedor.android.activity.AlbeDorSetPasswordActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.android.view.LoginView
import cn.torsavio.albedor.entities.PhoneCodeCredentials
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.PlatformCredentials
import cn.torsavio.albedor.events.PlayerConnectedEvent
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.reasons.PlayerAlreadyExistReason
import cn.torsavio.albedor.reasons.VerificationCodeInvalidReason
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.android.MarsAlbeDor

import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorBindFragmentPhoneBinding

class AlbeDorBindPhoneFragment : AlbeDorBaseFragment() {

    private var albeDorFragmentBindActivity: AlbeDorFragmentBindActivity? = null

    /**
     * Inflated on first access, which happens in onCreateView; later accesses reuse the same
     * binding.
     */
    private val bindFragmentPhoneBinding: AlbedorBindFragmentPhoneBinding by lazy {
        AlbedorBindFragmentPhoneBinding.inflate(layoutInflater)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The unchecked cast requires this fragment to be hosted by AlbeDorFragmentBindActivity;
        // any other host throws here.
        albeDorFragmentBindActivity = activity as AlbeDorFragmentBindActivity
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return bindFragmentPhoneBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GAAnalytics.INSTANCE.logEvent("Dialog_link_mobile")
        with(bindFragmentPhoneBinding) {
            // Gives the code view a reference to the phone number field it works alongside.
            albedorVerificationcode.setPhoneNumberView(albedorPhonenumber)
            albedorSubmit.setOnClickListener {
                submit()
            }
        }
    }

    private fun submit() {
        GAAnalytics.INSTANCE.logEvent("Dialog_link_mobile_LinkNow")
        with(bindFragmentPhoneBinding) {
            val phoneNumberView = albedorPhonenumber
            val verificationCodeView = albedorVerificationcode
            val bindActivity = albeDorFragmentBindActivity
            // The checks short-circuit: if the phone check fails, checkCode is not called. A null
            // host skips the bind silently.
            if (bindActivity != null && bindActivity.checkPhone(
                    phoneNumberView.phoneNumber,
                    phoneNumberView.countryCode
                ) && bindActivity.checkCode(verificationCodeView.verificationCode)
            ) {
                // The identifier is country code and number joined with no separator, e.g. "86" +
                // "13800000000" gives "8613800000000".
                bindHandler(
                    PhoneCodeCredentials(
                        phoneNumberView.countryCode + phoneNumberView.phoneNumber,
                        verificationCodeView.verificationCode
                    )
                )
            }
        }
    }

    private fun bindHandler(platformCredentials: PlatformCredentials) {
        val phoneNumberView = bindFragmentPhoneBinding.albedorPhonenumber
        val verificationCodeView = bindFragmentPhoneBinding.albedorVerificationcode
        // If baseAlbeDor is null, nothing happens: no overlay and no toast. Here the lambda
        // parameter named activity is the BaseAlbeDor instance, not the Android activity.
        AlbeDorBridge.baseAlbeDor?.let { activity ->
            verificationCodeView.clearFocus()
            albeDorFragmentBindActivity?.isShowLoadingOverlay(true)
            val promise = activity.connect(
                Platform.VERIFICATION_CODE, platformCredentials
            )
            promise.then { t ->
                activity.currentPlayer?.let {
                    MarsAlbeDor.backgroundEvents?.playerConnected?.notify(
                        PlayerConnectedEvent(it)
                    )
                }
                activity.fetchNews()
                if (t.shouldSetPassword) {
                    // The qualified this is needed because the name activity inside the let refers
                    // to the lambda parameter.
                    val fragmentActivity = this@AlbeDorBindPhoneFragment.activity
                    if (fragmentActivity != null) {
                        // The code and number are read from the views again when the callback
                        // runs, not taken from the credentials passed in.
                        AlbeDorSetPasswordActivity.startSelf(
                            launcher,
                            fragmentActivity,
                            BaseAlbeDor.VerificationCodeType.PHONE_CONNECT,
                            verificationCodeView.verificationCode,
                            phoneNumberView.countryCode + phoneNumberView.phoneNumber
                        )
                    }
                } else {
                    val activityPromise = AlbeDorFragmentBindActivity.activityPromise
                    // Resolves only when the host's promise exists and is still pending, so an
                    // already settled promise is never resolved a second time.
                    if (AlbeDorFragmentBindActivity.isThingInitialized && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                        activityPromise?.resolve(t)
                    }
                    albeDorFragmentBindActivity?.finish()
                }
                mdebug(LoginView.TAG + " ->bindHandlerResult then $t")
            }
            promise.otherwise { t ->
                mdebug(LoginView.TAG + " ->bindHandlerResult otherwise $t")
                // A known rejection reason gets a specific message; any other reason gets the
                // generic connect-failure toast.
                if (t is PlayerAlreadyExistReason) {
                    ToastUtil.showL(R.string.albedor_connect_error_detail_exited)
                } else if (t is VerificationCodeInvalidReason) {
                    ToastUtil.showL(R.string.albedor_code_error)
                } else {
                    ToastUtil.showL(R.string.albedor_connect_failed)
                }
            }
            // Runs after either outcome, hiding the overlay that was shown before connect.
            promise.eventually {
                albeDorFragmentBindActivity?.isShowLoadingOverlay(false)
                mdebug(LoginView.TAG + " ->bindHandlerResult eventually")
            }
        }
    }

    // Returning from the set-password screen resolves the pending bind promise and closes the bind activity.
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        AlbeDorBridge.baseAlbeDor?.currentPlayer?.let {
            // This path resolves with currentPlayer rather than the connect result. The result
            // code is ignored, and with no current player the activity finishes without resolving
            // the promise.
            val activityPromise = AlbeDorFragmentBindActivity.activityPromise
            if (AlbeDorFragmentBindActivity.isThingInitialized && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                activityPromise?.resolve(it)
            }
        }
        albeDorFragmentBindActivity?.finish()
    }
}
