/*
 * Renders a login form whose visible inputs depend on a behavior (login, bind, register) and a
 * platform (email or phone, with a password or a code). On submit it validates the input and sends
 * credentials to AlbeDorBridge.albeDorCore. The constructor inflates the binding, reads both
 * choices from XML attributes, wires the click handlers, starts loading phone areas and marks the
 * send-code button READY. Each request returns a promise whose then/otherwise/eventually callbacks
 * show toasts and forward results to the matching SubmitListener. The button's tag holds its
 * SendButtonStatus, and phoneAreaList is shared between the area loader and the country picker
 * dialog.
 */
package com.welviza.albedor.android.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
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

import com.welviza.albedor.AlbeDorCore
import com.welviza.albedor.R
import com.welviza.albedor.android.adapter.OnItemClickListener
import com.welviza.albedor.android.adapter.PhoneAreaCodeAdapter
import com.welviza.albedor.android.utils.ActivityUtil
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.android.utils.ToastUtil
import com.welviza.albedor.databinding.AlbedorLoginViewBinding
import com.welviza.albedor.entities.EmailCodeCredentials
import com.welviza.albedor.entities.EmailPasswordCredentials
import com.welviza.albedor.entities.PhoneAreaItem
import com.welviza.albedor.entities.PhoneCodeCredentials
import com.welviza.albedor.entities.PhonePasswordCredentials
import com.welviza.albedor.entities.Platform
import com.welviza.albedor.entities.PlatformCredentials
import com.welviza.albedor.entities.Player
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.reasons.CredentialMismatchReason
import com.welviza.albedor.reasons.PlayerAlreadyExistReason
import com.welviza.albedor.reasons.UserNotExistReason
import com.welviza.albedor.reasons.VerificationCodeInvalidReason
import com.welviza.albedor.utils.DataValidUtil
import com.welviza.albedor.utils.PromiseInterface
import com.google.android.material.textfield.TextInputEditText
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A LinearLayout whose only child is the inflated binding root, so all visible content comes from
 * AlbedorLoginViewBinding.
 */
class LoginView : LinearLayout {

    companion object {

        /**
         * The fully qualified class name, put in front of the debug messages logged from the
         * promise callbacks.
         */
        val TAG = LoginView::class.java.name
    }

    /**
     * Callbacks for one submit request. The handlers call prepare synchronously before the request
     * is issued, then register then, otherwise and eventually on the returned promise.
     */
    interface SubmitListener<T> {
        fun prepare()
        fun otherwise(throwable: Throwable)
        fun then(t: T)
        fun eventually()
    }

    /**
     * Chooses which server action submit performs and which inputs updateUI shows. The constructor
     * maps the integer XML attribute to values()[index], so reordering entries changes what
     * existing layouts select, and an index past the end throws.
     */
    enum class BehaviorType {
        LOGIN,
        BIND,
        REGISTER,
    }

    /**
     * The same ordinal rule applies to the platformType attribute. The default index 0 selects
     * EMAIL_PASSWORD.
     */
    enum class PlatformType {
        EMAIL_PASSWORD,
        EMAIL_CODE,
        PHONE_PASSWORD,
        PHONE_CODE
    }

    /**
     * Stored as the send-code button's tag. sendCode proceeds only while the tag equals READY, so
     * SENDING and WAIT block repeated code requests.
     */
    enum class SendButtonStatus {
        READY,
        SENDING,
        WAIT
    }

