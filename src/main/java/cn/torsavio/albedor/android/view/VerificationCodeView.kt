/*
 * Validates a phone number or email address taken from input views supplied by the caller, asks
 * the SDK bridge to send a verification code, and then runs a countdown before another send is
 * allowed. The layout attributes read once in init decide which input is checked and which
 * VerificationCodeType is requested. The send button's tag holds the current SendButtonStatus and
 * is the only guard against repeated sends. updateCodeButton writes that tag, moving it from READY
 * to SENDING on a send, to WAIT when the request settles, and back to READY when the countdown
 * ends. The phone or email branch of sendCode only runs once the matching view has been set
 * through its setter.
 */
package cn.torsavio.albedor.android.view

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import cn.torsavio.albedor.BaseAlbeDor
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.ThemeUtil
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.utils.DataValidUtil
import cn.torsavio.albedor.utils.PromiseInterface
import com.google.android.material.textfield.TextInputEditText
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorVerificationCodeViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VerificationCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Each value is stored as the send button's tag, and sendCode only proceeds when the tag is
     * READY.
     */
    enum class SendButtonStatus {
        // 准备发送，初始状态，可以触发发送动作
        READY,

        // 发送中
        SENDING,

        // 等待重新发送(倒计时过程中)
        WAIT
    }

    enum class PlatformType {
        EMAIL_CODE, PHONE_CODE
    }

    enum class BehaviorType {
        LOGIN, BIND, REGISTER
    }

    /**
     * Set through setEmailView; while it is null, the email branch of sendCode is skipped.
     */
    private var albedorInputEmail: TextInputEditText? = null

    /**
     * Set through setPhoneNumberView; while it is null, the phone branch of sendCode is skipped.
     */
    private var phoneNumberView: PhoneNumberView? = null

    private var behaviorType: BehaviorType =
        BehaviorType.LOGIN

    private var platformType: PlatformType = PlatformType.PHONE_CODE

    fun setPhoneNumberView(phoneView: PhoneNumberView) {
        phoneNumberView = phoneView
    }

    fun setEmailView(emailInput: TextInputEditText) {
        albedorInputEmail = emailInput
    }

    private lateinit var verificationCodeViewBinding: AlbedorVerificationCodeViewBinding

    init {
        verificationCodeViewBinding =
            AlbedorVerificationCodeViewBinding.inflate(LayoutInflater.from(context))
        val subView = verificationCodeViewBinding.root
        ThemeUtil.refreshAllView(subView)
        addView(subView)
        // 从attrs获取自定义属性
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView)
        // The attribute's integer is used directly as an ordinal, so 0 gives LOGIN, 1 gives BIND
        // and 2 gives REGISTER, with 0 used when the attribute is absent.
        behaviorType =
            BehaviorType.values()[typedArray.getInt(R.styleable.VerificationCodeView_behaviorType1, 0)]
        // The same ordinal mapping applies here: 0 gives EMAIL_CODE and 1 gives PHONE_CODE, so a
        // missing attribute replaces the field's PHONE_CODE initializer with EMAIL_CODE.
        platformType =
            PlatformType.values()[typedArray.getInt(R.styleable.VerificationCodeView_platformType1, 0)]
        typedArray.recycle()


        // Puts READY into the tag so that the first tap passes the guard in sendCode.
        updateCodeButton(SendButtonStatus.READY)
        verificationCodeViewBinding.albedorCodeSendText.setOnClickListener {
            GAAnalytics.INSTANCE.logEvent("Dialog_get_verification_code")
            sendCode()
            // Casts the context to Activity, so this view must be inflated with an Activity
            // context.
            ActivityUtil.hideSoftKeyboard(context as Activity)
        }
    }

    private fun sendCode() {
        var sendResult: PromiseInterface<Boolean>? = null
        // 仅在按钮处于 READY 状态时发送
        if (verificationCodeViewBinding.albedorCodeSendText.tag !== SendButtonStatus.READY) {
            return
        }

        // 发送手机验证码
        if (platformType === PlatformType.PHONE_CODE && null != phoneNumberView) {
            var prefix = phoneNumberView!!.countryCode
            val phoneNum = phoneNumberView!!.phoneNumber
            // The country code and number are joined as typed, so "+44" and "7700900123" give
            // "+447700900123".
            val account = prefix + phoneNum
            if (TextUtils.isEmpty(phoneNumberView!!.phoneNumber.trim { it <= ' ' })) {
                //请输入手机号码
                ToastUtil.showL(R.string.albedor_phone_empty)
                return
            }
            if (!isPhone(
                    phoneNumberView!!.countryCode,
                    phoneNumberView!!.phoneNumber
                )
            ) {
                //该手机号码错误
                ToastUtil.showL(R.string.albedor_toast_invalide_phone)
                return
            }
            // LOGIN and REGISTER both request PHONE_LOGIN, and only BIND requests PHONE_CONNECT.
            if (behaviorType === BehaviorType.LOGIN || behaviorType === BehaviorType.REGISTER) {
                // 手机号登录和注册的发送验证码场景
                sendResult = AlbeDorBridge.baseAlbeDor?.sendVerificationCode(
                    null,
                    account,
                    BaseAlbeDor.VerificationCodeType.PHONE_LOGIN
                )
            } else if (behaviorType === BehaviorType.BIND) {
                // 绑定手机
                sendResult = AlbeDorBridge.baseAlbeDor?.sendVerificationCode(
                    null,
                    account,
                    BaseAlbeDor.VerificationCodeType.PHONE_CONNECT
                )
            }
        }
        if (platformType === PlatformType.EMAIL_CODE && null != albedorInputEmail) {
            // 发送邮件的验证场景
            val emailText = if (null == albedorInputEmail!!.text) {
                ""
            } else {
                albedorInputEmail!!.text!!.trim { it <= ' ' }.toString()
            }
            if (TextUtils.isEmpty(emailText)) {
                // 提示用户输入邮箱
                ToastUtil.showL(R.string.albedor_register_input_email)
                return
            }
            if (!DataValidUtil.checkEmailValid(emailText)) {
                // 邮箱格式不对
                ToastUtil.showL(R.string.albedor_email_isinvalid)
                return
            }
            if (behaviorType === BehaviorType.LOGIN || behaviorType === BehaviorType.REGISTER) {
                // 邮箱登录
                sendResult = AlbeDorBridge.baseAlbeDor?.sendVerificationCode(
                    emailText,
                    null,
                    BaseAlbeDor.VerificationCodeType.EMAIL_LOGIN
                )
            } else if (behaviorType === BehaviorType.BIND) {
                sendResult = AlbeDorBridge.baseAlbeDor?.sendVerificationCode(
                    emailText,
                    null,
                    BaseAlbeDor.VerificationCodeType.EMAIL_CONNECT
                )
            }
        }

        // Reached only after the active branch's checks have passed, because each failed check
        // returns earlier.
        updateCodeButton(SendButtonStatus.SENDING)

        // 发送请求已发出时，等待其结束
        if (sendResult != null) {
            sendResult.eventually {
                // 更新验证码的界面状态
                CoroutineScope(Dispatchers.Main).launch { updateCodeButton(SendButtonStatus.WAIT) }
            }
        }
    }

    val verificationCode: String
        get() {
        // Returns the raw field text without trimming, which is an empty string when nothing has
        // been entered.
        return verificationCodeViewBinding.albedorInputCode.text.toString()
    }

    internal fun updateCodeButton(status: SendButtonStatus) {
        val button = verificationCodeViewBinding.albedorCodeSendText
        // The tag is written before the text so that sendCode's guard sees the new status at once;
        // SENDING only changes the tag and leaves the label unchanged.
        button.tag = status
        when (status) {
            SendButtonStatus.READY -> {
                button.text = resources.getString(R.string.albedor_send_code)
            }

            SendButtonStatus.WAIT -> {
                // 60秒的倒计时过程
                CoroutineScope(Dispatchers.Main).launch {
                    // The counter is decremented before it is shown, so the labels run from 59s
                    // down to 1s, one each second, and when it reaches 0 the button is reset to
                    // READY.
                    var seconds = 60
                    while (seconds >= 0) {
                        seconds--
                        if (seconds <= 0) {
                            var newButtonText = Editable.Factory.getInstance().newEditable("111")
                            button.setText(newButtonText)
                            // The recursive call puts READY into the tag and restores the send
                            // label, so the user can request a new code.
                            updateCodeButton(SendButtonStatus.READY)
                        } else {
                            button.text = "${seconds}s"
                            // 睡眠一秒钟
                            delay(1000)
                        }
                    }
                }
            }

            else -> {}
        }
    }


    /**
     * Fetched on the first call to isPhone and reused for every later call.
     */
    private val phoneUtil: PhoneNumberUtil by lazy {
        PhoneNumberUtil.getInstance()
    }


    private fun isPhone(countryCode: String, username: String): Boolean {
        var username = username
        var prefix = countryCode
        // Stripping "+" lets "+86" parse as 86; any other non-digit character left in the prefix
        // makes parseInt throw NumberFormatException.
        prefix = prefix.replace("+", "")
        val countryCodeInt = Integer.parseInt(prefix)
        mdebug("isPhone $countryCodeInt $countryCode $username")

        //是数字，并且是国际电话号码
        if (!DataValidUtil.checkNumber(username)) return false
        // The national number is converted to Long only after the digit check, and isValidNumber
        // then checks it against libphonenumber's metadata for that country code.
        val phoneNumber =
            Phonenumber.PhoneNumber().setCountryCode(countryCodeInt).setNationalNumber(username.toLong())

        return phoneUtil.isValidNumber(phoneNumber)
    }
}
