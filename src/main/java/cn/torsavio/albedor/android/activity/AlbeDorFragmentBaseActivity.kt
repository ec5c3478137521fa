/*
 * Base activity that sets up the window and localized context, applies theming and an optional
 * one-pixel GL probe view on every content change, and offers input checks and a loading dialog to
 * subclasses. initWindow runs before super.onCreate, and attachBaseContext wraps the context
 * before any of that. Each check helper shows a long toast on failure and returns false, so a
 * caller can stop at the first false. The shared dialog and isPageClose flag tie the loading
 * overlay to the activity lifetime: onDestroy dismisses the dialog and blocks any later show
 * request.
 */
package cn.torsavio.albedor.android.activity

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import cn.torsavio.albedor.android.utils.LanguageUtil
import cn.torsavio.albedor.android.utils.RendererUtil
import cn.torsavio.albedor.android.utils.ThemeUtil
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.entities.PasswordLevel
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.utils.DataValidUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.torsavio.sdk.R
import com.tencent.mmkv.MMKV

open class AlbeDorFragmentBaseActivity : FragmentActivity() {
    /**
     * Created lazily on the first show and reused after that; null until then.
     */
    private var dialog: Dialog? = null
    /**
     * Set only in onDestroy; once true, isShowLoadingOverlay ignores every request.
     */
    private var isPageClose = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the fullscreen flags and cutout mode are on the window
        // before any content is laid out.
        initWindow()
        super.onCreate(savedInstanceState)
    }

    override fun attachBaseContext(newBase: Context?) {
        // A null base is passed straight to super with no language or theme wrapping.
        newBase ?: let {
            super.attachBaseContext(newBase)
            return
        }
        val context = LanguageUtil.attachBaseContext(newBase)
        val configuration = context.resources.configuration
        // The wrapper pins whatever override configuration is applied later to the configuration
        // captured from the localized context, so a later override cannot replace it.
        super.attachBaseContext(object :
            ContextThemeWrapper(context, R.style.Theme_AppCompat_Empty) {
            override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
                // setTo copies every field of the captured configuration into the incoming one; a
                // null override is passed on unchanged.
                overrideConfiguration?.setTo(configuration)
                super.applyOverrideConfiguration(overrideConfiguration)
            }
        })
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        val viewGroup = findViewById<ViewGroup>(android.R.id.content)
        //ThemeUtil动态设置主题
        ThemeUtil.refreshAllView(viewGroup)

        // A missing value and a blank one are treated the same, so the probe view is added only
        // while no GPU type is stored under "gpu_type".
        val gpu = MMKV.defaultMMKV().decodeString("gpu_type", "")
        if ((gpu ?: "").isBlank()) {
            val glSurfaceView = GLSurfaceView(this)
            glSurfaceView.setEGLContextClientVersion(1)
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0)
            glSurfaceView.setRenderer(RendererUtil())
            // A 1 by 1 size keeps the GL view almost invisible while it still gets a surface and a
            // renderer.
            val layoutParams = WindowManager.LayoutParams().also {
                it.width = 1
                it.height = 1
            }
            // The removal runnable detaches the view from whatever parent it has when it runs; if
            // it has no parent yet, nothing is removed.
            glSurfaceView.postDelayed(
                {
                    (glSurfaceView.parent as? ViewGroup)?.removeView(glSurfaceView)
                },
                0,
            )
            runOnUiThread {
                this@AlbeDorFragmentBaseActivity.addContentView(glSurfaceView, layoutParams)
            }
        }
    }


    /**
     * Same theming and GL probe steps as the layout-resource overload, for callers that pass a
     * View.
     */
    override fun setContentView(view: View?) {
        super.setContentView(view)
        val viewGroup = findViewById<ViewGroup>(android.R.id.content)
        //ThemeUtil动态设置主题
        ThemeUtil.refreshAllView(viewGroup)

        val gpu = MMKV.defaultMMKV().decodeString("gpu_type", "")
        if ((gpu ?: "").isBlank()) {
            val glSurfaceView = GLSurfaceView(this)
            glSurfaceView.setEGLContextClientVersion(1)
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0)
            glSurfaceView.setRenderer(RendererUtil())
            val layoutParams = WindowManager.LayoutParams().also {
                it.width = 1
                it.height = 1
            }
            glSurfaceView.postDelayed(
                {
                    (glSurfaceView.parent as? ViewGroup)?.removeView(glSurfaceView)
                },
                0,
            )
            runOnUiThread {
                this@AlbeDorFragmentBaseActivity.addContentView(glSurfaceView, layoutParams)
            }
        }
    }

    /**
     * 检测邮箱格式
     */
    fun checkEmail(inputEmail: String): Boolean {
        // Blank or whitespace-only input fails with the same toast as a malformed address; the
        // trimmed text is what gets validated.
        if (TextUtils.isEmpty(inputEmail.trim())) {
            ToastUtil.showL(R.string.albedor_toast_invalide_email)
            return false
        } else if (!DataValidUtil.checkEmailValid(inputEmail.trim())) {
            ToastUtil.showL(R.string.albedor_toast_invalide_email)
            return false
        }
        return true
    }

    /**
     * 检测密码
     */
    fun checkPassword(inputPassword: String, passwordLevel: PasswordLevel = PasswordLevel.LOW): Boolean {
        if (TextUtils.isEmpty(inputPassword.trim())) {
            ToastUtil.showL(R.string.albedor_hint_password)
            return false
        } else {
            // LOW needs 6 to 20 trimmed characters, while any other level needs 8 to 20. For
            // example, "abc12" fails LOW on length, and "abcdef12" passes the length step at any
            // level.
            if (passwordLevel == PasswordLevel.LOW) {
                if (inputPassword.trim().length < 6 || inputPassword.trim().length > 20) {
                    ToastUtil.showL(R.string.albedor_password_error_detail_length)
                    return false
                }
                // The validity check receives the untrimmed text, but the space check uses the
                // trimmed text, so only inner spaces fail here.
                if (!DataValidUtil.checkPasswordValid(inputPassword) ||
                    inputPassword.trim().contains(" ")) {
                    ToastUtil.showL(R.string.albedor_password_format_error)
                    return false
                }
            } else {
                // Every failure at the higher level shows the same toast, whether it comes from
                // length, format or spaces.
                if (inputPassword.trim().length < 8 ||
                    inputPassword.trim().length > 20 ||
                    !DataValidUtil.checkPasswordValid(inputPassword, passwordLevel) ||
                    inputPassword.trim().contains(" ")) {
                    ToastUtil.showL(R.string.albedor_password_error_detail_length_high)
                    return false
                }
            }
        }
        return true
    }

    /**
     * 检测手机号
     */
    fun checkPhone(inputPhone: String, countryCode: String): Boolean {
        if (TextUtils.isEmpty(inputPhone.trim())) {
            ToastUtil.showL(R.string.albedor_phone_empty)
            return false
        } else if (!isPhone(countryCode.trim(), inputPhone.trim())) {
            ToastUtil.showL(R.string.albedor_toast_invalide_phone)
            return false
        }
        return true
    }

    /**
     * 检测验证码
     */
    fun checkCode(code: String): Boolean {
        // The code is not trimmed, so a code of only spaces passes this check.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showL(R.string.albedor_code_empty)
            return false
        }
        return true
    }

    private fun isPhone(countryCode: String, username: String): Boolean {
        // Strips the plus sign before parsing, so "+86" becomes 86; a code with other non-digit
        // characters makes toInt throw.
        val code: Int = countryCode.replace("+", "").toInt()
        mdebug("isPhone $code $countryCode $username")
        // Non-numeric input is rejected before toLong is reached.
        if (!DataValidUtil.checkNumber(username)) {
            return false
        }
        val phoneNumber = Phonenumber.PhoneNumber()
        // The whole trimmed input is used as the national number, and libphonenumber checks it
        // against the numbering rules for that country code.
        phoneNumber.setCountryCode(code).setNationalNumber(username.toLong())
        return PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)
    }

    private fun initWindow() {
        // 系统栏显示变化时重新进入沉浸式全屏
        window.decorView.setOnSystemUiVisibilityChangeListener {
            // Whenever the system bars change visibility, the immersive sticky fullscreen flags
            // are set again, so bars that were shown get hidden again.
            val uiFlag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            window.decorView.systemUiVisibility = uiFlag
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 全屏
            val uiOptions: Int =
                (
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = uiOptions
        }
        val lp = window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //设置屏幕窗口模式（刘海屏）
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.setAttributes(lp)
    }

    override fun onDestroy() {
        // The dialog is dismissed while the window still exists, and the flag is set before super
        // so later overlay calls are ignored.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        isPageClose = true
        super.onDestroy()
    }

    /**
     * 显示或隐藏加载框，页面关闭后不再处理
     */
    fun isShowLoadingOverlay(isShow: Boolean) {
        if (isPageClose) return
        if (isShow) {
            showLoadingOverlay()
        } else {
            hideLoadingOverlay()
        }
    }

    private fun showLoadingOverlay() {
        if (dialog == null) {
            // Only one dialog is ever created and is reused after that; its content is a plain
            // ProgressBar.
            dialog = Dialog(this, R.style.progress_dialog).apply {
                setContentView(
                    ProgressBar(this@AlbeDorFragmentBaseActivity),
                )
            }
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
            // Returning true for the back key consumes it, so together with the non-cancelable
            // settings the dialog closes only through hideLoadingOverlay or onDestroy.
            dialog?.setOnKeyListener { _: DialogInterface?, keyCode: Int, _: KeyEvent? ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
        // A repeat show while it is already visible does nothing.
        if (true == dialog?.isShowing) return
        if (!isPageClose) dialog?.show()
    }

    private fun hideLoadingOverlay() {
        // Calling hide before any show, or while the dialog is hidden, does nothing.
        if (true == dialog?.isShowing) {
            dialog?.dismiss()
        }
    }
}