    private var behaviorType = BehaviorType.LOGIN
    private var platformType = PlatformType.EMAIL_PASSWORD
    private var verificationCode = ""
    /**
     * Listeners stay null until their setters are called. Every handler calls them with ?., so a
     * missing listener is skipped and the toasts still appear.
     */
    private var loginListener: SubmitListener<Player>? = null
    private var bindListener: SubmitListener<Player>? = null
    private var registerListener: SubmitListener<Player>? = null
    private var setPasswordListener: SubmitListener<Unit>? = null
    /**
     * Assigned first in the constructor body, and every other method dereferences it, so nothing
     * may run against the view before inflation.
     */
    private lateinit var loginViewBinding: AlbedorLoginViewBinding
    /**
     * Filled in place by getPhoneAreaCode (clear, then addAll) rather than reassigned, so this
     * instance remains the one handed to the adapter below.
     */
    var phoneAreaList: MutableList<PhoneAreaItem> = mutableListOf()
    /**
     * Property initializers run after the super call and before the constructor body, so context
     * is already available here.
     */
    val adapter = PhoneAreaCodeAdapter(context, phoneAreaList)
    /**
     * The value "+0" means that no default country has been chosen yet. setPhone overwrites it
     * with a parsed code, and getPhoneAreaCode applies the device locale's country only while it
     * still equals "+0".
     */
    var defaultCountryCode: String = "+0"
    /**
     * Set together with defaultCountryCode when the locale's country is found in the loaded area
     * list.
     */
    var item: PhoneAreaItem? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        // Inflates without a parent and then adds the root as a child, so the layout's root params
        // are not applied against this view.
        loginViewBinding = AlbedorLoginViewBinding.inflate(LayoutInflater.from(context))
        addView(loginViewBinding.root)
        // Both attributes default to 0 when absent. The typed array must be recycled once the two
        // integers are read.
        val style = context.obtainStyledAttributes(attrs, R.styleable.LoginView)
        behaviorType = BehaviorType.values()[style.getInt(R.styleable.LoginView_behaviorType, 0)]
        platformType = PlatformType.values()[style.getInt(R.styleable.LoginView_platformType, 0)]
        style.recycle()

