/*
 * Links an email address to the current player from inside AlbeDorFragmentBindActivity.
 * onViewCreated ties the verification code view to the email input and routes the submit button to
 * submit. submit checks the email and code through the host activity, then passes email
 * credentials to bindHandler. bindHandler calls connect and reacts to the returned promise. On
 * success it sends a connection event and fetches news, then either opens the set-password screen,
 * whose result returns through launcher, or resolves activityPromise and finishes. On failure it
 * shows a toast picked by reason type, and the eventually handler hides the loading overlay.
 */
package cn.torsavio.albedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts

import cn.torsavio.albedor.BaseAlbeDor
import cn.torsavio.albedor.android.MarsAlbeDor
import cn.torsavio.albedor.android.activity.AlbeDorFragmentBindActivity
import cn.torsavio.albedor.android.activity.AlbeDorSetPasswordActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.android.view.LoginView
import cn.torsavio.albedor.entities.EmailCodeCredentials
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.PlatformCredentials
import cn.torsavio.albedor.events.PlayerConnectedEvent
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.reasons.PlayerAlreadyExistReason
import cn.torsavio.albedor.reasons.VerificationCodeInvalidReason
import cn.torsavio.albedor.tracking.GAAnalytics
import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorBindFragmentEmailBinding

class AlbeDorBindEmailFragment : AlbeDorBaseFragment() {

    /**
     * Built with layoutInflater on first access in onCreateView, and the same hierarchy is reused
     * for this fragment instance afterwards.
     */
    private val bindFragmentEmailBinding: AlbedorBindFragmentEmailBinding by lazy {
        AlbedorBindFragmentEmailBinding.inflate(
            layoutInflater
        )
    }

    /**
     * Assigned in onCreate; while it is null, submit only logs an error and no bind starts.
     */
    var albeDorFragmentBindActivity: AlbeDorFragmentBindActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if this fragment is hosted by any other activity, so it may only be
        // attached to AlbeDorFragmentBindActivity.
        albeDorFragmentBindActivity = activity as AlbeDorFragmentBindActivity
    }

    // Returning from the set-password screen completes the bind with the current player
    val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            AlbeDorBridge.baseAlbeDor?.currentPlayer?.let {
                AlbeDorFragmentBindActivity.activityPromise?.resolve(it)
            }
            // The host is finished even when there is no current player, and in that case this
            // callback leaves activityPromise unresolved; the result code itself is never read.
            albeDorFragmentBindActivity?.finish()
        }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return bindFragmentEmailBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GAAnalytics.INSTANCE.logEvent("Dialog_link_email")
        val albedorVerificationCode = bindFragmentEmailBinding.albedorVerificationcode
        val albedorInputEmail = bindFragmentEmailBinding.albedorInputEmail
        albedorVerificationCode.setEmailView(albedorInputEmail)
        bindFragmentEmailBinding.albedorSubmit.setOnClickListener {
            submit()
        }
    }

    private fun submit() {
        GAAnalytics.INSTANCE.logEvent("Dialog_link_email_LinkNow")
        albeDorFragmentBindActivity?.let {
            val albedorInputEmail = bindFragmentEmailBinding.albedorInputEmail
            val albedorVerificationCode = bindFragmentEmailBinding.albedorVerificationcode
            // Comparing with true makes a missing activity count as a failed check, so no bind
            // starts when albeDorFragmentBindActivity is null.
            if (true == albeDorFragmentBindActivity?.checkEmail(albedorInputEmail.text.toString())
                &&
                true == albeDorFragmentBindActivity?.checkCode(albedorVerificationCode.verificationCode)
            ) {
                // The credentials get the trimmed email, while checkEmail above and the
                // set-password launch below both receive the raw input text.
                val connectCredentials = EmailCodeCredentials(
                    albedorInputEmail.text?.trim().toString(),
                    albedorVerificationCode.verificationCode
                )
                bindHandler(connectCredentials)
            }
        } ?: merror("albeDorFragmentBindActivity is null")
    }

    private fun bindHandler(platformCredentials: PlatformCredentials) {
        AlbeDorBridge.baseAlbeDor?.apply {
            val albedorInputEmail = bindFragmentEmailBinding.albedorInputEmail
            val albedorVerificationcode = bindFragmentEmailBinding.albedorVerificationcode
            albedorVerificationcode.clearFocus()
            // Only the eventually handler hides this overlay, so any new exit path from the
            // promise must still reach it.
            albeDorFragmentBindActivity?.isShowLoadingOverlay(true)
            // connect is called on baseAlbeDor, the apply receiver; the promise value is a player
            // whose shouldSetPassword chooses the branch below.
            val playerPi = connect(Platform.VERIFICATION_CODE, platformCredentials)
            playerPi.then {
                // The event uses baseAlbeDor's currentPlayer rather than the promise value, and no
                // event is sent when there is no current player.
                this@apply.currentPlayer?.let { player ->
                    MarsAlbeDor.backgroundEvents?.playerConnected
                        ?.notify(PlayerConnectedEvent(player))
                }
                fetchNews()
                // In this branch the bind is not resolved here. The launcher callback resolves
                // activityPromise with currentPlayer once the set-password screen returns, and it
                // receives the code and email together with the EMAIL_CONNECT type.
                if (it.shouldSetPassword) {
                    // If the fragment has lost its activity, the set-password screen is not
                    // started and the host stays open.
                    activity?.let { albeDorLoginActivity ->
                        AlbeDorSetPasswordActivity.startSelf(
                            launcher,
                            albeDorLoginActivity,
                            BaseAlbeDor.VerificationCodeType.EMAIL_CONNECT,
                            albedorVerificationcode.verificationCode,
                            albedorInputEmail.text.toString()
                        )
                    }
                } else {
                    // Resolves with the promise's own player value before closing the host.
                    AlbeDorFragmentBindActivity.activityPromise?.resolve(it)
                    albeDorFragmentBindActivity?.finish()
                }
                mdebug("${LoginView.TAG} ->bindHandlerResult then $it")
            }
            playerPi.otherwise {
                mdebug("${LoginView.TAG} ->bindHandlerResult otherwise $it")
                // Only the two listed reason types get their own message; any other reason falls
                // through to the generic connect-failed toast.
                when (it) {
                    is PlayerAlreadyExistReason -> {
                        ToastUtil.showL(R.string.albedor_connect_error_detail_exited)
                    }

                    is VerificationCodeInvalidReason -> {
                        ToastUtil.showL(R.string.albedor_code_error)
                    }

                    else -> {
                        ToastUtil.showL(R.string.albedor_connect_failed)
                    }
                }
            }
            // Hides the overlay that was shown before connect, after either the success handler or
            // the failure handler has run.
            playerPi.eventually {
                albeDorFragmentBindActivity?.isShowLoadingOverlay(false)
                mdebug("${LoginView.TAG} ->bindHandlerResult eventually")
            }
        }
    }
}
