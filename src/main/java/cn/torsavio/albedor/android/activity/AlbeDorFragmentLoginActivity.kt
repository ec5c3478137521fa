/*
 * Runs the account login and registration screen, hosting each step as a fragment stacked in
 * fragment_content. Callers start it through the companion entry points, which store a fresh
 * shared Promise and pass a show type, and optionally a platform ordinal, in the Intent; onCreate
 * reads those extras to add the first fragment or start a login directly. Public methods such as
 * toLogin*, loginHandler, registerHandler, buttonOnClick and loginByLoginHistory move between
 * fragments and submit credentials to AlbeDorBridge.baseAlbeDor.loginForPlatform. A successful
 * login resolves the shared promise while it is still PENDING and finishes the activity; failures
 * show a toast and, for platform launches, may go back. Third-party logins run as separate
 * activities whose results return through thirdLoginLauncher, and email registration can first
 * fetch a reCAPTCHA token.
 */
package cn.torsavio.albedor.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import cn.torsavio.albedor.BaseAlbeDor
import cn.torsavio.albedor.android.entity.PackageSettings
import cn.torsavio.albedor.android.entity.ThirdInfo
import cn.torsavio.albedor.android.fragment.GameKiRegisterEmailFragment
import cn.torsavio.albedor.android.fragment.GameKiRegisterEmailVerifyCodeFragment
import cn.torsavio.albedor.android.fragment.GameKiRegisterPhoneFragment
import cn.torsavio.albedor.android.fragment.AlbeDorLoginEmailFragment
import cn.torsavio.albedor.android.fragment.AlbeDorLoginHistoryFragment
import cn.torsavio.albedor.android.fragment.AlbeDorLoginPhoneFragment
import cn.torsavio.albedor.android.fragment.AlbeDorLoginQuickFragment
import cn.torsavio.albedor.android.fragment.AlbeDorLoginSelectFragment
import cn.torsavio.albedor.android.fragment.AlbeDorLoginVerifyCodeFragment
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.ClazzUtil
import cn.torsavio.albedor.android.utils.Constant
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.android.view.LoginView
import cn.torsavio.albedor.entities.AccessTokenVerifiedCredentials
import cn.torsavio.albedor.entities.DeviceVerifiedCredentials
import cn.torsavio.albedor.entities.EmailCodeCredentials
import cn.torsavio.albedor.entities.LicenceShowType
import cn.torsavio.albedor.entities.LoginHistory
import cn.torsavio.albedor.entities.PhoneCodeCredentials
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.PlatformCredentials
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.entities.QooappVerifiedCredentials
import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.entities.TwitterVerifiedCredentials
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.logging.mwarning
import cn.torsavio.albedor.reasons.BadResponseReason
import cn.torsavio.albedor.reasons.CredentialMismatchReason
import cn.torsavio.albedor.reasons.PlayerAlreadyExistReason
import cn.torsavio.albedor.reasons.RecaptchaChallengeAccountReason
import cn.torsavio.albedor.reasons.UserNotExistReason
import cn.torsavio.albedor.reasons.VerificationCodeInvalidReason
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaClient
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.torsavio.sdk.R
import java.io.Serializable
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every screen here is a fragment added on top of the previous one, so the back stack mirrors the
 * user's path through the login steps.
 */