        // Order matters here. initUI needs the binding, the area request completes asynchronously,
        // and setting READY gives the button a tag; with no tag, sendCode's check would return
        // before sending anything.
        initUI()
        getPhoneAreaCode()
        updateCodeButton(SendButtonStatus.READY)
    }

    /**
     * Reassigns both modes, then reruns initUI, which refreshes visibilities and re-registers the
     * three click listeners, replacing the earlier ones.
     */
    fun setUIType(bt: BehaviorType, pt: PlatformType) {
        setBehaviorType(bt)
        setPlatformType(pt)
        initUI()
    }

    /**
     * Adds a leading '+' when none is present, because PhoneNumberUtil.parse with a null region
     * accepts only numbers in international form. For example, "15551234567" becomes
     * "+15551234567", with country code 1.
     */
    fun setPhone(name: String){
        var n = name
        if (!n.contains("+")){
            n = "+$n"
        }
        val phone= PhoneNumberUtil.getInstance().parse(n,null)
        // With the example, defaultCountryCode becomes "+1", and the code shown is set to it with
        // the flag of the number's region (none when no region matches). The area list is then
        // refetched, and since the value is no longer "+0" the locale-based default is not applied.
        defaultCountryCode="+"+phone.countryCode
        setAreaCode(PhoneNumberUtil.getInstance().getRegionCodeForNumber(phone) ?: "", defaultCountryCode)
        getPhoneAreaCode()
        // removePrefix strips only an exact leading "+1", leaving "5551234567" as the national
        // part that goes into the phone field. If the prefix does not match, the text is
        // unchanged.
        var page = n.removePrefix("+"+phone.countryCode)
        loginViewBinding.albedorInputPhone.setText(page)
    }

    fun setEmail(name: String){
        loginViewBinding.albedorInputEmail.setText(name)
    }

    fun setVerificationCode(verificationCode:String){
        this.verificationCode=verificationCode
    }

    /**
     * Returns "" for a null or empty field; otherwise returns the text with surrounding whitespace
     * removed.
     */
    fun getEmail():String{
        val email = loginViewBinding.albedorInputEmail.text
        if (email == null || email.length == 0){
            return ""
        }
        return email.trim().toString()
    }

    /**
     * Returns (country code text, national number), both trimmed. If the phone field is empty, it
     * returns ("", "") whatever the country code shows.
     */
    fun getPhone():Pair<String,String>{
        val phone = loginViewBinding.albedorInputPhone
        val code = loginViewBinding.albedorCountryCode
        if (phone.text==null||phone.text!!.length==0){
            return Pair("","")
        }else{
            return Pair(code.text?.trim().toString(),phone.text?.trim().toString())
        }
    }
    /**
     * Returns the trimmed code typed into the input field, or "" when the field is null or empty.
     */
    fun getVerificationCode():String{
        val code = loginViewBinding.albedorInputCode
        if (code.text==null||code.text!!.length==0){
            return ""
        }else{
            return code.text?.trim().toString()
        }
    }

    /**
     * Each click handler runs its action and then hides the soft keyboard. The cast requires the
     * view to be created with an Activity context; any other context throws ClassCastException on
     * the first click.
     */
    private fun initUI() {
        updateUI()
        loginViewBinding.albedorSubmit.setOnClickListener {
            submit()
            ActivityUtil.hideSoftKeyboard(context as Activity)
        }

        loginViewBinding.albedorCodeSendText.setOnClickListener {
            sendCode()
            ActivityUtil.hideSoftKeyboard(context as Activity)
        }

        loginViewBinding.albedorCountryCodeParent.setOnClickListener {
            showDialog()
            ActivityUtil.hideSoftKeyboard(context as Activity)
        }
    }

    private fun setBehaviorType(t: BehaviorType) {
        behaviorType = t
    }

    private fun setPlatformType(t: PlatformType) {
        platformType = t
    }

    /**
     * For LOGIN and BIND, the platform picks one identifier input (email or phone) and one secret
     * input (password or code); BIND differs only in the submit label. REGISTER also shows the
     * agreement row and adjusts hints and the password-confirm field.
     */
    private fun updateUI() {

        val loginSubmit = loginViewBinding.albedorSubmit
        val layoutEmail = loginViewBinding.albedorInputEmailParent
        val layoutPassword = loginViewBinding.albedorInputPasswordParent
        val layoutPhone = loginViewBinding.albedorInputPhoneParent
        val layoutCode = loginViewBinding.albedorInputCodeParent
        val layoutRegister = loginViewBinding.albedorRegisterCheckboxParent
        val cbPrivacy = loginViewBinding.albedorRegisterPrivacy
        val cbCkeckbox = loginViewBinding.albedorRegisterCheckbox
        val passwordVerifyEdit = loginViewBinding.albedorInputPasswordVerifyParent

        println("setUIType $behaviorType $platformType")
        when (behaviorType) {
            BehaviorType.LOGIN, BehaviorType.BIND -> {
                loginSubmit.isEnabled = true
                layoutRegister.visibility = GONE
                passwordVerifyEdit.visibility = GONE
                if (behaviorType == BehaviorType.BIND) {
                    loginSubmit.text = resources.getString(R.string.albedor_connect)
                }
                when (platformType) {
                    PlatformType.EMAIL_PASSWORD -> {
                        layoutEmail.visibility = VISIBLE
                        layoutPassword.visibility = VISIBLE
                        layoutPhone.visibility = GONE
                        layoutCode.visibility = GONE
                    }
                    PlatformType.EMAIL_CODE -> {
                        layoutEmail.visibility = VISIBLE
                        layoutPassword.visibility = GONE
                        layoutPhone.visibility = GONE
                        layoutCode.visibility = VISIBLE
                    }
                    PlatformType.PHONE_PASSWORD -> {
                        layoutEmail.visibility = GONE
                        layoutPassword.visibility = VISIBLE
                        layoutPhone.visibility = VISIBLE
                        layoutCode.visibility = GONE
                    }
                    PlatformType.PHONE_CODE -> {
                        layoutEmail.visibility = GONE
                        layoutPassword.visibility = GONE
                        layoutPhone.visibility = VISIBLE
                        layoutCode.visibility = VISIBLE
                    }
                }
            }
            BehaviorType.REGISTER -> {
                loginSubmit.text = resources.getString(R.string.albedor_regist)
                layoutRegister.visibility = VISIBLE
                var task = resources.getString(R.string.albedor_agree_policy)
                cbPrivacy.setContent(task)

                // Registration cannot be submitted until the agreement checkbox is ticked. The
                // listener mirrors the checked state onto the submit button each time it changes.
                loginSubmit.isEnabled = false
                cbCkeckbox.setOnCheckedChangeListener { buttonView, isChecked ->
                    loginSubmit.isEnabled = isChecked
                }

                when (platformType) {
                    PlatformType.EMAIL_PASSWORD -> {
                        // Replaces the login hints with the registration wording for the email and
                        // password fields.
                        layoutEmail.hint = resources.getString(R.string.albedor_register_input_email)
                        layoutPassword.hint = resources.getString(R.string.albedor_hint_password)
                        layoutEmail.visibility = VISIBLE
                        layoutPassword.visibility = VISIBLE
                        layoutPhone.visibility = GONE
                        layoutCode.visibility = GONE
                        // Only email-password registration asks for the password a second time.
                        // submit compares the two values for that combination.
                        passwordVerifyEdit.visibility = VISIBLE
                    }
                    PlatformType.EMAIL_CODE -> {

                    }
                    PlatformType.PHONE_PASSWORD -> {

                    }
                    PlatformType.PHONE_CODE -> {
                        layoutEmail.visibility = GONE
                        layoutPassword.visibility = GONE
                        layoutPhone.visibility = VISIBLE
                        layoutCode.visibility = VISIBLE
                        passwordVerifyEdit.visibility = GONE
                    }
                }

            }
        }

    }

    /**
     * Writes the tag first, so a sendCode call made right after sees the new status. READY
     * restores the label, SENDING changes only the tag, and WAIT hands the button and this view to
     * waitForCodeReset on the main dispatcher.
     */
    internal fun updateCodeButton(status: SendButtonStatus) {
        val sendCode = loginViewBinding.albedorCodeSendText
        sendCode.tag = status
        when (status) {
            SendButtonStatus.READY -> {
                sendCode.text = resources.getString(R.string.albedor_hint_code)
            }
            SendButtonStatus.SENDING -> {

            }
            SendButtonStatus.WAIT -> {
                CoroutineScope(Dispatchers.Main).launch {
                    waitForCodeReset(sendCode,this@LoginView)

                }

            }
        }
    }

    /**
     * Does nothing unless the tag is READY. For PHONE_CODE it checks that the number is present
     * and valid, then chooses the code type from the behavior. For EMAIL_CODE it checks the
     * address format. It then marks the button SENDING and schedules sendCodeResult for when the
     * request settles.
     */
    private fun sendCode() {

        val sendCode = loginViewBinding.albedorCodeSendText
        val code = loginViewBinding.albedorCountryCode
        val phone = loginViewBinding.albedorInputPhone
        val email = loginViewBinding.albedorInputEmail

        if (sendCode.tag != SendButtonStatus.READY){
            return
        }
        var promisePhone: PromiseInterface? = null
        var promiseEmail: PromiseInterface? = null
        if (platformType == PlatformType.PHONE_CODE) {
            // Joins the country code and the national number without a separator. For example,
            // "+1" and "5551234567" give "+15551234567", the string passed to
            // sendVerificationCode.
            val phoneNumber = "${code.text?.trim()}${phone.text?.trim()}"
            if (TextUtils.isEmpty(phone.text?.trim().toString())) {
                ToastUtil.showL(R.string.albedor_phone_empty)
                return
            }
            if (!isPhone(code.text.toString(), phone.text.toString())) {
                ToastUtil.showL(R.string.albedor_toast_invalide_phone)
                return
            }

            if (behaviorType == BehaviorType.LOGIN || behaviorType == BehaviorType.REGISTER) {
                promisePhone = AlbeDorBridge.albeDorCore?.sendVerificationCode(
                    null, phoneNumber, AlbeDorCore.VerificationCodeType.PHONE_LOGIN
                )
            } else if (behaviorType == BehaviorType.BIND) {
                promisePhone = AlbeDorBridge.albeDorCore?.sendVerificationCode(
                    null, phoneNumber, AlbeDorCore.VerificationCodeType.PHONE_CONNECT
                )
            }
        }
        if (platformType == PlatformType.EMAIL_CODE) {
            val emailAddress = email.text?.trim().toString()
            if (!isEmail(emailAddress)) {
                ToastUtil.showL(R.string.albedor_email_isinvalid)
                return
            }
            // Email codes use the EMAIL_LOGIN type for both login and registration, and
            // EMAIL_CONNECT for binding.
            if (behaviorType == BehaviorType.LOGIN || behaviorType == BehaviorType.REGISTER) {
                promiseEmail = AlbeDorBridge.albeDorCore?.sendVerificationCode(
                    emailAddress, null, AlbeDorCore.VerificationCodeType.EMAIL_LOGIN
                )
            } else if (behaviorType == BehaviorType.BIND) {
                promiseEmail = AlbeDorBridge.albeDorCore?.sendVerificationCode(
                    emailAddress, null, AlbeDorCore.VerificationCodeType.EMAIL_CONNECT
                )
            }
        }

        updateCodeButton(SendButtonStatus.SENDING)
        // platformType holds a single value, so at most one of the two promises is non-null.
        val promise: PromiseInterface? = promisePhone ?: promiseEmail
        // The callback is registered with eventually rather than then, so sendCodeResult is
        // scheduled on the main dispatcher from that callback whatever the request's outcome.
        promise?.apply {
            eventually {
                CoroutineScope(Dispatchers.Main).launch {
                    sendCodeResult(this@LoginView)
                }
            }
        }
    }

    /**
     * Delegates the format rule entirely to DataValidUtil.checkEmailValid.
     */
    private fun isEmail(username: String): Boolean {
        return DataValidUtil.checkEmailValid(username)
    }

    /**
     * Strips '+' and parses the rest as an Int; for example, "+44" gives 44. Text that is empty or
     * not numeric makes toInt throw NumberFormatException.
     */
    private fun isPhone(countryCode: String, username: String): Boolean {
        val cn = countryCode.replace("+", "").toInt()
        mdebug("isPhone $cn $countryCode $username")

        // The digits-only check runs before toLong, so letters in the national number give false
        // instead of an exception.
        if (!DataValidUtil.checkNumber(username)) {
            return false
        }
        // Builds the number from its parts, and libphonenumber's isValidNumber then checks the
        // length and pattern rules for that country code.
        val phoneNumber = Phonenumber.PhoneNumber().setCountryCode(cn)
            .setNationalNumber(username.toLong())
        return PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)
    }


    /**
     * Validation runs in a fixed order: identifier, then password or code, then the registration
     * confirm rules. The first failure shows a toast and returns. Input that passes goes to the
     * login, bind or register handler as credentials matching behaviorType and platformType.
     */
    private fun submit() {

        val email = loginViewBinding.albedorInputEmail
        val phone = loginViewBinding.albedorInputPhone
        val code = loginViewBinding.albedorCountryCode
        val editPassword = loginViewBinding.albedorInputPassword
        val verificationCode = loginViewBinding.albedorInputCode
        val passwordVerify = loginViewBinding.albedorInputPasswordVerify

        if (platformType == PlatformType.EMAIL_PASSWORD || platformType == PlatformType.EMAIL_CODE) {
            // Emptiness is checked before format, so an empty field gets the "enter account" toast
            // rather than the invalid-email one.
            if (TextUtils.isEmpty(email.text?.trim().toString())) {
                ToastUtil.showL(R.string.albedor_hint_account)
                return
            }
            if (!isEmail(email.text?.trim().toString())) {
                ToastUtil.showL(R.string.albedor_toast_invalide_email)
                return
            }
        }

        if (platformType == PlatformType.PHONE_PASSWORD || platformType == PlatformType.PHONE_CODE) {
            if (TextUtils.isEmpty(phone.text?.trim().toString())) {
                ToastUtil.showL(R.string.albedor_phone_empty)
                return
            }
            val countryCode = code.text?.trim().toString()
            if (!isPhone(countryCode,phone.text?.trim().toString())) {
                ToastUtil.showL(R.string.albedor_toast_invalide_phone)
                return
            }
        }

        if (platformType == PlatformType.EMAIL_PASSWORD || platformType == PlatformType.PHONE_PASSWORD) {
            if (TextUtils.isEmpty(editPassword.text?.trim().toString())) {
                ToastUtil.showL(R.string.albedor_hint_password)
                return
            }

            // Length is counted after trimming, so the password must be 6 to 20 characters. For
            // example, "abc12" (5 characters) or a 21-character value both show the length toast.
            if (editPassword.text?.trim().toString().length < 6) {
                ToastUtil.showL(R.string.albedor_password_error_detail_length)
                return
            }
            if (editPassword.text?.trim().toString().length > 20) {
                ToastUtil.showL(R.string.albedor_password_error_detail_length)
                return
            }
        }

        if (platformType == PlatformType.EMAIL_CODE || platformType == PlatformType.PHONE_CODE) {
            if (TextUtils.isEmpty(verificationCode.text?.trim().toString())) {
                ToastUtil.showL(R.string.albedor_code_empty)
                return
            }
        }
        // These extra checks apply only to email-password registration, the one combination that
        // shows the confirm field.
        if (behaviorType == BehaviorType.REGISTER && platformType == PlatformType.EMAIL_PASSWORD) {
            if (TextUtils.isEmpty(passwordVerify.text?.trim().toString())) {
                ToastUtil.showL(R.string.albedor_password_confirm)
                return
            }
            val compare = passwordVerify.text?.trim().toString()
            if (compare != editPassword.text?.trim().toString()) {
                ToastUtil.showL(R.string.albedor_password_match_failed)
                return
            }
            // This check receives the untrimmed password, while the length and match checks above
            // use trimmed text.
            if (!DataValidUtil.checkPasswordValid(editPassword.text.toString())) {
                ToastUtil.showL(R.string.albedor_password_format_error)
                return
            }
            // Because the text is trimmed first, only inner spaces are caught. For example, "ab
            // cdef" is rejected, but a trailing space is not.
            if (editPassword.text?.trim().toString().contains(" ")) {
                ToastUtil.showL(R.string.albedor_password_format_error)
                return
            }
        }

        when (behaviorType) {

            BehaviorType.LOGIN -> {
                when (platformType) {
                    PlatformType.EMAIL_PASSWORD -> {
                        val e = email.text?.trim().toString()
                        val p = editPassword.text?.trim().toString()
                        loginHandler(EmailPasswordCredentials(e, p))
                    }
                    PlatformType.EMAIL_CODE -> {
                        val e = email.text?.trim().toString()
                        val c = verificationCode.text?.trim().toString()
                        loginHandler(EmailCodeCredentials(e, c))
                    }
                    PlatformType.PHONE_PASSWORD -> {
                        // The phone credential is the country code text followed by the national
                        // number, the same "+15551234567" form that sendCode uses.
                        val p = code.text?.trim().toString() + phone.text?.trim().toString()
                        val c = editPassword.text?.trim().toString()
                        loginHandler(PhonePasswordCredentials(p, c))
                    }
                    PlatformType.PHONE_CODE -> {
                        val p = code.text?.trim().toString() + phone.text?.trim().toString()
                        val vc = verificationCode.text?.trim().toString()
                        loginHandler(PhoneCodeCredentials(p, vc))
                    }
                }
            }
            BehaviorType.BIND -> {
                when (platformType) {
                    PlatformType.EMAIL_PASSWORD -> {
                        val e = email.text?.trim().toString()
                        val p = editPassword.text?.trim().toString()
                        bindHandler(EmailPasswordCredentials(e, p))
                    }
                    PlatformType.EMAIL_CODE -> {
                        val e = email.text?.trim().toString()
                        val c = verificationCode.text?.trim().toString()
                        bindHandler(EmailCodeCredentials(e, c))
                    }
                    PlatformType.PHONE_PASSWORD -> {
                        val p = code.text?.trim().toString() + phone.text?.trim().toString()
                        val c = editPassword.text?.trim().toString()
                        bindHandler(PhonePasswordCredentials(p, c))
                    }
                    PlatformType.PHONE_CODE -> {
                        val p = code.text?.trim().toString() + phone.text?.trim().toString()
                        val vc = verificationCode.text?.trim().toString()
                        bindHandler(PhoneCodeCredentials(p, vc))
                    }
                }
            }
            BehaviorType.REGISTER -> {
                when (platformType) {
                    PlatformType.EMAIL_PASSWORD -> {
                        val e = email.text?.trim().toString()
                        val p = editPassword.text?.trim().toString()
                        registerHandler(EmailPasswordCredentials(e, p))
                    }
                    PlatformType.EMAIL_CODE -> {

                    }
                    PlatformType.PHONE_PASSWORD -> {
                    }
                    PlatformType.PHONE_CODE -> {
                        val p = code.text?.trim().toString() + phone.text?.trim().toString()
                        val c = verificationCode.text?.trim().toString()
                        registerHandler(PhoneCodeCredentials(p, c))
                    }
                }
            }
        }
    }

    /**
     * Calls prepare before issuing the request. Code credentials log in through
     * Platform.VERIFICATION_CODE and all others through Platform.PASSWORD, and the same three
     * callbacks are attached in either case.
     */
    private fun loginHandler(platformCredentials: PlatformCredentials) {
        loginListener?.prepare()
        var promise: PromiseInterface? = null
        if (platformCredentials is EmailCodeCredentials || platformCredentials is PhoneCodeCredentials) {
            promise = AlbeDorBridge.albeDorCore?.loginForPlatform(
                Platform.VERIFICATION_CODE, platformCredentials
            )
        } else {
            promise = AlbeDorBridge.albeDorCore?.loginForPlatform(
                Platform.PASSWORD, platformCredentials
            )
        }
        // The result is cast to Player, so a resolved value of any other type throws
        // ClassCastException inside the callback.
        promise?.then { resolver, player ->
            mdebug("$TAG -> loginHandlerResult then $player")
            loginListener?.then(player as Player)
        }
        promise?.otherwise { promiseInterface, error ->
            mdebug("$TAG ->loginHandlerResult otherwise $error")
            // Only the three listed reasons produce a toast. Any other error reaches the listener
            // without a message shown here.
            if (error is UserNotExistReason) {
                ToastUtil.showL(R.string.albedor_reason_account_unexist)
            } else if (error is VerificationCodeInvalidReason) {
                ToastUtil.showL(R.string.albedor_code_error)
            } else if (error is CredentialMismatchReason) {
                ToastUtil.showL(R.string.albedor_Incorrect_info)
            }
            loginListener?.otherwise(error)
        }
        promise?.eventually {
            mdebug("$TAG ->eventually")
            loginListener?.eventually()
        }
    }

    /**
     * Registration goes through loginForPlatform with Platform.REGISTRATION, whichever credential
     * type is passed in.
     */
    private fun registerHandler(platformCredentials: PlatformCredentials) {
        registerListener?.prepare()

        val promise = AlbeDorBridge.albeDorCore?.loginForPlatform(
            Platform.REGISTRATION, platformCredentials
        )
        promise?.then { resolver, player ->
            mdebug("$TAG -> registerHandler then $player")
            registerListener?.then(player as Player)
        }
        promise?.otherwise { promiseInterface, error ->
            mdebug("$TAG ->registerHandler otherwise $error")
            // Starts from the generic "try again" text and replaces it for the two known reasons,
            // so every registration failure shows exactly one toast.
            var errorMsg = resources.getString(R.string.albedor_try_reregist)
            if (error is PlayerAlreadyExistReason) {
                errorMsg = resources.getString(R.string.albedor_reason_account_existed)
            } else if (error is VerificationCodeInvalidReason) {
                errorMsg = resources.getString(R.string.albedor_code_error)
            }
            ToastUtil.showL(errorMsg)
            registerListener?.otherwise(error)
        }
        promise?.eventually {
            mdebug("$TAG ->eventually")
            registerListener?.eventually()
        }
    }

    /**
     * Uses connect with Platform.VERIFICATION_CODE for code credentials and Platform.PASSWORD for
     * the others.
     */
    private fun bindHandler(platformCredentials: PlatformCredentials) {
        bindListener?.prepare()
        val promise = if (platformCredentials is EmailCodeCredentials || platformCredentials is PhoneCodeCredentials) {
            AlbeDorBridge.albeDorCore?.connect(Platform.VERIFICATION_CODE, platformCredentials)
        } else {
            AlbeDorBridge.albeDorCore?.connect(Platform.PASSWORD, platformCredentials)
        }

        promise?.then { resolver, player ->
            mdebug("$TAG ->bindHandlerResult then $player")
            bindListener?.then(player as Player)
        }
        promise?.otherwise { promiseInterface, error ->
            mdebug("$TAG ->bindHandlerResult otherwise $error")
            // Unlike login, any reason not matched here falls through to the generic "connect
            // failed" toast, so each bind failure shows exactly one message.
            if (error is PlayerAlreadyExistReason) {
                ToastUtil.showL(R.string.albedor_connect_error_detail_exited)
            } else if (error is VerificationCodeInvalidReason) {
                ToastUtil.showL(R.string.albedor_code_error)
            } else {
                ToastUtil.showL(R.string.albedor_connect_failed)
            }
            bindListener?.otherwise(error)
        }
        promise?.eventually {
            mdebug("$TAG ->bindHandlerResult eventually")
            bindListener?.eventually()
        }
    }

    fun setLoginListener(submitListener: SubmitListener<Player>) {
        this.loginListener = submitListener
    }

    fun setBindListener(submitListener: SubmitListener<Player>) {
        this.bindListener = submitListener
    }

    /**
     * Stores the listener used by registerHandler.
     */
    fun setRegisterType(submitListener: SubmitListener<Player>) {
        this.registerListener = submitListener
    }
    /**
     * Asks the core for areas matching filterText, where an empty string is passed for the full
     * list. It runs from the constructor, from setPhone and on every search edit in the dialog,
     * and each result replaces phoneAreaList in place.
     */
    private fun getPhoneAreaCode(filterText:String = "") {
        val promise = AlbeDorBridge.albeDorCore?.getPhoneAreaCode(filterText)
        promise?.then { _, areas ->
            CoroutineScope(Dispatchers.Main).launch {
                phoneAreaList.clear()
                phoneAreaList.addAll(areas)
            }
            // 获取用户的默认语言设置
            val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and later the first entry of the configured locale list is used; older
                // versions fall back to the single configuration locale.
                resources.configuration.locales[0]
            } else {
                resources.configuration.locale
            }
            if (defaultCountryCode == "+0"){
                // The locale's region code is compared with countryCode. For example, a "DE"
                // locale matching an area with code 49 sets defaultCountryCode to "+49" and
                // records that area in item.
                val area = areas.find { it.countryCode == locale.country }
                if( area!= null){
                    defaultCountryCode = "+" + area.code
                    item = PhoneAreaItem(area.countryName,area.countryCode,area.code)
                    CoroutineScope(Dispatchers.Main).launch {
                        applyLocaleCountry(this@LoginView, locale)
                    }
                }
            }
            // loadPhoneAreas runs on the main dispatcher after every successful load, including
            // filtered searches.
            CoroutineScope(Dispatchers.Main).launch {
                loadPhoneAreas(this@LoginView)
            }
        }
        promise?.otherwise { promiseInterface, error ->

        }
        promise?.eventually {

        }
    }

    /**
     * Stores the listener given for password setting.
     */
    fun setPasswordListener(submitListener: SubmitListener<Unit>) {
        this.setPasswordListener = submitListener
    }

    /**
     * Created on the first showDialog call and then reused, so its listeners and adapter wiring
     * are set up only once.
     */
    private var dialog: Dialog? = null

    /**
     * On first use it builds a full-screen dialog with no title and a transparent background, a
     * search field, a toolbar and the area list. Later calls only clear the search text and show
     * the dialog again.
     */
    private fun showDialog() {
        if (dialog == null) {
            dialog = Dialog(context)
            // requestFeature must come before setContentView; Android throws if a window feature
            // is requested after content is set.
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog?.setContentView(R.layout.albedor_phonearea)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val searchInput =
                dialog?.findViewById<TextInputEditText>(R.id.albedor_input_phonearea)
            searchInput?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Every edit reloads the area list from the core with the current text as the
                // filter.
                override fun afterTextChanged(s: Editable?) {
                    getPhoneAreaCode(s.toString())
                }
            })
            adapter.setOnItemClickListener(object: OnItemClickListener<PhoneAreaItem> {
                override fun onItemClick(v: View, t: PhoneAreaItem) {
                    // Picking an area shows its flag and "+code", for example "US" with code 1
                    // becomes "+1", and then closes the picker.
                    this@LoginView.setAreaCode(t.countryCode, "+${t.code}")
                    this@LoginView.dialog?.dismiss()
                }

            })
            val toolbar = dialog?.findViewById<Toolbar>(R.id.albedor_common_action_toolbar)
            toolbar?.setNavigationOnClickListener {
                this.dialog?.dismiss()
            }
            toolbar?.title = resources.getString(R.string.albedor_selected_country)
            dialog?.findViewById<TextView>(R.id.albedor_common_head_title_center)?.visibility =
                View.GONE
            val phoneLayout =
                dialog?.findViewById<RecyclerView>(R.id.albedor_phonearea_layout)
            // Uses the same adapter instance that getPhoneAreaCode's list was given when this view
            // was built.
            phoneLayout?.layoutManager = LinearLayoutManager(context)
            phoneLayout?.adapter = adapter
        }

        // Clearing the search field also triggers afterTextChanged, which reloads the unfiltered
        // list each time the dialog opens.
        val input = dialog?.findViewById<TextInputEditText>(R.id.albedor_input_phonearea)
        input?.setText("")
        dialog?.show()
    }

    /**
     * Loads the flag from the assets file named after the lowercased country code, so "US" reads
     * "us.png". Any failure clears the icon, and the code text is set in either case.
     */
    fun setAreaCode(countryCode: String, code: String) {
        val countryIconView = loginViewBinding.ossisCountryIcon
        val countryCodeView = loginViewBinding.albedorCountryCode
        try {
            val assets = context.assets
            val country = countryCode.lowercase()
            val bitmap = assets.open("$country.png").use { BitmapFactory.decodeStream(it) }
            countryIconView.setImageBitmap(bitmap)
        } catch (e: Exception) {
            mdebug("get country error $countryCode")
            countryIconView.setImageBitmap(null)
        }

        countryCodeView.text = code
    }

}
