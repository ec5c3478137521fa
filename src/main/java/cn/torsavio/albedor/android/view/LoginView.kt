/*
 * A LinearLayout that collects email or phone credentials, checks them locally and passes them to
 * AlbeDorBridge.baseAlbeDor to log in, register or connect an account, then reports the outcome to
 * the listeners set on it. A BehaviorType and a PlatformType, read from XML attributes or set
 * through setUIType, decide which input rows updateUI shows and which credential class and call
 * submit builds. The send-code button keeps its SendButtonStatus in its view tag, moving from
 * READY to SENDING to WAIT and back to READY, and sendCode acts only while the tag is READY. The
 * area-code list is shared between getPhoneAreaCode, which refills it, and the adapter of a picker
 * dialog that is built on first use. setAreaCode writes the chosen prefix into the country-code
 * field, and submit and sendCode put that prefix in front of the phone number.
 */
package cn.torsavio.albedor.android.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.torsavio.albedor.BaseAlbeDor
import cn.torsavio.albedor.android.adapter.OnItemClickListener
import cn.torsavio.albedor.android.adapter.PhoneAreaCodeAdapter
import cn.torsavio.albedor.android.utils.ActivityUtil.Companion.hideSoftKeyboard
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.ToastUtil.showL
import cn.torsavio.albedor.entities.EmailCodeCredentials
import cn.torsavio.albedor.entities.EmailPasswordCredentials
import cn.torsavio.albedor.entities.PhoneAreaItem
import cn.torsavio.albedor.entities.PhoneCodeCredentials
import cn.torsavio.albedor.entities.PhonePasswordCredentials
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.PlatformCredentials
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.reasons.CredentialMismatchReason
import cn.torsavio.albedor.reasons.PlayerAlreadyExistReason
import cn.torsavio.albedor.reasons.UserNotExistReason
import cn.torsavio.albedor.reasons.VerificationCodeInvalidReason
import cn.torsavio.albedor.utils.DataValidUtil
import cn.torsavio.albedor.utils.PromiseInterface