class AlbeDorFragmentLoginActivity : AlbeDorFragmentBaseActivity() {
    companion object {
        /**
         * Shared across all instances. Each entry point overwrites it before starting the
         * activity, and the success paths resolve it only while its state is PENDING, so a later
         * success after the first one does not resolve it again. The PromiseInterface returned to
         * callers is this same object.
         */
        var activityPromise: Promise<Player>? = null
        /**
         * Checked before every resolve, so a launch that did not go through an entry point, and so
         * left the promise null, skips resolving.
         */
        fun isThingInitialized() = activityPromise != null
        /**
         * Holds a RevealedPlatform ordinal. onCreate and loginFail read it with getIntExtra and a
         * default of -1, which means no platform was given.
         */
        const val PLATFORM_TYPE = "platformType"
        const val IS_BACK = "isBack"

        /**
         * 展示类型
         */
        const val SHOW_TYPE = "showType"

        /**
         * 登录展示下的快速登录
         */
        const val SHOW_TYPE_LOGIN_QUICK = "quickLogin"

        /**
         * 用户登录
         */
        const val SHOW_TYPE_LOGIN = "login"

        /**
         * 历史登录展示下的登录
         */
        const val SHOW_TYPE_HISTORY = "loginHistory"

        /**
         * Opens the activity on the login history list. The returned promise settles when a login
         * started from that list succeeds.
         */
        fun showLoginHistory(
            activity: Activity,
            isBack: Boolean = true,
        ): PromiseInterface<Player> {
            // Replacing the promise before the activity starts ties this launch's result to the
            // new promise; an earlier promise is no longer referenced from here.
            activityPromise = Promise()
            // This is stored on the companion and also put in the intent. loginFail reads IS_BACK
            // from the intent, where the default is true.
            this.isBack = isBack
            activity.startActivity(
                Intent(activity, AlbeDorFragmentLoginActivity::class.java)
                    .putExtra(IS_BACK, isBack)
                    .putExtra(SHOW_TYPE, SHOW_TYPE_HISTORY),
            )
            return activityPromise!!
        }

        /**
         * Starts on the quick login fragment. It writes neither the companion isBack nor the
         * IS_BACK extra, so loginFail falls back to the Intent default of true.
         */
        fun quickLogin(activity: Activity): PromiseInterface<Player> {
            activityPromise = Promise()
            activity.startActivity(
                Intent(
                    activity,
                    AlbeDorFragmentLoginActivity::class.java,
                ).putExtra(SHOW_TYPE, SHOW_TYPE_LOGIN_QUICK),
            )
            return activityPromise!!
        }

        /**
         * With a platform, onCreate starts that login at once; with null it shows the selection
         * screen. Example: showLogin(a, RevealedPlatform.GOOGLE) stores GOOGLE.ordinal, and
         * onCreate routes a synthetic Google selector view through buttonOnClick.
         */
        fun showLogin(
            activity: Activity,
            platform: RevealedPlatform?,
            isBack: Boolean = true,
        ): PromiseInterface<Player> {
            mdebug("AlbeDorFragmentLoginActivity startSelf $platform")
            activityPromise = Promise()
            this.isBack = isBack
            activity.startActivity(
                Intent(activity, AlbeDorFragmentLoginActivity::class.java)
                    .putExtra(SHOW_TYPE, SHOW_TYPE_LOGIN)
                    .putExtra(IS_BACK, isBack)
                    .putExtra(PLATFORM_TYPE, platform?.ordinal as Serializable?),
            )
            return activityPromise!!
        }

        /**
         * Holds the last isBack passed to showLoginHistory or showLogin; quickLogin leaves it
         * unchanged.
         */
        var isBack: Boolean = true
    }

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity is started. Each third-party login activity launched in buttonOnClick
     * reports back here.
     */
    private val thirdLoginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleActivityResult(it)
        }

    /**
     * Receives the return from AlbeDorSetPasswordActivity, which loginHandler and register launch.
     * The result code and data are ignored: the player is read from baseAlbeDor.currentPlayer, the
     * promise is resolved only if that player exists and the promise is PENDING, and the activity
     * finishes in every case.
     */
    val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // 设置密码页面返回后的结果
            val player = AlbeDorBridge.baseAlbeDor?.currentPlayer
            if (player != null && isThingInitialized()) {
                if (activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                    activityPromise?.resolve(player)
                }
            }
            finish()
        }
    /**
     * Set asynchronously by initReCaptcha and read by executeRecaptcha and by register's challenge
     * branch. While it is null, registration goes ahead without a token, and a reCAPTCHA challenge
     * reply shows the retry toast.
     */
    var recaptchaClient: RecaptchaClient? = null

    /**
     * Turns a third-party activity result into a token login. Any non-success code ends in
     * loginFail, which acts only for launches that named a platform.
     */
    private fun handleActivityResult(result: ActivityResult) {
        when (result.resultCode) {
            // 200: 第三方登录返回了 ThirdInfo
            Constant.SUCCESS -> {
                // A success result with no data, or whose "data" extra is not a ThirdInfo, does
                // nothing: there is no login and no loginFail, so the current screen stays.
                result.data?.let {
                    it.getSerializableExtra("data")?.let {
                        if (it is ThirdInfo) {
                            // ThirdInfo.message fills loginByToken's secret parameter, which only
                            // the Twitter and Qooapp credentials use.
                            loginByToken(
                                it.token,
                                Platform.Companion.getEnumFromRevealedPlatform(it.platform),
                                it.name,
                                it.message,
                            )
                        }
                    }
                }
            }

            // FAIL, CANCEL and any other result code are all handled the same way.
            Constant.FAIL -> {
                loginFail()
            }

            Constant.CANCEL -> {
                loginFail()
            }

            else -> {
                loginFail()
            }
        }
    }

    /**
     * Login history entry picked on the history screen. Its uuid goes into loginForPlatform. It is
     * cleared when a login settles and in loginFail, so it never carries over into a later
     * attempt.
     */
    private var selectedHistory: LoginHistory? = null

    /**
     * A missing or unknown SHOW_TYPE matches no branch, so no fragment is added and the container
     * stays empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.albedor_fragment_activity)
        val showType = intent.getStringExtra(SHOW_TYPE)
        if (showType != null) {
            when (showType) {
                SHOW_TYPE_LOGIN_QUICK -> {
                    toQuickLogin()
                }

                SHOW_TYPE_LOGIN -> {
                    // -1 means the Intent carried no platform, or a null one; see showLogin.
                    val platformType = intent.getIntExtra(PLATFORM_TYPE, -1)
                    if (platformType == -1) {
                        toLoginSelect()
                    } else {
                        // Branches compare against ordinals because the Intent carries only the
                        // int. An ordinal that matches none of these branches adds nothing.
                        if (platformType == RevealedPlatform.DEVICE.ordinal) {
                            loginByDevice()
                        } else if (platformType == RevealedPlatform.EMAIL.ordinal) {
                            toLoginEmail("")
                        } else if (platformType == RevealedPlatform.PHONE.ordinal) {
                            toLoginPhone("", "")
                        } else if (platformType == RevealedPlatform.FACEBOOK.ordinal) {
                            // A throwaway View carrying only a selector id lets the third-party
                            // launch reuse buttonOnClick's routing. As a side effect the choice is
                            // also logged to analytics with its login_method.
                            buttonOnClick(View(this).apply {
                                id = R.id.albedor_login_style_selector_facebook
                            })
                        } else if (platformType == RevealedPlatform.GOOGLE.ordinal) {
                            buttonOnClick(View(this).apply {
                                id = R.id.albedor_login_style_selector_google
                            })
                        } else if (platformType == RevealedPlatform.LINE.ordinal) {
                            buttonOnClick(View(this).apply {
                                id = R.id.albedor_login_style_selector_line
                            })
                        } else if (platformType == RevealedPlatform.VK.ordinal) {
                            buttonOnClick(View(this).apply {
                                id = R.id.albedor_login_style_selector_vk
                            })
                        } else if (platformType == RevealedPlatform.TWITTER.ordinal) {
                            buttonOnClick(View(this).apply {
                                id = R.id.albedor_login_style_selector_twitter
                            })
                        } else if (platformType == RevealedPlatform.QOOAPP.ordinal) {
                            buttonOnClick(View(this).apply {
                                id = R.id.albedor_login_style_selector_qooapp
                            })
                        }
                    }
                }

                SHOW_TYPE_HISTORY -> {
                    // Only the history list is added here; the login itself starts when
                    // loginByLoginHistory is called with an entry.
                    toLoginHistory()
                }
            }
        }
    }

    /**
     * 跳转到. 快速登录
     */
    private fun toQuickLogin() {
        // The fragment is added rather than replaced and is pushed onto the back stack, so Back
        // removes it and shows whatever lies below, or finishes the activity when the stack
        // empties. All the navigation helpers below follow this pattern.
        val fragment = AlbeDorLoginQuickFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * 跳转到. 邮箱注册
     */
    fun toRegisterEmail() {
        // Starts fetching the reCAPTCHA client as the registration form opens, so the client may
        // be ready by the time the form is submitted. Each call starts another fetch, and every
        // successful fetch overwrites recaptchaClient.
        initReCaptcha()
        val fragment = GameKiRegisterEmailFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * 跳转到. 验证码登录
     */
    fun toLoginEmailVerifyCode(email: String) {
        // The address is passed under "login_email", while the email login form uses "email" and
        // the registration code screen uses "register_email".
        val fragment = AlbeDorLoginVerifyCodeFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val bundle =
            Bundle().apply {
                putString("login_email", email)
            }
        fragment.arguments = bundle
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * 跳转到. 验证码注册
     */
    private fun toRegisterEmailVerifyCode(
        email: String,
        password: String,
    ) {
        // Opened from register when the server answers with a reCAPTCHA challenge. Both the email
        // and the password the user entered go into the arguments.
        val fragment = GameKiRegisterEmailVerifyCodeFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val bundle =
            Bundle().apply {
                putString("register_email", email)
                putString("password", password)
            }
        fragment.arguments = bundle
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * 跳转到. 手机注册
     */
    fun toRegisterPhone(
        phoneNumber: String,
        countryCode: String,
    ) {
        // Without remote config the method returns before any navigation.
        val config = AlbeDorBridge.remoteConfig ?: return
        // SINGLE shows the licence dialog first; the phone registration fragment is added only
        // inside the dialog promise's then callback, which runs once that promise resolves.
        if (config.licenceShowConfig.licenceShowType == LicenceShowType.SINGLE) {
            // 证书单独弹窗展示，确认后再进入手机注册
            AlbeDorDialogUtilsActivity
                .showDialog(2)
                .then {
                    createRegisterPhoneFragment(this@AlbeDorFragmentLoginActivity, phoneNumber, countryCode)
                }
        } else {
            // 否则直接进入手机注册
            createRegisterPhoneFragment(this, phoneNumber, countryCode)
        }
    }

    /**
     * 跳转到.   手机登录
     */
    fun toLoginPhone(
        phoneNumber: String,
        countryCode: String,
    ) {
        // Empty strings are passed when the form opens without prefill. From a history entry they
        // carry the split national number and "+<country code>".
        val fragment = AlbeDorLoginPhoneFragment()
        val bundle =
            Bundle().apply {
                putString("phonenumber", phoneNumber)
                putString("countrycode", countryCode)
            }
        fragment.arguments = bundle
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * 跳转到. 邮箱登录
     */
    fun toLoginEmail(email: String) {
        // A history login passes the entry's nickname here as the email to prefill.
        val fragment = AlbeDorLoginEmailFragment()
        val bundle =
            Bundle().apply {
                putString("email", email)
            }
        fragment.arguments = bundle
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * 跳转到. 登录选择
     */
    fun toLoginSelect() {
        // This is the fallback when showLogin was given no platform.
        val fragment = AlbeDorLoginSelectFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * 跳转到. 登录历史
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
     * Builds platform-specific credentials from a third-party token. Twitter gets (token, secret,
     * nickname); every platform other than Twitter and Qooapp gets only the token and nickname.
     */
    private fun loginByToken(
        token: String,
        platform: Platform,
        nickname: String,
        secret: String = "",
    ) {
        mdebug("loginByToken")
        val cr: PlatformCredentials =
            when (platform) {
                Platform.TWITTER -> {
                    TwitterVerifiedCredentials(
                        token,
                        secret,
                        nickname,
                    )
                }

                // The argument order differs from Twitter's: the secret comes first and the token
                // last.
                Platform.QOOAPP -> {
                    QooappVerifiedCredentials(
                        secret,
                        nickname,
                        token,
                    )
                }

                else -> {
                    AccessTokenVerifiedCredentials(
                        token,
                        nickname,
                    )
                }
            }
        // The result is handled the same way as a device login, including the history uuid lookup.
        loginHandlerResult(
            platform,
            cr,
        )
    }

    /**
     * 设备登录
     */
    private fun loginByDevice() {
        // Device login needs no user input, so it goes straight to loginHandlerResult with empty
        // device credentials.
        loginHandlerResult(
            Platform.DEVICE,
            DeviceVerifiedCredentials(),
        )
    }

    /**
     * Sets selectedHistory before dispatching, so the device and third-party routes send the
     * entry's uuid through loginHandlerResult. The email and phone routes only prefill a form for
     * the user to complete.
     */
    fun loginByLoginHistory(loginHistory: LoginHistory) {
        selectedHistory = loginHistory
        when (loginHistory.platform) {
            RevealedPlatform.DEVICE -> {
                loginByDevice()
            }

            RevealedPlatform.EMAIL -> {
                toLoginEmail(loginHistory.nickname)
            }

            RevealedPlatform.PHONE -> {
                // libphonenumber needs an international form to find the country code, so a
                // nickname without "+" gets one prefixed. Example: "441234567890" becomes
                // "+441234567890".
                val phoneNumber = if (!loginHistory.nickname.contains("+")) "+${loginHistory.nickname}" else loginHistory.nickname
                // The locale country is passed as the default region. Because the number always
                // carries "+" at this point, the country code comes from the number itself.
                try {
                    val number: Phonenumber.PhoneNumber =
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                                PhoneNumberUtil
                                    .getInstance()
                                    .parse(phoneNumber, LocaleList.getDefault()[0].country)
                            }

                            else -> {
                                PhoneNumberUtil
                                    .getInstance()
                                    .parse(phoneNumber, Locale.getDefault().country)
                            }
                        }
                    // Strips "+<country code>" from the text to get the national part. Example:
                    // "+441234567890" parses with countryCode 44, which gives
                    // toLoginPhone("1234567890", "+44").
                    toLoginPhone(phoneNumber.removePrefix("+" + number.countryCode), "+" + number.countryCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            RevealedPlatform.FACEBOOK -> {
                buttonOnClick(View(this).apply {
                    id = R.id.albedor_login_style_selector_facebook
                })
            }

            RevealedPlatform.GOOGLE -> {
                buttonOnClick(View(this).apply {
                    id = R.id.albedor_login_style_selector_google
                })
            }

            RevealedPlatform.LINE -> {
                buttonOnClick(View(this).apply {
                    id = R.id.albedor_login_style_selector_line
                })
            }

            RevealedPlatform.VK -> {
                buttonOnClick(View(this).apply {
                    id = R.id.albedor_login_style_selector_vk
                })
            }

            RevealedPlatform.TWITTER -> {
                buttonOnClick(View(this).apply {
                    id = R.id.albedor_login_style_selector_twitter
                })
            }

            RevealedPlatform.QOOAPP -> {
                buttonOnClick(View(this).apply {
                    id = R.id.albedor_login_style_selector_qooapp
                })
            }

            else -> {
            }
        }
    }

    /**
     * Shows the loading overlay, logs in with the history uuid when one is selected, and settles
     * the shared promise on success. If baseAlbeDor is null nothing happens at all, not even the
     * overlay.
     */
    private fun loginHandlerResult(
        platform: Platform,
        platformCredentials: PlatformCredentials,
    ) {
        AlbeDorBridge.baseAlbeDor?.let { manager ->
            isShowLoadingOverlay(true)
            // An empty uuid is sent when the login did not start from a history entry.
            val uuid = selectedHistory?.uuid ?: ""
            val pi = manager.loginForPlatform(platform, platformCredentials, uuid)
            pi.then {
                mdebug("then $it")
                ToastUtil.showL(
                    R.string.albedor_login_success,
                )
                // Resolve first, then finish, so the caller is told about the player before the
                // activity closes.
                if (isThingInitialized()) {
                    if (activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                        activityPromise?.resolve(it)
                    }
                }
                finish()
            }
            pi.otherwise {
                mdebug("otherwise $it")
                // Failure handling runs on the main dispatcher because loginFail can call
                // onBackPressed and the toasts touch the UI, whatever thread the promise settles
                // on.
                CoroutineScope(Dispatchers.Main).launch {
                    when (it) {
                        is UserNotExistReason -> {
                            ToastUtil.showL(
                                R.string.albedor_reason_account_unexist,
                            )
                            // Every failure reason ends in loginFail; the reasons differ only in
                            // the toast text.
                            loginFail()
                        }

                        is CredentialMismatchReason -> {
                            ToastUtil.showL(
                                R.string.albedor_Incorrect_info,
                            )
                            loginFail()
                        }

                        else -> {
                            ToastUtil.showL(
                                R.string.albedor_login_failed,
                            )
                            loginFail()
                        }
                    }
                }
            }
            // Runs after either outcome, so the overlay is hidden and the history selection
            // dropped even when the login fails.
            pi.eventually {
                selectedHistory = null
                isShowLoadingOverlay(false)
            }
        }
    }

    /**
     * Backs out only when the activity was launched for a specific third-party or device login.
     * When the platform extra is -1, as after a choice made on the selection screen, the current
     * fragment stays.
     */
    internal fun loginFail() {
        selectedHistory = null
        val platformType = intent.getIntExtra(PLATFORM_TYPE, -1)
        if (platformType == RevealedPlatform.FACEBOOK.ordinal ||
            platformType == RevealedPlatform.LINE.ordinal ||
            platformType == RevealedPlatform.VK.ordinal ||
            platformType == RevealedPlatform.GOOGLE.ordinal ||
            platformType == RevealedPlatform.TWITTER.ordinal ||
            platformType == RevealedPlatform.QOOAPP.ordinal ||
            platformType == RevealedPlatform.DEVICE.ordinal
        ) {
            // A missing IS_BACK extra counts as true, which covers quickLogin launches.
            if (intent.getBooleanExtra(IS_BACK, true)) {
                // For a platform launch no fragment was pushed, so the back stack is empty and
                // this finishes the activity. The shared promise is left as it is.
                onBackPressed()
            }
        }
    }

    /**
     * Routes a selector click to the matching login or form, and records which method was chosen.
     * The ids come from the login layouts or from the synthetic views built in onCreate and
     * loginByLoginHistory.
     */
    fun buttonOnClick(v: View) {
        val map = mutableMapOf<String, String>()
        // The recommended method from remote config is logged with every choice; without config it
        // is an empty string.
        map["recommend_login_method"] = AlbeDorBridge.remoteConfig?.recommendLoginPlatform?.platform ?: ""
        when (v.id) {
            R.id.albedor_login_style_selector_facebook -> {
                map["login_method"] = "facebook"
                // Each third-party activity is started by class name through reflection, so this
                // class has no compile-time reference to it. If ClazzUtil.checkClazz rejects the
                // name nothing launches, but the analytics event is still logged.
                if (ClazzUtil.checkClazz("cn.torsavio.albedor.android.activity.AlbeDorLoginByFacebook")) {
                    thirdLoginLauncher.launch(
                        Intent(
                            this,
                            Class.forName(
                                "cn.torsavio.albedor.android.activity.AlbeDorLoginByFacebook",
                            ),
                        ),
                    )
                }
            }

            R.id.albedor_login_style_selector_google -> {
                map["login_method"] = "google"
                if (ClazzUtil.checkClazz("cn.torsavio.albedor.android.activity.AlbeDorLoginByGoogle")) {
                    thirdLoginLauncher.launch(
                        Intent(
                            this,
                            Class.forName(
                                "cn.torsavio.albedor.android.activity.AlbeDorLoginByGoogle",
                            ),
                        ),
                    )
                }
            }
            R.id.albedor_login_style_selector_line -> {
                map["login_method"] = "line"
                if (ClazzUtil.checkClazz("cn.torsavio.albedor.android.activity.AlbeDorLoginByLine")) {
                    thirdLoginLauncher.launch(
                        Intent(
                            this,
                            Class.forName("cn.torsavio.albedor.android.activity.AlbeDorLoginByLine"),
                        ),
                    )
                }
            }
            R.id.albedor_login_style_selector_vk -> {
                map["login_method"] = "vk"
                if (ClazzUtil.checkClazz("cn.torsavio.albedor.android.activity.AlbeDorLoginByVK")) {
                    thirdLoginLauncher.launch(
                        Intent(
                            this,
                            Class.forName("cn.torsavio.albedor.android.activity.AlbeDorLoginByVK"),
                        ),
                    )
                }
            }
            R.id.albedor_login_style_selector_twitter -> {
                map["login_method"] = "twitter"
                if (ClazzUtil.checkClazz("cn.torsavio.albedor.android.activity.AlbeDorLoginByTwitter")) {
                    thirdLoginLauncher.launch(
                        Intent(
                            this,
                            Class.forName("cn.torsavio.albedor.android.activity.AlbeDorLoginByTwitter"),
                        ),
                    )
                }
            }
            R.id.albedor_login_style_selector_qooapp -> {
                map["login_method"] = "qooapp"
                if (ClazzUtil.checkClazz("cn.torsavio.albedor.support.AlbeDorLoginByQooapp")) {
                    thirdLoginLauncher.launch(
                        Intent(
                            this,
                            Class.forName(
                                "cn.torsavio.albedor.support.AlbeDorLoginByQooapp",
                            ),
                        ),
                    )
                }
            }
            R.id.albedor_login_with_email -> {
                map["login_method"] = "email"
                toLoginEmail("")
            }

            R.id.albedor_login_with_phone, R.id.albedor_login_with_phone_layout -> {
                map["login_method"] = "mobile"
                toLoginPhone("", "")
            }

            // Phone registration sets no login_method key, so its event carries only the
            // recommendation.
            R.id.albedor_regist_with_phone -> {
                toRegisterPhone("", "")
            }

            R.id.albedor_quick_play -> {
                map["login_method"] = "quick_play"
                loginByDevice()
            }
        }
        // Logged on every call, including for ids that match no branch.
        GAAnalytics.INSTANCE.logEvent("Dialog_new_account_choose_method", map)
    }

    /**
     * Submits email or phone credentials entered in a form. It hides the keyboard and shows the
     * overlay before the request, and hides the overlay when the request settles.
     */
    fun loginHandler(platformCredentials: PlatformCredentials) {
        isShowLoadingOverlay(true)
        ActivityUtil.hideSoftKeyboard(this)
        AlbeDorBridge.baseAlbeDor?.let { manager ->
            val platform =
                if (platformCredentials is PhoneCodeCredentials || platformCredentials is EmailCodeCredentials) {
                    Platform.VERIFICATION_CODE // 手机验证码登录和邮箱验证码登录
                } else {
                    Platform.PASSWORD // 非验证码登录走密码登录
                }
            val pi = manager.loginForPlatform(platform, platformCredentials)
            pi.then {
                mdebug("${LoginView.TAG} -> loginHandlerResult then $it")
                ToastUtil.showL(
                    R.string.albedor_login_success,
                )
                // A phone-code login whose account still needs a password goes to
                // AlbeDorSetPasswordActivity, and the promise is then resolved in the launcher
                // callback instead of here.
                if (it.shouldSetPassword && platformCredentials is PhoneCodeCredentials) {
                    AlbeDorSetPasswordActivity.startSelf(
                        launcher,
                        this@AlbeDorFragmentLoginActivity,
                        BaseAlbeDor.VerificationCodeType.PHONE_LOGIN,
                        platformCredentials.verificationCode,
                        platformCredentials.phone,
                    )
                } else {
                    if (isThingInitialized()) {
                        if (activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                            activityPromise?.resolve(it)
                        }
                    }
                    finish()
                }
            }
            // Only these four reasons show a toast; any other reason is silent. Unlike
            // loginHandlerResult there is no loginFail, so the form stays open for another
            // attempt.
            pi.otherwise {
                mdebug("${LoginView.TAG} ->loginHandlerResult otherwise $it")
                when (it) {
                    is UserNotExistReason -> {
                        ToastUtil.showL(
                            R.string.albedor_reason_account_unexist,
                        )
                    }

                    is VerificationCodeInvalidReason -> {
                        ToastUtil.showL(
                            R.string.albedor_code_error,
                        )
                    }

                    is CredentialMismatchReason -> {
                        ToastUtil.showL(
                            R.string.albedor_Incorrect_info,
                        )
                    }

                    is BadResponseReason -> {
                        ToastUtil.showL(
                            R.string.albedor_reason_network_error,
                        )
                    }
                }
            }
            // Also clears a history selection made before the email or phone form was opened.
            pi.eventually {
                selectedHistory = null
                isShowLoadingOverlay(false)
                mdebug("${LoginView.TAG} ->eventually")
            }
        }
    }

    /**
     * Goes straight to registration without fetching a new reCAPTCHA token and passes isChallenge
     * as true, so a success logs reg_challenge_success.
     */
    fun registerEmailVerifyCodeHandler(platformCredentials: PlatformCredentials) {
        isShowLoadingOverlay(true)
        ActivityUtil.hideSoftKeyboard(this)
        register(platformCredentials = platformCredentials, true)
    }

    /**
     * Registration first tries to attach a reCAPTCHA token; executeRecaptcha calls register on
     * every path where the client is present or absent, whether the token step succeeds or fails.
     */
    fun registerHandler(platformCredentials: PlatformCredentials) {
        isShowLoadingOverlay(true)
        ActivityUtil.hideSoftKeyboard(this)
        executeRecaptcha(platformCredentials)
    }

    /**
     * Registers through loginForPlatform with Platform.REGISTRATION. Callers show the overlay;
     * only this method's eventually hides it.
     */
    private fun register(
        platformCredentials: PlatformCredentials,
        isChallenge: Boolean = false,
    ) {
        AlbeDorBridge.baseAlbeDor?.let { manager ->
            val pi = manager.loginForPlatform(Platform.REGISTRATION, platformCredentials)
            pi.then {
                mdebug("${LoginView.TAG} -> registerHandler then $it")
                if (isChallenge) {
                    GAAnalytics.INSTANCE.logEvent("reg_challenge_success")
                }
                val message =
                    resources.getString(
                        R.string.albedor_regist_success,
                    )
                ToastUtil.showL(
                    message,
                )
                // An email-code registration that needs a password continues in
                // AlbeDorSetPasswordActivity, and the launcher callback settles the promise.
                if (it.shouldSetPassword && platformCredentials is EmailCodeCredentials) {
                    AlbeDorSetPasswordActivity.startSelf(
                        launcher,
                        this@AlbeDorFragmentLoginActivity,
                        BaseAlbeDor.VerificationCodeType.EMAIL_LOGIN,
                        platformCredentials.verificationCode,
                        platformCredentials.email,
                    )
                } else {
                    if (isThingInitialized()) {
                        if (activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                            activityPromise?.resolve(it)
                        }
                    }
                    finish()
                }
            }
            pi.otherwise {
                mdebug("${LoginView.TAG} ->registerHandler otherwise $it")
                // A reCAPTCHA challenge sends the user to the email verification code screen with
                // the same email and password, but only if a reCAPTCHA client was created.
                if (it is RecaptchaChallengeAccountReason) {
                    // Without a client the code screen is not opened; a retry message is shown and
                    // the current form stays.
                    if (recaptchaClient == null) {
                        val message =
                            resources.getString(
                                R.string.albedor_try_reregist,
                            )
                        ToastUtil.showL(
                            message,
                        )
                        return@otherwise
                    }
                    toRegisterEmailVerifyCode(
                        platformCredentials.email,
                        platformCredentials.password,
                    )
                } else {
                    // Any reason other than the challenge only shows a toast: existing account,
                    // bad code, or a generic retry message.
                    val message =
                        when (it) {
                            is PlayerAlreadyExistReason -> {
                                // 账号已存在
                                resources.getString(
                                    R.string.albedor_direct_login,
                                )
                            }

                            is VerificationCodeInvalidReason -> {
                                // 验证码有误
                                resources.getString(
                                    R.string.albedor_code_error,
                                )
                            }

                            else -> {
                                resources.getString(
                                    R.string.albedor_try_reregist,
                                )
                            }
                        }
                    ToastUtil.showL(
                        message,
                    )
                }
            }
            pi.eventually {
                isShowLoadingOverlay(false)
                mdebug("${LoginView.TAG} ->eventually")
            }
        }
    }

    /**
     * Fetches a reCAPTCHA client for the signup site key from PackageSettings. On failure the
     * status code is logged when the error is an ApiException, and recaptchaClient keeps its
     * previous value.
     */
    private fun initReCaptcha() {
        mwarning("Recaptcha init start... ")

        val siteKey =
            PackageSettings.get(
                "recaptcha_site_key_signup",
            )
        // When the site key setting is empty, no client is fetched, and registration runs without
        // a token.
        if (siteKey.isNotEmpty()) {
            // getClient is a suspend call, so it runs in lifecycleScope, which is cancelled when
            // the activity is destroyed.
            lifecycleScope.launch {
                val application =
                    AlbeDorBridge.application
                // Without an application context the fetch is skipped and only an error is logged.
                if (application == null) {
                    merror("initReCaptcha application is null")
                    return@launch
                }
                Recaptcha
                    .getClient(application, siteKey)
                    .onSuccess {
                        mwarning("Recaptcha init success. ")
                        recaptchaClient = it
                    }.onFailure {
                        if (it is com.google.android.gms.common.api.ApiException) {
                            mwarning(
                                "Recaptcha init failure. " +
                                    "errorCode(${it.status.statusCode}). " +
                                    "${it.message}",
                            )
                        } else {
                            mwarning(
                                "Recaptcha init failure. ${it.message}",
                            )
                        }
                    }
            }
        }
    }

    /**
     * Adds a SIGNUP token and the site key to the credentials before registering. If the client is
     * missing or execute fails, registration still runs without them.
     */
    private fun executeRecaptcha(platformCredentials: PlatformCredentials) {
        if (recaptchaClient == null) {
            mwarning("Recaptcha execute failure. Recaptcha handler is null")
            register(platformCredentials, false)
            return
        }

        lifecycleScope.launch {
            // recaptchaClient is a mutable property, so it is read into a local before use; Kotlin
            // cannot smart-cast a var field.
            val client =
                recaptchaClient ?: return@launch
            client
                .execute(
                    RecaptchaAction.SIGNUP,
                ).onSuccess { token ->
                    mwarning("Recaptcha execute success.")
                    // The site key is read again from PackageSettings so the server gets the key
                    // the token was issued under.
                    platformCredentials.reCaptchaToken = token
                    platformCredentials.recaptchaSiteKey =
                        PackageSettings.get(
                            "recaptcha_site_key_signup",
                        )
                    register(platformCredentials, false)
                }.onFailure {
                    if (it is com.google.android.gms.common.api.ApiException) {
                        mwarning(
                            "Recaptcha execute failure. " +
                                "errorCode(${it.status.statusCode}). " +
                                "${it.message}",
                        )
                    } else {
                        mwarning("Recaptcha execute failure. ${it.message}")
                    }
                    // A failed token request does not block signup; the credentials go out without
                    // a token.
                    register(platformCredentials, false)
                }
        }
    }

    /**
     * Adds the phone registration form, prefilled from the arguments, using the
     * supportFragmentManager of the activity passed in.
     */
    private fun createRegisterPhoneFragment(
        that: AlbeDorFragmentLoginActivity,
        phoneNumber: String,
        countryCode: String,
    ) {
        val fragment = GameKiRegisterPhoneFragment()
        val fragmentManager = that.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val bundle =
            Bundle().apply {
                putString(
                    "phonenumber",
                    phoneNumber,
                )
                putString(
                    "countrycode",
                    countryCode,
                )
            }
        fragment.arguments = bundle
        fragmentTransaction.add(R.id.fragment_content, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }
}
