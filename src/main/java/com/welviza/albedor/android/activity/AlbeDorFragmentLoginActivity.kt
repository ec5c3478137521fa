/*
 * Hosts the login and registration screens as fragments stacked in one container, and sends the
 * resulting sign-in calls to AlbeDorBridge.albeDorCore. A caller starts it through showLogin,
 * showLoginHistory or quickLogin, each of which parks a pending Promise<Player> in the companion's
 * activityPromise. onCreate then reads the showType and platformType extras to pick the first
 * fragment, start a third-party login activity or log in by device. Fragments call back into the
 * public methods (loginHandler, registerHandler, buttonOnClick and the to* navigators), which
 * build PlatformCredentials and call loginForPlatform; on success they resolve the shared promise
 * and finish. selectedHistory carries a history entry's uuid from loginByLoginHistory's fallback
 * into the next loginHandlerResult, and registration attaches a reCAPTCHA token first when a
 * client is ready.
 */
package com.welviza.albedor.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.welviza.albedor.AlbeDorCore
import com.welviza.albedor.R
import com.welviza.albedor.android.entity.PackageSettings
import com.welviza.albedor.android.entity.ThirdInfo
import com.welviza.albedor.android.fragment.GameKiRegisterEmailFragment
import com.welviza.albedor.android.fragment.GameKiRegisterEmailVerifyCodeFragment
import com.welviza.albedor.android.fragment.GameKiRegisterPhoneFragment
import com.welviza.albedor.android.fragment.AlbeDorLoginEmailFragment
import com.welviza.albedor.android.fragment.AlbeDorLoginHistoryFragment
import com.welviza.albedor.android.fragment.AlbeDorLoginPhoneFragment
import com.welviza.albedor.android.fragment.AlbeDorLoginQuickFragment
import com.welviza.albedor.android.fragment.AlbeDorLoginSelectFragment
import com.welviza.albedor.android.fragment.AlbeDorLoginVerifyCodeFragment
import com.welviza.albedor.android.utils.ActivityUtil
import com.welviza.albedor.android.utils.ClazzUtil
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.android.utils.ToastUtil
import com.welviza.albedor.android.view.LoginView
import com.welviza.albedor.entities.AccessTokenVerifiedCredentials
import com.welviza.albedor.entities.DeviceVerifiedCredentials
import com.welviza.albedor.entities.EmailCodeCredentials
import com.welviza.albedor.entities.LicenceShowType
import com.welviza.albedor.entities.LoginHistory
import com.welviza.albedor.entities.PhoneCodeCredentials
import com.welviza.albedor.entities.Platform
import com.welviza.albedor.entities.PlatformCredentials
import com.welviza.albedor.entities.Player
import com.welviza.albedor.entities.QooappVerifiedCredentials
import com.welviza.albedor.entities.RevealedPlatform
import com.welviza.albedor.entities.TwitterVerifiedCredentials
import com.welviza.albedor.entities.default_
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.logging.mwarning
import com.welviza.albedor.reasons.BadResponseReason
import com.welviza.albedor.reasons.CredentialMismatchReason
import com.welviza.albedor.reasons.PlayerAlreadyExistReason
import com.welviza.albedor.reasons.RecaptchaChallengeReason
import com.welviza.albedor.reasons.UserNotExistReason
import com.welviza.albedor.reasons.VerificationCodeInvalidReason
import com.welviza.albedor.tracking.GAAnalytics
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface
import com.google.android.gms.common.api.ApiException
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaClient
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlbeDorFragmentLoginActivity : AlbeDorFragmentBaseActivity() {
    /**
     * Receives the outcome of the third-party login activities launched from buttonOnClick. It is
     * registered as a property initializer so it exists before the activity is started, which
     * registerForActivityResult requires.
     */
    private val thirdLoginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleActivityResult(result)
    }
    /**
     * Receives the result of AlbeDorSetPasswordActivity. The result code and data are ignored:
     * whatever player the core currently holds resolves the promise, and the activity finishes
     * either way, so with no current player the promise is left pending.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val player = AlbeDorBridge.albeDorCore?.currentPlayer
        if (player != null) {
            resolveActivityPromise(player)
        }
        finish()
    }

    /**
     * Only resultCode 200 with a ThirdInfo in the "data" extra leads to a login; every other code
     * goes through loginFail. The RevealedPlatform is mapped to Platform and non-null-asserted,
     * and ThirdInfo.message is passed on as the secret that the Twitter and Qooapp credentials
     * take.
     */
    private fun handleActivityResult(result: ActivityResult) {
        when (result.resultCode) {
            200 -> {
                result.data?.getSerializableExtra("data")?.let { data ->
                    if (data is ThirdInfo) {
                        loginByToken(data.token, Platform.getEnumFromRevealedPlatform(data.platform)!!, data.name, data.message)
                    }
                }
            }
            201 -> {
                loginFail()
            }
            202 -> {
                loginFail()
            }
            else -> {
                loginFail()
            }
        }
    }

    /**
     * Set only when a history-based silent login fails and the user is sent to another method. Its
     * uuid goes out as the previous-account argument in loginHandlerResult, and it is cleared when
     * that login settles or when loginFail runs.
     */
    private var selectedHistory: LoginHistory? = null
    /**
     * Filled asynchronously by initReCaptcha. It stays null when the site key setting is empty or
     * client creation fails, and executeRecaptcha then registers without a token.
     */
    var recaptchaClient: RecaptchaClient? = null

    /**
     * An unknown or missing showType adds no fragment. For SHOW_TYPE_LOGIN, a null platform from
     * showLogin is read back as -1 and opens the selection screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.albedor_fragment_activity)
        val type = intent.getStringExtra(SHOW_TYPE)
        when (type) {
            SHOW_TYPE_LOGIN_QUICK -> {
                toQuickLogin()
            }
            SHOW_TYPE_HISTORY -> {
                toLoginHistory()
            }
            SHOW_TYPE_LOGIN -> {
                // platformType holds a RevealedPlatform ordinal. Social platforms reuse
                // buttonOnClick by building a detached View with the matching selector id, so the
                // launch and analytics path is the same as for a real tap on the selection screen.
                val platformType = intent.getIntExtra(PLATFORM_TYPE, -1)
                when (platformType) {
                    -1 -> {
                        toLoginSelect()
                    }
                    RevealedPlatform.DEVICE.ordinal -> {
                        loginByDevice()
                    }
                    RevealedPlatform.EMAIL.ordinal -> {
                        toLoginEmail("")
                    }
                    RevealedPlatform.PHONE.ordinal -> {
                        toLoginPhone("", "")
                    }
                    RevealedPlatform.FACEBOOK.ordinal -> {
                        val view = View(this)
                        view.id = R.id.albedor_login_style_selector_facebook
                        buttonOnClick(view)
                    }
                    RevealedPlatform.GOOGLE.ordinal -> {
                        val view = View(this)
                        view.id = R.id.albedor_login_style_selector_google
                        buttonOnClick(view)
                    }
                    RevealedPlatform.LINE.ordinal -> {
                        val view = View(this)
                        view.id = R.id.albedor_login_style_selector_line
                        buttonOnClick(view)
                    }
                    RevealedPlatform.VK.ordinal -> {
                        val view = View(this)
                        view.id = R.id.albedor_login_style_selector_vk
                        buttonOnClick(view)
                    }
                    RevealedPlatform.TWITTER.ordinal -> {
                        val view = View(this)
                        view.id = R.id.albedor_login_style_selector_twitter
                        buttonOnClick(view)
                    }
                    RevealedPlatform.QOOAPP.ordinal -> {
                        val view = View(this)
                        view.id = R.id.albedor_login_style_selector_qooapp
                        buttonOnClick(view)
                    }
                }
            }
        }
    }

    /**
     * Each navigator adds its fragment on top of the container and pushes the transaction onto the
     * back stack, so Back returns to the previous screen. Fragments are added, not replaced, so
     * earlier ones stay underneath.
     */
    private fun toQuickLogin() {
        val fragment = AlbeDorLoginQuickFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * initReCaptcha starts before the email registration form is shown, but its client load runs
     * in a coroutine and is not awaited here.
     */
    fun toRegisterEmail() {
        initReCaptcha()
        val fragment = GameKiRegisterEmailFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * The email travels to the verify-code fragment under the "login_email" argument key.
     */
    fun toLoginEmailVerifyCode(email: String) {
        val fragment = AlbeDorLoginVerifyCodeFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putString("login_email", email)
        fragment.arguments = bundle
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Reached only from register's RecaptchaChallengeReason branch while a recaptchaClient exists.
     * It hands the email and password on under "register_email" and "password" for the challenge
     * screen, which later submits through registerEmailVerifyCodeHandler.
     */
    private fun toRegisterEmailVerifyCode(email: String?, password: String?) {
        val fragment = GameKiRegisterEmailVerifyCodeFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putString("register_email", email)
        bundle.putString("password", password)
        fragment.arguments = bundle
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * The local helper builds the phone registration form. When the remote licence config is
     * SINGLE, dialog type 2 from AlbeDorDialogUtilsActivity is shown first and the form opens only
     * once that promise resolves. Without a remote config nothing opens at all.
     */
    fun toRegisterPhone(phoneNumber: String, countryCode: String) {
        fun createNewFragment(
            activity: AlbeDorFragmentLoginActivity,
            phoneNumber: String,
            countryCode: String
        ) {
            val fragment = GameKiRegisterPhoneFragment()
            val fragmentManager = activity.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            val bundle = Bundle()
            bundle.putString("phonenumber", phoneNumber)
            bundle.putString("countrycode", countryCode)
            fragment.arguments = bundle
            fragmentTransaction.add(R.id.fragment_content, fragment)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
        val config = AlbeDorBridge.remoteConfig
        config?.let {
            if (it.licenceShowConfig.licenceShowType == LicenceShowType.SINGLE) {
                AlbeDorDialogUtilsActivity.showDialog(2).then {
                    createNewFragment(this@AlbeDorFragmentLoginActivity, phoneNumber, countryCode)
                }
            } else {
                createNewFragment(this, phoneNumber, countryCode)
            }
        }
    }

    /**
     * Both values may be empty, as from buttonOnClick. The history fallback passes the national
     * part and a "+<code>" prefix separately.
     */
    fun toLoginPhone(phoneNumber: String, countryCode: String) {
        val fragment = AlbeDorLoginPhoneFragment()
        val bundle = Bundle()
        bundle.putString("phonenumber", phoneNumber)
        bundle.putString("countrycode", countryCode)
        fragment.arguments = bundle
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * email may be null or empty for a blank form; the history fallback passes the stored nickname
     * to prefill it.
     */
    fun toLoginEmail(email: String?) {
        val fragment = AlbeDorLoginEmailFragment()
        val bundle = Bundle()
        bundle.putString("email", email)
        fragment.arguments = bundle
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    fun toLoginSelect() {
        val fragment = AlbeDorLoginSelectFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Opened from onCreate for SHOW_TYPE_HISTORY; choosing an entry there leads to
     * loginByLoginHistory.
     */
    private fun toLoginHistory() {
        val fragment = AlbeDorLoginHistoryFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Picks the credential class by platform. Twitter takes token, secret and nickname; Qooapp
     * takes secret, nickname and token in that order; every other platform takes only token and
     * nickname. The "" default for secret applies only when the argument is omitted, and
     * handleActivityResult always passes ThirdInfo.message.
     */
    private fun loginByToken(accessToken: String?, platform: Platform, nickname: String?, secret: String? = "") {
        mdebug("loginByToken")
        val platformCredentials = when (platform) {
            Platform.TWITTER -> {
                TwitterVerifiedCredentials(accessToken, secret, nickname)
            }
            Platform.QOOAPP -> {
                QooappVerifiedCredentials(secret, nickname, accessToken)
            }
            else -> {
                AccessTokenVerifiedCredentials(accessToken, nickname)
            }
        }
        loginHandlerResult(platform, platformCredentials)
    }

    /**
     * Device login uses default_(DeviceVerifiedCredentials) and goes through the same
     * loginHandlerResult path as token logins, including selectedHistory's uuid.
     */
    private fun loginByDevice() {
        loginHandlerResult(Platform.DEVICE, default_(DeviceVerifiedCredentials))
    }

    /**
     * First tries a silent device login for the chosen history entry and finishes with that player
     * on success. On failure it remembers the entry and reopens the login method the entry was
     * made with, prefilled where possible, so that a following device or third-party login sends
     * its uuid through loginHandlerResult. The loading overlay is hidden in eventually whichever
     * branch ran.
     */
    fun loginByLoginHistory(loginHistory: LoginHistory) {
        this.isShowLoadingOverlay(true)
        AlbeDorBridge.senselessDeviceLogin(loginHistory).then {
            ToastUtil.showL(R.string.albedor_login_success)
            resolveActivityPromise(it)
            finish()
        }.otherwise {
            this@AlbeDorFragmentLoginActivity.selectedHistory = loginHistory
            when (loginHistory.platform) {
                RevealedPlatform.EMAIL -> {
                    toLoginEmail(loginHistory.nickname)
                }
                RevealedPlatform.PHONE -> {
                    // Phone entries keep the number in nickname. A leading "+" is added so it
                    // parses as an international number and the locale region acts only as a
                    // fallback. For example, "15550001234" becomes "+15550001234", which parses to
                    // country code 1, so the phone screen gets "5550001234" and "+1".
                    var number = loginHistory.nickname
                    if (!number.contains("+")) {
                        number = "+$number"
                    }
                    try {
                        // LocaleList exists only from API 24 (N); older devices read the region
                        // from Locale.getDefault.
                        val parsedPhoneNumber = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            PhoneNumberUtil.getInstance().parse(number, LocaleList.getDefault().get(0).country)
                        } else {
                            PhoneNumberUtil.getInstance().parse(number, Locale.getDefault().country)
                        }
                        toLoginPhone(number.removePrefix("+${parsedPhoneNumber.countryCode}"), "+${parsedPhoneNumber.countryCode}")
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                RevealedPlatform.FACEBOOK -> {
                    val view = View(this@AlbeDorFragmentLoginActivity)
                    view.id = R.id.albedor_login_style_selector_facebook
                    buttonOnClick(view)
                }
                RevealedPlatform.GOOGLE -> {
                    val view = View(this@AlbeDorFragmentLoginActivity)
                    view.id = R.id.albedor_login_style_selector_google
                    buttonOnClick(view)
                }
                RevealedPlatform.LINE -> {
                    val view = View(this@AlbeDorFragmentLoginActivity)
                    view.id = R.id.albedor_login_style_selector_line
                    buttonOnClick(view)
                }
                RevealedPlatform.VK -> {
                    val view = View(this@AlbeDorFragmentLoginActivity)
                    view.id = R.id.albedor_login_style_selector_vk
                    buttonOnClick(view)
                }
                RevealedPlatform.TWITTER -> {
                    val view = View(this@AlbeDorFragmentLoginActivity)
                    view.id = R.id.albedor_login_style_selector_twitter
                    buttonOnClick(view)
                }
                RevealedPlatform.QOOAPP -> {
                    val view = View(this@AlbeDorFragmentLoginActivity)
                    view.id = R.id.albedor_login_style_selector_qooapp
                    buttonOnClick(view)
                }
                // A device entry retries the device login directly. Any other platform value falls
                // through and opens nothing.
                RevealedPlatform.DEVICE -> {
                    this@AlbeDorFragmentLoginActivity.loginByDevice()
                }
                else -> {
                }
            }
        }.eventually {
            this.isShowLoadingOverlay(false)
        }
    }

    /**
     * Used for device and token logins. selectedHistory's uuid, or "" when there is none, is the
     * third argument to loginForPlatform. On success it toasts, resolves the promise and finishes.
     * On failure it toasts and calls loginFail, which may pop back. When albeDorCore is null it
     * does nothing and the overlay is never shown.
     */
    private fun loginHandlerResult(targetPlatform: Platform, targetPlatformCredentials: PlatformCredentials) {
        AlbeDorBridge.albeDorCore?.let {
            this.isShowLoadingOverlay(true)
            val prevUUID = this.selectedHistory?.uuid ?: ""
            val pi = it.loginForPlatform(targetPlatform, targetPlatformCredentials, prevUUID)
            pi.then {
                mdebug("then $it")
                ToastUtil.showL(R.string.albedor_login_success)
                resolveActivityPromise(it)
                finish()
            }
            pi.otherwise {
                mdebug("otherwise $it")
                // The failure toast and loginFail run on the main dispatcher, where onBackPressed
                // and view work must happen.
                CoroutineScope(Dispatchers.Main).launch {
                    when (it) {
                        is BadResponseReason -> {
                            ToastUtil.showL(R.string.albedor_reason_network_error)
                        }
                        else -> {
                            ToastUtil.showL(R.string.albedor_login_failed)
                        }
                    }
                    loginFail()
                }
            }
            // Clears selectedHistory after either outcome, so a later attempt does not reuse an
            // old entry's uuid.
            pi.eventually {
                selectedHistory = null
                this.isShowLoadingOverlay(false)
            }
        }
    }

    /**
     * Pops back only when the activity was opened directly for a social or device platform and the
     * IS_BACK intent extra is not false (it defaults to true). For example, showLogin with GOOGLE
     * adds no fragment in onCreate, so onBackPressed finds an empty back stack and closes the
     * activity. Launches from the selection screen (platformType -1) stay on the current fragment.
     */
    internal fun loginFail() {
        selectedHistory = null
        val platformType = intent.getIntExtra(PLATFORM_TYPE, -1)
        if ((platformType == RevealedPlatform.FACEBOOK.ordinal || platformType == RevealedPlatform.LINE.ordinal
                        || platformType == RevealedPlatform.VK.ordinal || platformType == RevealedPlatform.GOOGLE.ordinal
                        || platformType == RevealedPlatform.TWITTER.ordinal || platformType == RevealedPlatform.QOOAPP.ordinal
                        || platformType == RevealedPlatform.DEVICE.ordinal)
                && intent.getBooleanExtra(IS_BACK, true)) {
            onBackPressed()
        }
    }

    /**
     * Shared click handler for the selector buttons and for the synthetic views built in onCreate
     * and the history fallback. recommend_login_method is always set, to "" without a remote
     * config, and login_method is added per branch. The event is logged for every id, including
     * the phone registration and unknown ids, where only the recommendation is sent. A social
     * login activity is launched only when ClazzUtil.checkClazz accepts its fully qualified name,
     * and the class is then loaded with Class.forName.
     */
    fun buttonOnClick(v: View) {
        val params: MutableMap<String, String> = LinkedHashMap()
        val recommendMethod = AlbeDorBridge.remoteConfig?.recommendLoginPlatform?.platform ?: ""
        params["recommend_login_method"] = recommendMethod
        when (v.id) {
            R.id.albedor_login_style_selector_facebook -> {
                params["login_method"] = "facebook"
                if (ClazzUtil.checkClazz("com.welviza.albedor.android.activity.AlbeDorLoginByFacebook")) {
                    thirdLoginLauncher.launch(
                        Intent(
                            this,
                            Class.forName("com.welviza.albedor.android.activity.AlbeDorLoginByFacebook"))
                    )
                }
            }
            R.id.albedor_login_style_selector_google -> {
                params["login_method"] = "google"
                if (ClazzUtil.checkClazz("com.welviza.albedor.android.activity.AlbeDorLoginByGoogle")) {
                    thirdLoginLauncher.launch(
                        Intent(
                            this,
                            Class.forName("com.welviza.albedor.android.activity.AlbeDorLoginByGoogle"))
                    )
                }
            }
            R.id.albedor_login_style_selector_line -> {
                params["login_method"] = "line"
                if (ClazzUtil.checkClazz("com.welviza.albedor.android.activity.AlbeDorLoginByLine")) {
                    thirdLoginLauncher.launch(
                        Intent(
                            this,
                            Class.forName("com.welviza.albedor.android.activity.AlbeDorLoginByLine"))
                    )
                }
            }
            R.id.albedor_login_style_selector_vk -> {
                params["login_method"] = "vk"
                if (ClazzUtil.checkClazz("com.welviza.albedor.android.activity.AlbeDorLoginByVK")) {
                    thirdLoginLauncher.launch(
                        Intent(
                            this,
                            Class.forName("com.welviza.albedor.android.activity.AlbeDorLoginByVK"))
                    )
                }
            }
            R.id.albedor_login_style_selector_twitter -> {
            }
            R.id.albedor_login_style_selector_qooapp -> {
                params["login_method"] = "qooapp"
                if (ClazzUtil.checkClazz("com.welviza.albedor.support.AlbeDorLoginByQooapp")) {
                    thirdLoginLauncher.launch(
                        Intent(
                            this,
                            Class.forName("com.welviza.albedor.support.AlbeDorLoginByQooapp"))
                    )
                }
            }
            R.id.albedor_login_with_email -> {
                // Email login
                params["login_method"] = "email"
                toLoginEmail("")
            }
            R.id.albedor_login_with_phone, R.id.albedor_login_with_phone_layout -> {
                params["login_method"] = "mobile"
                toLoginPhone("", "")
            }
            R.id.albedor_regist_with_phone -> {
                toRegisterPhone("", "")
            }
            R.id.albedor_quick_play -> {
                //Quick Login
                params["login_method"] = "quick_play"
                loginByDevice()
            }
            else -> {
            }
        }
        GAAnalytics.INSTANCE.logEvent("Dialog_new_account_choose_method", params)
    }

    /**
     * Handles password and verification-code logins submitted from the email and phone fragments.
     * PhoneCodeCredentials and EmailCodeCredentials map to Platform.VERIFICATION_CODE; any other
     * credential type maps to Platform.PASSWORD.
     */
    fun loginHandler(targetPlatformCredentials: PlatformCredentials) {
        this.isShowLoadingOverlay(true)
        ActivityUtil.hideSoftKeyboard(this)
        AlbeDorBridge.albeDorCore?.let {
            val targetPlatform = when (targetPlatformCredentials) {
                is PhoneCodeCredentials, is EmailCodeCredentials ->
                    Platform.VERIFICATION_CODE
                else ->
                    Platform.PASSWORD
            }
            val pi = it.loginForPlatform(targetPlatform, targetPlatformCredentials)
            pi.then {
                mdebug("${LoginView.TAG} -> loginHandlerResult then $it")
                ToastUtil.showL(R.string.albedor_login_success)
                // A phone-code login whose player still needs a password opens
                // AlbeDorSetPasswordActivity through launcher, with the code and phone number. The
                // promise is then resolved from launcher's callback instead of here.
                if (it.shouldSetPassword && targetPlatformCredentials is PhoneCodeCredentials) {
                    AlbeDorSetPasswordActivity.startSelf(
                            launcher, this@AlbeDorFragmentLoginActivity,
                            AlbeDorCore.VerificationCodeType.PHONE_LOGIN,
                            targetPlatformCredentials.verificationCode,
                            targetPlatformCredentials.phone
                    )
                } else {
                    resolveActivityPromise(it)
                    finish()
                }
            }
            pi.otherwise {
                mdebug("${LoginView.TAG} ->loginHandlerResult otherwise $it")
                // Each failure reason maps to its own toast, and the activity stays on the current
                // form so the user can retry.
                when (it) {
                    is UserNotExistReason -> {
                        ToastUtil.showL(R.string.albedor_reason_account_unexist)
                    }
                    is VerificationCodeInvalidReason -> {
                        ToastUtil.showL(R.string.albedor_code_error)
                    }
                    is CredentialMismatchReason -> {
                        ToastUtil.showL(R.string.albedor_Incorrect_info)
                    }
                    is BadResponseReason -> {
                        ToastUtil.showL(R.string.albedor_reason_network_error)
                    }
                    else -> {
                        ToastUtil.showL(R.string.albedor_login_failed)
                    }
                }
            }
            pi.eventually {
                selectedHistory = null
                this.isShowLoadingOverlay(false)
                mdebug("${LoginView.TAG} ->eventually")
            }
        }
    }


    /**
     * The challenge screen's resubmission calls register directly without fetching a fresh
     * reCAPTCHA token. isChallenge is set so that a success logs reg_challenge_success.
     */
    fun registerEmailVerifyCodeHandler(targetPlatformCredentials: PlatformCredentials) {
        this.isShowLoadingOverlay(true)
        ActivityUtil.hideSoftKeyboard(this)
        register(targetPlatformCredentials, isChallenge = true)
    }

    /**
     * Handles the first registration submit. Every outcome of executeRecaptcha, success, failure
     * or no client, ends in register.
     */
    fun registerHandler(targetPlatformCredentials: PlatformCredentials) {
        this.isShowLoadingOverlay(true)
        ActivityUtil.hideSoftKeyboard(this)
        executeRecaptcha(targetPlatformCredentials)
    }

    /**
     * Registers through loginForPlatform with Platform.REGISTRATION. On success, email-code
     * credentials whose player must set a password go to AlbeDorSetPasswordActivity with
     * EMAIL_LOGIN; everything else resolves the promise and finishes. Does nothing when
     * albeDorCore is null.
     */
    private fun register(targetPlatformCredentials: PlatformCredentials, isChallenge: Boolean = false) {
        AlbeDorBridge.albeDorCore?.let {
            val pi = it.loginForPlatform(Platform.REGISTRATION, targetPlatformCredentials)
            pi.then {
                mdebug("${LoginView.TAG} -> registerHandler then $it")
                if (isChallenge) {
                    GAAnalytics.INSTANCE.logEvent("reg_challenge_success")
                }
                ToastUtil.showL(resources.getString(R.string.albedor_regist_success))
                if (it.shouldSetPassword && targetPlatformCredentials is EmailCodeCredentials) {
                    AlbeDorSetPasswordActivity.startSelf(
                            launcher, this@AlbeDorFragmentLoginActivity,
                            AlbeDorCore.VerificationCodeType.EMAIL_LOGIN,
                            targetPlatformCredentials.verificationCode,
                            targetPlatformCredentials.email
                    )
                } else {
                    resolveActivityPromise(it)
                    finish()
                }
            }
            pi.otherwise {
                mdebug("${LoginView.TAG} ->registerHandler otherwise $it")
                // A challenge opens the email verify-code screen only while a reCAPTCHA client
                // exists; without one the user sees only the re-register toast.
                if (it is RecaptchaChallengeReason) {
                    if (this@AlbeDorFragmentLoginActivity.recaptchaClient != null) {
                        toRegisterEmailVerifyCode(targetPlatformCredentials.email, targetPlatformCredentials.password)
                    } else {
                        ToastUtil.showL(resources.getString(R.string.albedor_try_reregist))
                    }
                } else {
                    val resId = when (it) {
                        is PlayerAlreadyExistReason -> {
                            R.string.albedor_direct_login
                        }
                        is VerificationCodeInvalidReason -> {
                            R.string.albedor_code_error
                        }
                        else -> {
                            R.string.albedor_try_reregist
                        }
                    }
                    ToastUtil.showL(resources.getString(resId))
                }
            }
            pi.eventually {
                this.isShowLoadingOverlay(false)
                mdebug("${LoginView.TAG} ->eventually")
            }
        }
    }


    /**
     * Reads the "recaptcha_site_key_signup" setting and skips everything when it is empty. Client
     * creation runs in lifecycleScope, so it is cancelled if the activity is destroyed first. Each
     * call to toRegisterEmail starts a new load and overwrites recaptchaClient on success.
     */
    private fun initReCaptcha() {
        mwarning("Recaptcha init start... ")
        val reCaptchaSiteKey = PackageSettings.get("recaptcha_site_key_signup")
        if (reCaptchaSiteKey.isNotEmpty()) {
            lifecycleScope.launch {
                Recaptcha.getClient(application, reCaptchaSiteKey)
                    .onSuccess { client ->
                        recaptchaClient = client
                        mwarning("Recaptcha init success.")
                    }
                    .onFailure {
                        mwarning("Recaptcha init failure. ${it.message}")
                    }
            }
        }
    }

    /**
     * The token and site key are attached to the credentials only when execute succeeds. A missing
     * client or a failed execute still calls register, so registration proceeds without a token.
     */
    private fun executeRecaptcha(targetPlatformCredentials: PlatformCredentials) {
        if (recaptchaClient == null) {
            mwarning("Recaptcha execute failure. Recaptcha handler is null")
            register(targetPlatformCredentials)
        } else {
            lifecycleScope.launch {
                recaptchaClient?.execute(RecaptchaAction.SIGNUP)?.onSuccess {
                    mwarning("Recaptcha execute success.")
                    targetPlatformCredentials.reCaptchaToken = it
                    // 获取当前调用者的Google Recaptcha SiteKey
                    targetPlatformCredentials.recaptchaSiteKey = PackageSettings.get("recaptcha_site_key_signup")
                    register(targetPlatformCredentials)
                }?.onFailure {
                    // ApiException carries a status code, which is logged alongside the message.
                    if (it is ApiException) {
                        mwarning("Recaptcha execute failure. errorCode(${it.status.statusCode}). ${it.message}")
                    } else {
                        mwarning("Recaptcha execute failure. ${it.message}")
                    }
                    register(targetPlatformCredentials)
                }
            }
        }
    }

    /**
     * Intent extra keys and showType values shared by the starters below and by onCreate and
     * loginFail.
     */
    companion object {
        const val SHOW_TYPE = "showType"
        const val SHOW_TYPE_LOGIN = "login"
        const val SHOW_TYPE_HISTORY = "loginHistory"
        const val SHOW_TYPE_LOGIN_QUICK = "quickLogin"
        const val PLATFORM_TYPE = "platformType"

        const val IS_BACK = "isBack"

        /**
         * A single shared slot. Each start call replaces it, so only the latest caller's promise
         * is settled by this activity, and an earlier pending one is dropped without being
         * resolved.
         */
        var activityPromise: Promise<Player>? = null
        /**
         * Set by showLoginHistory and showLogin from their isBack argument.
         */
        var isBack = true

        /**
         * Opens the activity on the history list and returns the promise that loginByLoginHistory
         * or a later login resolves.
         */
        fun showLoginHistory(activity: Activity, isBack: Boolean = true): PromiseInterface<Player> {
            val promise = Promise<Player>()
            activityPromise = promise
            this.isBack = isBack
            activity.startActivity(
                    Intent(activity, AlbeDorFragmentLoginActivity::class.java)
                            .putExtra(SHOW_TYPE, SHOW_TYPE_HISTORY))
            return promise
        }

        /**
         * Opens the quick-login fragment and replaces the pending promise; unlike the other
         * starters it does not touch isBack.
         */
        fun quickLogin(activity: Activity): PromiseInterface<Player> {
            val promise = Promise<Player>()
            activityPromise = promise
            activity.startActivity(
                    Intent(activity, AlbeDorFragmentLoginActivity::class.java)
                            .putExtra(SHOW_TYPE, SHOW_TYPE_LOGIN_QUICK))
            return promise
        }

        /**
         * The platform's ordinal selects the first action in onCreate; passing null opens the
         * selection screen.
         */
        fun showLogin(activity: Activity, platform: RevealedPlatform?, isBack: Boolean = true): PromiseInterface<Player> {
            mdebug("AlbeDorFragmentLoginActivity startSelf $platform")
            val promise = Promise<Player>()
            activityPromise = promise
            this.isBack = isBack
            activity.startActivity(
                    Intent(activity, AlbeDorFragmentLoginActivity::class.java)
                            .putExtra(SHOW_TYPE, SHOW_TYPE_LOGIN)
                            .putExtra(PLATFORM_TYPE, platform?.ordinal)
                            .putExtra(IS_BACK, isBack))
            return promise
        }

        /**
         * Settles only a PENDING promise and then clears the slot, so repeated calls, such as the
         * launcher callback after an earlier resolve, do nothing.
         */
        fun resolveActivityPromise(player: Player) {
            activityPromise
                    ?.takeIf { it.state == PromiseInterface.PromiseState.PENDING }
                    ?.let {
                        it.resolve(player)
                        activityPromise = null
                    }
        }

        /**
         * Same guard as resolveActivityPromise, but rejects with the given reason.
         */
        fun rejectActivityPromise(reason: Throwable) {
            activityPromise
                    ?.takeIf { it.state == PromiseInterface.PromiseState.PENDING }
                    ?.let {
                        it.reject(reason)
                        activityPromise = null
                    }
        }
    }

}