import com.google.android.material.textfield.TextInputEditText
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorLoginViewBinding

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginView : LinearLayout {
    /**
     * Area entry matched to the device locale by getPhoneAreaCode. Each later list refresh moves
     * an entry with the same countryCode and code to the front of phoneAreaList. It stays null
     * when no entry matches the locale, or when setPhone has already replaced defaultCountryCode
     * before the first list arrives.
     */
    internal var item: PhoneAreaItem? = null
        private set
    companion object {
        /**
         * Fully qualified class name, used as a prefix in the debug log lines of the three submit
         * handlers.
         */
        val TAG = LoginView::class.java.name
    }

    /**
     * The constant order matters because the constructor maps the behaviorType XML integer to a
     * constant by ordinal. A missing attribute gives 0, which is LOGIN, and a value of 3 or more
     * would throw ArrayIndexOutOfBoundsException.
     */
    enum class BehaviorType {
        LOGIN, BIND, REGISTER
    }

    /**
     * Mapped from the platformType XML integer by ordinal in the same way, with EMAIL_PASSWORD as
     * the default. For REGISTER, updateUI and submit handle only EMAIL_PASSWORD and PHONE_CODE.
     */
    enum class PlatformType {
        EMAIL_PASSWORD, EMAIL_CODE, PHONE_PASSWORD, PHONE_CODE
    }

    /**
     * Stored in the send-code button's tag by updateCodeButton. sendCode goes ahead only when the
     * tag is READY, so both SENDING and WAIT block repeated requests.
     */
    enum class SendButtonStatus {
        READY, SENDING, WAIT
    }

    /**
     * Callback set for one submit. prepare runs synchronously before the request is made, then
     * receives the result, and otherwise receives the failure after any toast has been shown.
     * eventually is forwarded from the promise's own eventually callback.
     */
    interface SubmitListener<T> {
        fun prepare()
        fun then(t: T)
        fun otherwise(throwable: Throwable)
        fun eventually()
    }

    private var behaviorType: BehaviorType = BehaviorType.LOGIN
    private var platformType: PlatformType = PlatformType.EMAIL_PASSWORD
    private var verificationCode:String = ""
    private var loginListener: SubmitListener<Player>? = null
    private var registerListener: SubmitListener<Player>? = null
    private var bindListener: SubmitListener<Player>? = null
    /**
     * Backing list of the shared adapter. getPhoneAreaCode changes its contents only inside
     * Main-dispatcher coroutines and follows each change with notifyDataSetChanged.
     */
    internal val phoneAreaList = mutableListOf<PhoneAreaItem>()
    /**
     * Initialised with the other fields before the constructor body runs, and holds this same list
     * instance, so any change to phoneAreaList shows once the adapter is notified.
     */
    internal val adapter = PhoneAreaCodeAdapter(context,phoneAreaList)

    private var setPasswordListener:SubmitListener<Unit>? = null
    /**
     * Built on the first showDialog call and reused after that.
     */
    private var dialog:Dialog?  = null
    /**
     * The value "+0" means no country prefix has been chosen yet. getPhoneAreaCode picks an entry
     * from the device locale only while this value holds. Both setPhone and the first locale match
     * replace it.
     */
    internal var defaultCountryCode:String = "+0"
    private lateinit var loginViewBinding: AlbedorLoginViewBinding
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflated without a parent and then added, so the binding root becomes this layout's only
        // child view.
        loginViewBinding = AlbedorLoginViewBinding.inflate(LayoutInflater.from(context))
        addView(loginViewBinding.root)
        // Missing attributes give 0, which means LOGIN and EMAIL_PASSWORD. The typed array is
        // recycled once both values have been read.
        context.obtainStyledAttributes(attrs, R.styleable.LoginView).apply {
            setBehaviorType(enumValues<BehaviorType>()[getInt(R.styleable.LoginView_behaviorType, 0)])
            setPlatformType(enumValues<PlatformType>()[getInt(R.styleable.LoginView_platformType, 0)])
            recycle()
        }

        // initUI must run after the attributes are read so that updateUI sees the XML types.
        // getPhoneAreaCode then starts loading the list and the locale preselection, and setting
        // READY arms the send-code tag.
        initUI()
        getPhoneAreaCode()

        updateCodeButton(SendButtonStatus.READY)
    }

    /**
     * Changes the mode after construction. initUI runs updateUI again and registers new click
     * listeners that replace the old ones. Field contents and the send-button state are left as
     * they are.
     */
    fun setUIType(bt: BehaviorType,pt: PlatformType){
        setBehaviorType(bt)
        setPlatformType(pt)
        initUI()
    }
    /**
     * Splits a full international number into its prefix and national part. A plus sign is added
     * when missing so that libphonenumber can parse with a null region. For example, 8613800000000
     * becomes +8613800000000 with country code 86, so the prefix field gets +86 and the phone
     * field gets 13800000000. A parse failure is thrown to the caller as NumberParseException.
     */
    @Throws(NumberParseException::class)
    fun setPhone(name:String){
        var phoneName = name
        if(!phoneName.contains("+")){
            phoneName = "+$phoneName"
        }
        val number = PhoneNumberUtil.getInstance().parse(phoneName, null)
        // Setting this before getPhoneAreaCode runs makes that call skip the locale preselection,
        // so the parsed country is not overridden.
        defaultCountryCode = "+${number.countryCode}"
        setAreaCode(PhoneNumberUtil.getInstance().getRegionCodeForNumber(number) ?: "", defaultCountryCode)
        getPhoneAreaCode()
        // If the text does not start with + followed by the country code, it is kept unchanged.
        val phoneNum = phoneName.removePrefix("+${number.countryCode}")
        loginViewBinding.albedorInputPhone.setText(phoneNum)
    }

    fun setEmail(name:String){
        loginViewBinding.albedorInputEmail.setText(name)
    }

    fun setVerificationCode(verificationCode:String){
        this.verificationCode = verificationCode
    }
    /**
     * Returns the trimmed email text, or an empty string when the field is empty.
     */
    fun getEmail():String{
        return if(loginViewBinding.albedorInputEmail.text.isNullOrEmpty()) "" else loginViewBinding.albedorInputEmail.text?.trim().toString()
    }
    /**
     * first holds the country-code field text and second holds the phone field text. Both are
     * empty when the phone field is empty, even if a prefix is shown.
     */
    fun getPhone():Pair<String,String>{
        return if(loginViewBinding.albedorInputPhone.text.isNullOrEmpty()) Pair("","") else Pair(loginViewBinding.albedorCountryCode.text?.trim().toString(),loginViewBinding.albedorInputPhone.text?.trim().toString())
    }

    fun getVerificationCode():String{
        return if(loginViewBinding.albedorInputCode.text.isNullOrEmpty()) "" else loginViewBinding.albedorInputCode.text?.trim().toString()
    }

    /**
     * Each listener hides the soft keyboard after its action. The cast requires this view's
     * context to be an Activity, otherwise a click throws ClassCastException.
     */
    private fun initUI() {
        updateUI()
        loginViewBinding.albedorSubmit.setOnClickListener {
            submit()
            hideSoftKeyboard(context as Activity)
        }
        loginViewBinding.albedorCodeSendText.setOnClickListener {
            sendCode()
            hideSoftKeyboard(context as Activity)
        }

        loginViewBinding.albedorCountryCodeParent.setOnClickListener {
            showDialog()
            hideSoftKeyboard(context as Activity)
        }
    }

    private fun setBehaviorType(t: BehaviorType){
        behaviorType = t
    }

    private fun setPlatformType(t: PlatformType){
        platformType = t
    }

    /**
     * Changes only visibility, hints, labels and the enabled state, and never clears the inputs. A
     * platform type with no branch leaves the rows as they were set before.
     */
    private fun updateUI() {
        val albedorSubmit = loginViewBinding.albedorSubmit
        val albedorInputEmailParent = loginViewBinding.albedorInputEmailParent
        val albedorInputPasswordParent = loginViewBinding.albedorInputPasswordParent
        val albedorInputPhoneParent = loginViewBinding.albedorInputPhoneParent
        val albedorInputCodeParent = loginViewBinding.albedorInputCodeParent
        val albedorRegisterCheckboxParent = loginViewBinding.albedorRegisterCheckboxParent
        val albedorRegisterPrivacy = loginViewBinding.albedorRegisterPrivacy
        val albedorRegisterCheckbox = loginViewBinding.albedorRegisterCheckbox
        val albedorInputPasswordVerifyParent = loginViewBinding.albedorInputPasswordVerifyParent

        println("setUIType ${behaviorType} ${platformType}")
        when (behaviorType) {
            // For LOGIN the submit label is left as the layout or an earlier mode set it. Only
            // BIND replaces it.
            BehaviorType.LOGIN, BehaviorType.BIND -> {
                albedorSubmit.isEnabled = true
                albedorRegisterCheckboxParent.visibility = View.GONE
                albedorInputPasswordVerifyParent.visibility = View.GONE
                if (behaviorType == BehaviorType.BIND) {
                    albedorSubmit.text = resources.getString(R.string.albedor_connect)
                }
                when (platformType) {
                    PlatformType.EMAIL_PASSWORD -> {
                        albedorInputEmailParent.visibility = View.VISIBLE
                        albedorInputPasswordParent.visibility = View.VISIBLE
                        albedorInputPhoneParent.visibility = View.GONE
                        albedorInputCodeParent.visibility = View.GONE
                    }
                    PlatformType.EMAIL_CODE -> {
                        albedorInputEmailParent.visibility = View.VISIBLE
                        albedorInputPasswordParent.visibility = View.GONE
                        albedorInputPhoneParent.visibility = View.GONE
                        albedorInputCodeParent.visibility = View.VISIBLE
                    }
                    PlatformType.PHONE_PASSWORD -> {
                        albedorInputEmailParent.visibility = View.GONE
                        albedorInputPasswordParent.visibility = View.VISIBLE
                        albedorInputPhoneParent.visibility = View.VISIBLE
                        albedorInputCodeParent.visibility = View.GONE
                    }
                    PlatformType.PHONE_CODE -> {
                        albedorInputEmailParent.visibility = View.GONE
                        albedorInputPasswordParent.visibility = View.GONE
                        albedorInputPhoneParent.visibility = View.VISIBLE
                        albedorInputCodeParent.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }
            BehaviorType.REGISTER -> {
                albedorSubmit.text = resources.getString(R.string.albedor_regist)
                albedorRegisterCheckboxParent.visibility = View.VISIBLE
                val privacyEntity = resources.getString(R.string.albedor_agree_policy)
                albedorRegisterPrivacy.setContent(privacyEntity)
                // Submit starts disabled and then follows the agreement checkbox. Each updateUI
                // call sets this listener again, replacing the earlier one.
                albedorSubmit.isEnabled = false
                albedorRegisterCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
                    albedorSubmit.isEnabled = isChecked
                }
                when (platformType) {
                    PlatformType.EMAIL_PASSWORD -> {
                        albedorInputEmailParent.setHint(resources.getString(R.string.albedor_register_input_email))
                        albedorInputPasswordParent.setHint(resources.getString(R.string.albedor_hint_password))
                        albedorInputEmailParent.visibility = View.VISIBLE
                        albedorInputPasswordParent.visibility = View.VISIBLE
                        albedorInputPhoneParent.visibility = View.GONE
                        albedorInputCodeParent.visibility = View.GONE
                        // The password confirmation row appears only here. submit checks it only
                        // for REGISTER with EMAIL_PASSWORD.
                        albedorInputPasswordVerifyParent.visibility = View.VISIBLE
                    }
                    PlatformType.PHONE_CODE -> {
                        albedorInputEmailParent.visibility = View.GONE
                        albedorInputPasswordParent.visibility = View.GONE
                        albedorInputPhoneParent.visibility = View.VISIBLE
                        albedorInputCodeParent.visibility = View.VISIBLE
                        albedorInputPasswordVerifyParent.visibility = View.GONE
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * The tag is written before the branch. So SENDING, which changes no text, still blocks
     * sendCode.
     */
    internal fun updateCodeButton(status: SendButtonStatus) {
        val albedorCodeSendText = loginViewBinding.albedorCodeSendText
        albedorCodeSendText.tag = status
        when (status) {
            SendButtonStatus.READY -> {
                albedorCodeSendText.setText(resources.getString(R.string.albedor_hint_code))
            }
            SendButtonStatus.WAIT -> {
                // countdown of about 60 seconds before the code can be sent again
                CoroutineScope(Dispatchers.Main).launch {
                    // delayedTime is decremented before each test, so the label runs from 59s down
                    // to 1s, with a one-second delay after each step. At 0 the button is reset to
                    // READY. The loop condition still holds at 0, so one more pass at -1 repeats
                    // the reset and then exits.
                    var delayedTime = 60
                    while (delayedTime >= 0) {
                        if (--delayedTime <= 0) {
                            // This text is replaced at once by the READY label that the next call
                            // sets.
                            albedorCodeSendText.text = Editable.Factory.getInstance().newEditable("111")
                            updateCodeButton(SendButtonStatus.READY)
                        } else {
                            albedorCodeSendText.text = "$delayedTime" + "s"
                            delay(1000)
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Asks the bridge to send a verification code in the two code modes. LOGIN and REGISTER use
     * the *_LOGIN code types and BIND uses the *_CONNECT ones. Password modes build no request.
     */
    private fun sendCode() {
        val albedorCodeSendText = loginViewBinding.albedorCodeSendText
        val albedorCountryCode = loginViewBinding.albedorCountryCode
        var albedorInputPhone = loginViewBinding.albedorInputPhone
        val albedorInputEmail = loginViewBinding.albedorInputEmail
        // Returns here during a send or a countdown, which stops a second code request from being
        // made.
        if (albedorCodeSendText.tag != SendButtonStatus.READY) {
            return
        }
        var promise: PromiseInterface<*>? = null
        if (platformType == PlatformType.PHONE_CODE) {
            // Holds the prefix text followed by the national digits. For example, +86 and
            // 13800000000 give +8613800000000, which is what the bridge receives.
            val countryCode = "${albedorCountryCode.text?.trim()}${albedorInputPhone.text?.trim()}"
            if (TextUtils.isEmpty(albedorInputPhone.text?.trim().toString())) {
                showL(R.string.albedor_phone_empty)
                return
            }
            // isPhone converts the prefix with toInt, so prefix text that is not a plus sign
            // followed by digits throws here. Unlike in submit, the texts are passed untrimmed.
            if (!isPhone(albedorCountryCode.text.toString(), albedorInputPhone.text.toString())) {
                showL(R.string.albedor_toast_invalide_phone)
                return
            }
            if (behaviorType == BehaviorType.LOGIN || behaviorType == BehaviorType.REGISTER) {
                promise = AlbeDorBridge.baseAlbeDor?.sendVerificationCode(null,countryCode, BaseAlbeDor.VerificationCodeType.PHONE_LOGIN)
            } else if (behaviorType == BehaviorType.BIND) {
                promise = AlbeDorBridge.baseAlbeDor?.sendVerificationCode(null,countryCode, BaseAlbeDor.VerificationCodeType.PHONE_CONNECT)
            }
        }
        if (platformType == PlatformType.EMAIL_CODE) {
            // A null field text becomes an empty string, which is then checked by
            // DataValidUtil.checkEmailValid.
            val email = albedorInputEmail.text?.trim()?.toString() ?: ""
            if (!isEmail(email)) {
                showL(R.string.albedor_email_isinvalid)
                return
            }

            if (behaviorType == BehaviorType.LOGIN || behaviorType == BehaviorType.REGISTER) {
                promise = AlbeDorBridge.baseAlbeDor?.sendVerificationCode(email,null, BaseAlbeDor.VerificationCodeType.EMAIL_LOGIN)
            } else if (behaviorType == BehaviorType.BIND) {
                promise = AlbeDorBridge.baseAlbeDor?.sendVerificationCode(email,null, BaseAlbeDor.VerificationCodeType.EMAIL_CONNECT)
            }
        }
        // The tag moves to SENDING before the request settles. The promise's eventually, reached
        // on success or failure, starts the WAIT countdown on the main thread.
        updateCodeButton(SendButtonStatus.SENDING)
        promise?.eventually(){
            CoroutineScope(Dispatchers.Main).launch {
                updateCodeButton(SendButtonStatus.WAIT)
            }
        }
    }

    private fun isEmail(username: String): Boolean {
        return DataValidUtil.checkEmailValid(username)
    }
    /**
     * Strips the plus sign and parses the rest as an integer, so "+86" gives 86. checkNumber runs
     * before toLong, so the national part is converted only after that check passes. The result is
     * libphonenumber's isValidNumber for that country code and national number.
     */
    private fun isPhone(countryCode: String, username: String): Boolean {
        val phoneCode = countryCode.replace("+","").toInt()
        mdebug("isPhone $phoneCode $countryCode $username")
        if (!DataValidUtil.checkNumber(username)) {
            return false
        }
        val phone = Phonenumber.PhoneNumber()
            .setCountryCode(phoneCode)
            .setNationalNumber(username.toLong())
        return PhoneNumberUtil.getInstance().isValidNumber(phone)
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. The order is: the
     * email or phone format, the password length, the presence of a code, and then the REGISTER
     * email confirmation checks. Only after all of these does it build one credential object and
     * pass it to the handler for the current behavior.
     */
    private fun submit() {
        val albedorInputEmail = loginViewBinding.albedorInputEmail
        val albedorInputPhone = loginViewBinding.albedorInputPhone
        val albedorCountryCode = loginViewBinding.albedorCountryCode
        val albedorInputPassword = loginViewBinding.albedorInputPassword
        val albedorInputCode = loginViewBinding.albedorInputCode
        val albedorInputPasswordVerify = loginViewBinding.albedorInputPasswordVerify


        if (platformType == PlatformType.EMAIL_PASSWORD || platformType == PlatformType.EMAIL_CODE) {
            if (TextUtils.isEmpty(albedorInputEmail.text?.trim().toString())) {
                showL(R.string.albedor_hint_account)
                return
            } else {
                if (!isEmail(albedorInputEmail.text?.trim().toString())) {
                    showL(R.string.albedor_toast_invalide_email)
                    return
                }
            }
        }
        if (platformType == PlatformType.PHONE_PASSWORD || platformType == PlatformType.PHONE_CODE) {
            if (TextUtils.isEmpty(albedorInputPhone.text?.trim().toString())) {
                showL(R.string.albedor_phone_empty)
                return
            } else if (!isPhone(albedorCountryCode.text?.trim().toString(), albedorInputPhone.text?.trim().toString())) {
                showL(R.string.albedor_toast_invalide_phone)
                return
            }
        }
        // Length is measured after trimming, and 6 to 20 characters pass. For example, a
        // 5-character password is rejected and a 20-character one is accepted.
        if (platformType == PlatformType.EMAIL_PASSWORD || platformType == PlatformType.PHONE_PASSWORD) {
            if (TextUtils.isEmpty(albedorInputPassword.text?.trim().toString())) {
                showL(R.string.albedor_hint_password)
                return
            }else if(albedorInputPassword.text?.trim().toString().length < 6 ){
                //密碼小於六位
                showL(R.string.albedor_password_error_detail_length)
                return
            } else if(albedorInputPassword.text?.trim().toString().length > 20 ){
                //密碼個數大於20
                showL(R.string.albedor_password_error_detail_length)
                return
            }
        }
        if (platformType == PlatformType.EMAIL_CODE || platformType == PlatformType.PHONE_CODE) {
            if (TextUtils.isEmpty(albedorInputCode.text?.trim().toString())) {
                //驗證碼為空
                showL(R.string.albedor_code_empty)
                return
            }
        }
        //註冊 二次密碼驗證
        if (behaviorType == BehaviorType.REGISTER && platformType == PlatformType.EMAIL_PASSWORD) {
            if(TextUtils.isEmpty(albedorInputPasswordVerify.text?.trim().toString())){
                showL(R.string.albedor_password_confirm)
                return
            }else if(albedorInputPasswordVerify.text?.trim().toString() != albedorInputPassword.text?.trim().toString()){
                showL(R.string.albedor_password_match_failed)
                return
            }else if(!DataValidUtil.checkPasswordValid(albedorInputPassword.text.toString())){
                showL(R.string.albedor_password_format_error)
                return
            }else if(albedorInputPassword.text?.trim().toString().contains(" ")){
                showL(R.string.albedor_password_format_error)
                return
            }
        }
        // Phone credentials carry the prefix and the national number joined together, as in
        // sendCode. Email values and codes are trimmed before use.
        when (behaviorType) {
            BehaviorType.LOGIN -> {
                when (platformType) {
                    PlatformType.EMAIL_PASSWORD -> {
                        loginHandler(EmailPasswordCredentials(albedorInputEmail.text?.trim().toString(), albedorInputPassword.text?.trim().toString()))
                    }
                    PlatformType.EMAIL_CODE -> {
                        loginHandler(EmailCodeCredentials(albedorInputEmail.text?.trim().toString(), albedorInputCode.text?.trim().toString()))
                    }
                    PlatformType.PHONE_PASSWORD -> {
                        loginHandler(PhonePasswordCredentials("${albedorCountryCode.text?.trim()}${albedorInputPhone.text?.trim()}", albedorInputPassword.text?.trim().toString()))
                    }
                    PlatformType.PHONE_CODE -> {
                        loginHandler(PhoneCodeCredentials("${albedorCountryCode.text?.trim()}${albedorInputPhone.text?.trim()}", albedorInputCode.text?.trim().toString()))
                    }
                    else -> {}
                }
            }
            BehaviorType.BIND -> {
                when (platformType) {
                    PlatformType.EMAIL_PASSWORD -> {
                        bindHandler(EmailPasswordCredentials(albedorInputEmail.text?.trim().toString(), albedorInputPassword.text?.trim().toString()))
                    }
                    PlatformType.EMAIL_CODE -> {
                        bindHandler(EmailCodeCredentials(albedorInputEmail.text?.trim().toString(), albedorInputCode.text?.trim().toString()))
                    }
                    PlatformType.PHONE_PASSWORD -> {
                        bindHandler(PhonePasswordCredentials("${albedorCountryCode.text?.trim()}${albedorInputPhone.text?.trim()}", albedorInputPassword.text?.trim().toString()))
                    }
                    PlatformType.PHONE_CODE -> {
                        bindHandler(PhoneCodeCredentials("${albedorCountryCode.text?.trim()}${albedorInputPhone.text?.trim()}", albedorInputCode.text?.trim().toString()))
                    }
                    else -> {}
                }
            }
            // A valid REGISTER submit with EMAIL_CODE or PHONE_PASSWORD reaches no handler, so
            // none of the listeners is called.
            BehaviorType.REGISTER -> {
                when (platformType) {
                    PlatformType.EMAIL_PASSWORD -> {
                        registerHandler(EmailPasswordCredentials(albedorInputEmail.text?.trim().toString(), albedorInputPassword.text?.trim().toString()))
                    }
                    PlatformType.EMAIL_CODE -> {
                        //不存在
                    }
                    PlatformType.PHONE_PASSWORD -> {
                        //不存在
                    }
                    PlatformType.PHONE_CODE -> {
                        registerHandler(PhoneCodeCredentials("${albedorCountryCode.text?.trim()}${albedorInputPhone.text?.trim()}", albedorInputCode.text?.trim().toString()))
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Code credentials log in with Platform.VERIFICATION_CODE and all others with
     * Platform.PASSWORD. The listener's prepare runs before the bridge call is made.
     */
    private fun loginHandler(platformCredentials: PlatformCredentials) {
        loginListener?.prepare()
        var pi:PromiseInterface<Player>?
        if(platformCredentials is EmailCodeCredentials|| platformCredentials is PhoneCodeCredentials){
            pi = AlbeDorBridge.baseAlbeDor?.loginForPlatform(Platform.VERIFICATION_CODE, platformCredentials, null)
        }else{
            pi = AlbeDorBridge.baseAlbeDor?.loginForPlatform(Platform.PASSWORD, platformCredentials, null)
        }
        pi?.then { result ->
                mdebug("$TAG -> loginHandlerResult then $result")
                loginListener?.then(result)
            }
        pi?.otherwise { error ->
                mdebug("$TAG ->loginHandlerResult otherwise $error")
                // Only these three failure reasons get a toast. Any other reason reaches the
                // listener without a message, and the listener's otherwise is called in every
                // case.
                when(error){
                    is UserNotExistReason -> {
                        showL(R.string.albedor_reason_account_unexist)
                    }
                    is VerificationCodeInvalidReason -> {
                        showL(R.string.albedor_code_error)
                    }
                    is CredentialMismatchReason -> {
                        showL(R.string.albedor_Incorrect_info)
                    }
                }
                loginListener?.otherwise(error)
            }
        pi?.eventually {
                mdebug("$TAG ->eventually")
                loginListener?.eventually()
            }
    }

    /**
     * Registration goes through loginForPlatform with Platform.REGISTRATION. Every failure shows
     * one toast: specific text for an existing player or an invalid code, and a general retry
     * message for anything else.
     */
    private fun registerHandler(platformCredentials: PlatformCredentials) {
        registerListener?.prepare()

        val pi = AlbeDorBridge.baseAlbeDor?.loginForPlatform(Platform.REGISTRATION, platformCredentials, null)
        pi?.then { result ->
                mdebug("$TAG -> registerHandler then $result")
                registerListener?.then(result)
            }
        pi?.otherwise { error ->
                mdebug("$TAG ->registerHandler otherwise $error")
                val errorMsg = when(error){
                    is PlayerAlreadyExistReason -> {
                        resources.getString(R.string.albedor_reason_account_existed)
                    }
                    is VerificationCodeInvalidReason -> {
                        resources.getString(R.string.albedor_code_error)
                    }
                    else ->{
                        resources.getString(R.string.albedor_try_reregist)
                    }
                }
                showL(errorMsg)
                registerListener?.otherwise(error)
            }
        pi?.eventually {
                mdebug("$TAG ->eventually")
                registerListener?.eventually()
            }
    }

    /**
     * Connects the credentials through the bridge's connect call, choosing the platform the same
     * way loginHandler does. Each failure shows a toast picked the same way as in registerHandler,
     * but passed as a resource id instead of a string.
     */
    private fun bindHandler(platformCredentials: PlatformCredentials) {
        bindListener?.prepare()
        val pi = AlbeDorBridge.baseAlbeDor?.connect(if (platformCredentials is EmailCodeCredentials || platformCredentials is PhoneCodeCredentials) Platform.VERIFICATION_CODE else Platform.PASSWORD, platformCredentials)
        pi?.then { result ->
                mdebug("$TAG ->bindHandlerResult then $result")
                bindListener?.then(result)
            }
        pi?.otherwise { error ->
                mdebug("$TAG ->bindHandlerResult otherwise $error")
                val errorMsg = when(error){
                    is PlayerAlreadyExistReason -> {
                        R.string.albedor_connect_error_detail_exited
                    }
                    is VerificationCodeInvalidReason ->{
                        R.string.albedor_code_error
                    }
                    else ->{
                        R.string.albedor_connect_failed
                    }
                }
                showL(errorMsg)
                bindListener?.otherwise(error)
            }
        pi?.eventually {
                mdebug("$TAG ->bindHandlerResult eventually")
                bindListener?.eventually()
            }
    }

    /**
     * Each setter replaces one stored listener. submit calls only the listener that matches the
     * current behavior type.
     */
    fun setLoginListener(submitListener: SubmitListener<Player>) {
        loginListener = submitListener
    }

    fun setBindListener(submitListener: SubmitListener<Player>) {
        bindListener = submitListener
    }

    /**
     * Stores the listener that registerHandler notifies.
     */
    fun setRegisterType(submitListener: SubmitListener<Player>) {
        registerListener = submitListener
    }
    /**
     * Fetches the area entries that match filterText. On success, the list refill and the later
     * pin-and-notify step are queued on the main dispatcher in that order, so the pin sees the new
     * contents. Failures are ignored and leave the previous list in place.
     */
    private fun getPhoneAreaCode(filterText:String = ""){
        val phoneAreaCode = AlbeDorBridge.baseAlbeDor?.getPhoneAreaCode(filterText)
        phoneAreaCode?.then {it ->
            CoroutineScope(Dispatchers.Main).launch {
                phoneAreaList.clear()
                phoneAreaList.addAll(it)
            }
            // The locale API depends on the platform level: configuration.locales from API 24
            // onward, and the deprecated single locale before that.
            val locale:Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.resources.configuration.locales[0]
            } else {
                context.resources.configuration.locale
            }
            // Example: with a device country of US and an entry whose countryCode is US and code
            // is 1, defaultCountryCode becomes +1. item is copied from that entry and setAreaCode
            // shows its flag and prefix. The loop stops at the first match, and later calls skip
            // this block.
            if(defaultCountryCode == "+0"){
                // preselect the entry that matches the device's country
                for (areaItem in it) {
                    if(areaItem.countryCode == locale.country){
                        defaultCountryCode = "+${areaItem.code}"
                        item = PhoneAreaItem(areaItem.countryName,areaItem.countryCode,areaItem.code)
                        CoroutineScope(Dispatchers.Main).launch {
                            setAreaCode(locale.country,defaultCountryCode)
                        }
                        break
                    }
                }
            }
            CoroutineScope(Dispatchers.Main).launch {
                // removeAll returns true only if an equal entry was present. So item is put back
                // at index 0 only when the refreshed result contains it, and the list stays
                // without it otherwise.
                item?.let { it1 -> if (phoneAreaList.removeAll { a -> a.countryCode == it1.countryCode && a.code == it1.code }) phoneAreaList.add(0, it1) }
                adapter.notifyDataSetChanged()
            }
        }
        phoneAreaCode?.otherwise {

        }
        phoneAreaCode?.eventually {

        }
    }

    fun setPasswordListener(submitListener: SubmitListener<Unit>) {
        setPasswordListener = submitListener
    }

    /**
     * The dialog, its search watcher and the adapter click handler are built once. Later calls
     * only clear the search text and show the dialog.
     */
    private fun showDialog() {
        if (dialog == null) {
            dialog = Dialog(context)
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog?.setContentView(R.layout.albedor_phonearea)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val phoneAreaCodeEditText = dialog?.findViewById<TextInputEditText>(R.id.albedor_input_phonearea)
            phoneAreaCodeEditText?.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Every edit requests a new filtered list. The responses update the same
                    // shared list and adapter, in whatever order they arrive.
                    getPhoneAreaCode(s.toString())
                }

            })
            adapter.setOnItemClickListener(object :OnItemClickListener<PhoneAreaItem> {
                override fun onItemClick(v: View?, t: PhoneAreaItem) {
                    // Selecting an entry writes its flag and its + prefix, but leaves
                    // defaultCountryCode and item unchanged.
                    setAreaCode(t.countryCode,"+"+t.code)
                    dialog?.dismiss()
                }
            })
            val toolbar = dialog?.findViewById<Toolbar>(R.id.albedor_common_action_toolbar)
            toolbar?.setNavigationOnClickListener {
                dialog?.dismiss()
            }
            toolbar?.title = resources.getString(R.string.albedor_selected_country)
            dialog?.findViewById<TextView>(R.id.albedor_common_head_title_center)?.visibility = View.GONE
            val recyclerView =  dialog?.findViewById<RecyclerView>(R.id.albedor_phonearea_layout)
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = adapter
        }
        // Clearing the search fires the watcher, which requests the list again with an empty
        // filter before the dialog is shown.
        dialog?.findViewById<TextInputEditText>(R.id.albedor_input_phonearea)?.setText("")
        dialog?.show()
    }

    /**
     * Looks up a flag image in the app assets, named after the lowercased country code, so CN
     * loads cn.png. Any failure, such as a missing asset, clears the icon. The code text is set in
     * every case, and it is the prefix that sendCode and submit read.
     */
    fun setAreaCode(countryCode:String,code:String){
        val ossisCountryIcon = loginViewBinding.ossisCountryIcon
        val albedorCountryCode = loginViewBinding.albedorCountryCode
        try{
            // use closes the asset stream after decoding, whether decoding succeeds or throws.
            val bitmap = context.assets.open("${countryCode.lowercase()}.png").use { BitmapFactory.decodeStream(it) }
            ossisCountryIcon.setImageBitmap(bitmap)
        }catch (e:Exception){
            mdebug("get country error $countryCode")
            ossisCountryIcon.setImageBitmap(null)
        }
        albedorCountryCode.setText(code)
    }
}
