/*
 * Base activity for the kit's screens. It wraps the base context for language and theme at attach
 * time and sets full-screen immersive window flags before `super.onCreate`. After each
 * `setContentView` it refreshes theming and, while no GPU type is stored, briefly adds a 1x1
 * GLSurfaceView driven by `RendererUtil`. Subclasses get form validators that toast the first
 * failing rule and return false. They also get a loading overlay whose dialog is created lazily,
 * reused, and blocked once `onDestroy` has run.
 */
package com.welviza.albedor.android.activity

import android.app.Dialog
import android.content.Context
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
import com.welviza.albedor.R
import com.welviza.albedor.android.utils.LanguageUtil
import com.welviza.albedor.android.utils.RendererUtil
import com.welviza.albedor.android.utils.ThemeUtil
import com.welviza.albedor.android.utils.ToastUtil
import com.welviza.albedor.entities.PasswordLevel
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.utils.DataValidUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.tencent.mmkv.MMKV

/**
 * 方便做统一处理
 */
open class AlbeDorFragmentBaseActivity : FragmentActivity() {

    /**
     * Lazily created by `showLoadingOverlay`, reused across show and hide calls, and dismissed in
     * `onDestroy`.
     */
    private var dialog: Dialog? = null
    /**
     * Set in `onDestroy`. After that, `isShowLoadingOverlay` does nothing, so late callbacks
     * cannot show the overlay on a destroyed activity.
     */
    private var isPageClose: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags and cutout mode are applied before `super.onCreate`, ahead of any content
        // view.
        this.initWindow()
        super.onCreate(savedInstanceState)
    }

    override fun attachBaseContext(newBase: Context?) {
        if (newBase == null) {
            super.attachBaseContext(null)
            return
        }
        val context = LanguageUtil.attachBaseContext(newBase)
        // Captured from the language-adjusted context so the override below can reuse it.
        val configuration = context.resources.configuration
        val theme = R.style.Theme_AppCompat_Empty
        // Keep the language-adjusted configuration when AppCompat applies its override
        val wrappedContext = object : ContextThemeWrapper(context, theme) {
            override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
                if (overrideConfiguration != null) {
                    // `setTo` copies every field, so whatever configuration AppCompat passes in is
                    // replaced wholesale by the captured one.
                    overrideConfiguration.setTo(configuration)
                }
                super.applyOverrideConfiguration(overrideConfiguration)
            }
        }
        super.attachBaseContext(wrappedContext)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        ThemeUtil.refreshAllView(findViewById<ViewGroup>(android.R.id.content))
        // The probe runs only while "gpu_type" in the default MMKV store is blank, and a missing
        // key reads as the "" default. Once a value is stored, no GL view is created.
        if (MMKV.defaultMMKV().decodeString("gpu_type", "").isNullOrBlank()) {
            val glSurfaceView = GLSurfaceView(this).apply {
                // GLES 1 context with 8 bits each for red, green, blue and alpha, and no depth or
                // stencil buffer.
                setEGLContextClientVersion(1)
                setEGLConfigChooser(8, 8, 8, 8, 0, 0)
                setRenderer(RendererUtil())
            }
            // 1x1 layout params keep the probe view to a single pixel.
            val dummyView = WindowManager.LayoutParams().apply {
                width = 1
                height = 1
            }
            // The removal is posted rather than run now. Because this method runs on the UI
            // thread, `runOnUiThread` adds the view right away and the posted removal runs
            // afterwards.
            glSurfaceView.postDelayed({
                (glSurfaceView.parent as? ViewGroup)?.removeView(glSurfaceView)
            }, 0)
            runOnUiThread {
                addContentView(glSurfaceView, dummyView)
            }
        }
    }

    /**
     * Same steps as the layout-ID overload, for a view instance.
     */
    override fun setContentView(view: View?) {
        super.setContentView(view)
        ThemeUtil.refreshAllView(findViewById<ViewGroup>(android.R.id.content))
        if (MMKV.defaultMMKV().decodeString("gpu_type", "").isNullOrBlank()) {
            val glSurfaceView = GLSurfaceView(this).apply {
                setEGLContextClientVersion(1)
                setEGLConfigChooser(8, 8, 8, 8, 0, 0)
                setRenderer(RendererUtil())
            }
            val dummyView = WindowManager.LayoutParams().apply {
                width = 1
                height = 1
            }
            glSurfaceView.postDelayed({
                (glSurfaceView.parent as? ViewGroup)?.removeView(glSurfaceView)
            }, 0)
            runOnUiThread {
                addContentView(glSurfaceView, dummyView)
            }
        }
    }

    /**
     * 验证邮箱
     */
    fun checkEmail(inputEmail: String): Boolean {
        // An empty value and a bad format give the same toast; both checks use the trimmed text.
        if (TextUtils.isEmpty(inputEmail.trim())) {
            ToastUtil.showL(R.string.albedor_toast_invalide_email)
            return false
        }
        if (!DataValidUtil.checkEmailValid(inputEmail.trim())) {
            ToastUtil.showL(R.string.albedor_toast_invalide_email)
            return false
        }
        return true
    }

    /**
     * 验证密码
     */
    fun checkPassword(inputPassword: String, passwordLevel: PasswordLevel = PasswordLevel.LOW): Boolean {
        if (TextUtils.isEmpty(inputPassword.trim())) {
            ToastUtil.showL(R.string.albedor_hint_password)
            return false
        }
        if (passwordLevel == PasswordLevel.LOW) {
            // Length counts the trimmed text; for example, "  abc12  " trims to 5 characters and
            // fails the LOW minimum of 6.
            if (inputPassword.trim().length < 6 || inputPassword.trim().length > 20) {
                ToastUtil.showL(R.string.albedor_password_error_detail_length)
                return false
            }
            // The format check gets the untrimmed input, while the space check uses the trimmed
            // text, so any inner space fails.
            if (!DataValidUtil.checkPasswordValid(inputPassword) || inputPassword.trim().contains(" ")) {
                ToastUtil.showL(R.string.albedor_password_format_error)
                return false
            }
        } else {
            // Every level other than LOW needs 8 to 20 characters, and both length and format
            // failures show the same high-level message.
            if (inputPassword.trim().length < 8 || inputPassword.trim().length > 20) {
                ToastUtil.showL(R.string.albedor_password_error_detail_length_high)
                return false
            }
            if (!DataValidUtil.checkPasswordValid(inputPassword, passwordLevel) || inputPassword.trim().contains(" ")) {
                ToastUtil.showL(R.string.albedor_password_error_detail_length_high)
                return false
            }
        }
        return true
    }

    /**
     * 验证手机号
     */
    fun checkPhone(inputPhone: String, countryCode: String): Boolean {
        if (TextUtils.isEmpty(inputPhone.trim())) {
            ToastUtil.showL(R.string.albedor_phone_empty)
            return false
        }
        // Both the country code and the number are trimmed before `isPhone`.
        if (!isPhone(countryCode.trim(), inputPhone.trim())) {
            ToastUtil.showL(R.string.albedor_toast_invalide_phone)
            return false
        }
        return true
    }

    /**
     * 验证code
     */
    fun checkCode(code: String): Boolean {
        // No trim here, so a whitespace-only code passes.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showL(R.string.albedor_code_empty)
            return false
        }
        return true
    }

    private fun isPhone(countryCode: String, username: String): Boolean {
        // Drops "+" before parsing, so "+44" becomes 44.
        val codeInt = countryCode.replace("+", "").toIntOrNull() ?: return false
        mdebug("isPhone $codeInt $countryCode $username")
        // Non-numeric input is rejected before building the number. A `toLong` overflow or a
        // library exception is caught below and gives false.
        if (!DataValidUtil.checkNumber(username)) {
            return false
        }
        try {
            val phoneNumber = Phonenumber.PhoneNumber().setCountryCode(codeInt)
                .setNationalNumber(username.toLong())
            val phoneUtil = PhoneNumberUtil.getInstance()
            return phoneUtil.isValidNumber(phoneNumber)
        } catch (e: Exception) {
            mdebug("isPhone error $e")
            return false
        }
    }

    private fun initWindow() {
        // Whenever system UI visibility changes, for example when a swipe reveals the bars, this
        // reapplies sticky immersive full-screen flags with navigation hidden.
        this.window.decorView.setOnSystemUiVisibilityChangeListener {
            this.window.decorView.systemUiVisibility =
                ((View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                        )
        }
        // Initial flags cover full screen only; hiding the navigation bar comes from the listener
        // above.
        this.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        val attr = this.window.attributes
        // Short-edge cutout mode exists only from API 28, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        this.window.attributes = attr
    }

    override fun onDestroy() {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
        isPageClose = true
        super.onDestroy()
    }

    /**
     * Single entry point for the overlay: true shows it, false hides it, and both are ignored
     * after destroy.
     */
    fun isShowLoadingOverlay(isShow: Boolean) {
        if (isPageClose) {
            return
        }
        if (isShow) {
            showLoadingOverlay()
        } else {
            hideLoadingOverlay()
        }
    }

    private fun showLoadingOverlay() {
        if (dialog == null) {
            dialog = Dialog(this, R.style.progress_dialog)
            dialog?.setContentView(ProgressBar(this))
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
            // Swallows the back key, so the overlay can only be closed through
            // `hideLoadingOverlay` or `onDestroy`.
            dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        }
        // A second show while the overlay is visible is a no-op, so repeated calls never stack
        // dialogs.
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        if (!isPageClose) {
            dialog?.show()
        }
    }

    private fun hideLoadingOverlay() {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
    }
}
