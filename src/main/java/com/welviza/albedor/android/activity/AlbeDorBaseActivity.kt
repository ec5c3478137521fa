/*
 * Supplies a base activity that sets up a full-screen, cutout-aware window, gives its context a
 * language-specific configuration, and offers helpers for a shared toolbar and a modal loading
 * dialog. attachBaseContext and onCreate prepare the window before any content exists. Each
 * setContentView then restyles the content tree and, while no GPU type is stored in MMKV, briefly
 * attaches a 1x1 GLSurfaceView driven by RendererUtil. Subclasses must call initializeToolBar
 * before the other toolbar helpers, because the lazy header views look themselves up through the
 * toolbar field on first access. onAttachedToWindow later pads tagged views away from the notch,
 * and onDestroy sets isPageClose so later loading requests are ignored.
 */
package com.welviza.albedor.android.activity

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import com.welviza.albedor.R
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.android.utils.LanguageUtil
import com.welviza.albedor.android.utils.RendererUtil
import com.welviza.albedor.android.utils.ThemeUtil
import com.welviza.albedor.databinding.AlbedorCommonToolbarBinding
import com.welviza.albedor.logging.mdebug
import com.tencent.mmkv.MMKV

/**
 * Base activity.
 */
open class AlbeDorBaseActivity : AppCompatActivity(){

    /**
     * Assigned only by initializeToolBar and null until then, so every toolbar helper does nothing
     * before that call.
     */
    private var toolbar: Toolbar? = null

    /**
     * Created on the first show request and reused afterwards; onDestroy dismisses it if it is
     * still showing.
     */
    private var dialog: Dialog? = null

    /**
     * Set once in onDestroy and never cleared, so a finishing page never shows the loading dialog
     * again.
     */
    private var isPageClose = false

    /**
     * The lookup runs only once, and Kotlin's lazy caches a null result too. Reading this before
     * initializeToolBar assigns the toolbar therefore leaves it null for the life of the activity.
     */
    private val albedorCommonHeadTitleCenter: TextView? by lazy {
        toolbar?.findViewById(R.id.albedor_common_head_title_center)
    }

    /**
     * Cached on first read, like the centre title, so it depends on the toolbar already being
     * assigned.
     */
    private val albedorCommonHeadFunctionIcon: ImageView? by lazy {
        toolbar?.findViewById(R.id.albedor_common_head_function_icon)
    }

    /**
     * Cached on first read, like the centre title, so it depends on the toolbar already being
     * assigned.
     */
    private val albedorCommonHeadFunctionText: AppCompatTextView? by lazy {
        toolbar?.findViewById(R.id.albedor_common_head_function_text)
    }

    /**
     * Picks which iconfont glyph initializeToolBar draws as the navigation icon.
     */
    enum class BackType {
        BACK, CLOSE
    }

    /**
     * initWindow runs before super.onCreate, so the system UI flags and cutout mode are in place
     * before AppCompat installs its decor content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initWindow()
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        val rootView = findViewById<ViewGroup>(android.R.id.content)
        // ThemeUtil is applied only to the tree that exists now, so views added later by other
        // means are not covered by this pass.
        ThemeUtil.refreshAllView(rootView)

        // 如果未初始化 GPU 类型，才执行 GPU 信息获取
        val gpuType = MMKV.defaultMMKV().decodeString("gpu_type", "")
        // isNullOrBlank covers both a missing key, which yields the empty default, and a stored
        // blank value.
        if (gpuType.isNullOrBlank()) {
            val glSurfaceView = GLSurfaceView(this)
            // Requests a GLES 1 context with an RGBA 8-bit config and no depth or stencil buffer.
            // RendererUtil is the renderer this surface drives once it is attached.
            glSurfaceView.setEGLContextClientVersion(1)
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0)
            glSurfaceView.setRenderer(RendererUtil())

            // A 1x1 size keeps the probe surface practically invisible on screen.
            val params = WindowManager.LayoutParams().apply {
                width = 1
                height = 1
            }
            // The removal is only posted here, while the add below runs at once when this is
            // called on the main thread. The view is therefore added first and removed by a later
            // message.
            glSurfaceView.postDelayed({
                (glSurfaceView.parent as? ViewGroup)?.removeView(glSurfaceView)
            }, 0)
            runOnUiThread {
                addContentView(glSurfaceView, params)
            }
        }
    }

    /**
     * Follows the same steps as the layout-ID overload, for a view that is passed in directly.
     */
    override fun setContentView(view: View?) {
        super.setContentView(view)
        val rootView = findViewById<ViewGroup>(android.R.id.content)
        ThemeUtil.refreshAllView(rootView)

        val gpuType = MMKV.defaultMMKV().decodeString("gpu_type", "")
        if (gpuType.isNullOrBlank()) {
            val glSurfaceView = GLSurfaceView(this)
            glSurfaceView.setEGLContextClientVersion(1)
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0)
            glSurfaceView.setRenderer(RendererUtil())

            val params = WindowManager.LayoutParams().apply {
                width = 1
                height = 1
            }
            glSurfaceView.postDelayed({
                (glSurfaceView.parent as? ViewGroup)?.removeView(glSurfaceView)
            }, 0)
            runOnUiThread {
                addContentView(glSurfaceView, params)
            }
        }
    }

    /**
     * This only acts on API 28 and up, and only the first cutout rectangle is ever used.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val decorView = window.decorView
            val displayCutout = decorView.rootWindowInsets.displayCutout
            val boundingRects = displayCutout?.boundingRects
            // When there is no cutout, or the cutout has no rectangles, all padding is left
            // untouched.
            if (boundingRects.isNullOrEmpty()) {
                return
            }
            val orientation = resources.configuration.orientation
            // In portrait the cutout's height is added at the top; in any other orientation its
            // width is applied as left padding instead.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                val notchHeight = boundingRects[0].height()
                mdebug("onAttachedToWindow notchHeight $notchHeight")
                val rootView = findViewById<ViewGroup>(android.R.id.content)
                // Only a layout that tags a view "offset_toolbar" gets its toolbar stretched. For
                // example, a 56px toolbar with an 80px notch becomes 136px tall with 80px top
                // padding, which pushes its contents below the notch.
                if (toolbar != null && rootView?.findViewWithTag<View>("offset_toolbar") != null) {
                    val layoutParams = toolbar!!.layoutParams
                    layoutParams.height += notchHeight
                    toolbar!!.setLayoutParams(layoutParams)
                    toolbar!!.requestLayout()

                    toolbar!!.setPadding(
                        toolbar!!.paddingLeft,
                        notchHeight,
                        toolbar!!.paddingRight,
                        toolbar!!.paddingBottom
                    )
                }
                // In portrait, a view tagged "offset" is padded only when it contains R.id.webView
                // and the toolbar is missing or GONE, so the notch space is not applied twice.
                val offsetView = rootView?.findViewWithTag<View>("offset")
                if (offsetView?.findViewById<View>(R.id.webView) != null) {
                    if (toolbar != null && (toolbar != null && toolbar!!.visibility == View.GONE) || toolbar == null) {
                        offsetView.setPadding(
                            offsetView.paddingLeft,
                            notchHeight,
                            offsetView.paddingRight,
                            offsetView.paddingBottom
                        )
                    }
                }
            } else {
                // Left padding is set to the notch width, replacing the old value, and the
                // toolbar's height is left unchanged.
                val notchWidth = boundingRects[0].width()
                mdebug("onAttachedToWindow notchWidth $notchWidth")
                val rootView = findViewById<ViewGroup>(android.R.id.content)
                if (toolbar != null && rootView?.findViewWithTag<View>("offset_toolbar") != null) {
                    toolbar!!.setPadding(
                        notchWidth,
                        toolbar!!.paddingTop,
                        toolbar!!.paddingRight,
                        toolbar!!.paddingBottom
                    )
                }
                // In landscape any "offset" view is padded, with no WebView or toolbar-visibility
                // check.
                val offsetView = rootView?.findViewWithTag<View>("offset")
                if (offsetView != null) {
                    offsetView.setPadding(
                        notchWidth,
                        offsetView.paddingTop,
                        offsetView.paddingRight,
                        offsetView.paddingBottom
                    )
                }
            }
        }
    }

    /**
     * Dismissing before super.onDestroy closes a showing dialog while its window still exists. The
     * flag then makes any later isShowLoadingOverlay call do nothing.
     */
    override fun onDestroy() {
        if (this.dialog != null && this.dialog!!.isShowing) {
            this.dialog!!.dismiss()
        }
        isPageClose = true
        super.onDestroy()
    }

    /**
     * Must run after a layout containing R.id.albedor_common_action_toolbar has been set, because
     * it looks up that toolbar and installs it as the support action bar. A null backType removes
     * the navigation icon, and a null backKeyListener makes the icon call onBackPressed.
     */
    fun initializeToolBar(
        title: String,
        backKeyListener: View.OnClickListener? = null,
        backType: BackType? = BackType.BACK,
    ) {
        toolbar = findViewById(R.id.albedor_common_action_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = title
            // This is also the first read of the centre-title lazy, so it resolves against the
            // toolbar that was just assigned.
            albedorCommonHeadTitleCenter?.text = ""
        }

        if (null != backType) {
            // Draws one glyph from the iconfont.ttf asset into a square bitmap, 120dp on each
            // side, at a 64dp text size.
            val typeFace = Typeface.createFromAsset(assets, "iconfont.ttf")
            val paint = TextPaint()
            paint.strokeWidth = 7F
            paint.typeface = typeFace
            // The colour comes from the remote theme's light title colour when one is present;
            // otherwise TextPaint's default black is kept. Color.parseColor throws on a string it
            // cannot parse.
            AlbeDorBridge.getRemoteConfig()?.gameTheme?.title?.textColor?.light?.let { color ->
                paint.color = Color.parseColor(color)
            }
            paint.textSize = resources.getDimension(R.dimen.albedor_dimen_64dp)
            paint.textAlign = Paint.Align.CENTER
            val mTargetWidth = resources.getDimension(R.dimen.albedor_dimen_120dp).toInt()
            val mTargetHeight = resources.getDimension(R.dimen.albedor_dimen_120dp).toInt()
            val bitmap = Bitmap.createBitmap(mTargetWidth, mTargetHeight, Bitmap.Config.ARGB_8888)
            val rect = Rect(0, 0, mTargetWidth, mTargetHeight)
            val iconfont = when (backType) {
                BackType.BACK -> {
                    "\ue633"
                }

                BackType.CLOSE -> {
                    "\ue8b6"
                }
            }

            // Replaces rect with the glyph's bounds measured from the baseline, so top is negative
            // and bottom is at or near zero.
            paint.getTextBounds(iconfont, 0, 1, rect)

            // Computes the baseline that centres the glyph vertically. With a 120px bitmap and
            // bounds top -50, bottom 4 (height 54), y = 60 + 27 - 4 = 83, so the glyph spans 33 to
            // 87 around the centre line at 60.
            val circleYDelta = mTargetHeight / 2 + rect.height() / 2 - rect.bottom
            Canvas(bitmap).drawText(
                iconfont,
                mTargetWidth / 2F,
                circleYDelta.toFloat(),
                paint
            )

            toolbar?.navigationIcon = BitmapDrawable(bitmap)
        } else {
            toolbar?.navigationIcon = null
        }

        toolbar?.setNavigationOnClickListener {
            if (backKeyListener != null) {
                backKeyListener.onClick(it)
            } else {
                onBackPressed()
            }
        }
    }

    /**
     * The right icon is shown only when both an icon resource and a listener are given, and hidden
     * otherwise. The resource is decoded into a new bitmap on every call.
     */
    fun initializeRightButtonForToolbar(
        rightIconId: Int,
        listener: View.OnClickListener?,
    ) {
        if (rightIconId != 0 && listener != null) {
            albedorCommonHeadFunctionIcon?.visibility = View.VISIBLE
            albedorCommonHeadFunctionIcon?.setImageBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    rightIconId
                )
            )
            albedorCommonHeadFunctionIcon?.setOnClickListener(listener)
        } else {
            albedorCommonHeadFunctionIcon?.visibility = View.GONE
        }
    }

    /**
     * A null base goes straight to the superclass. Otherwise LanguageUtil supplies a localized
     * context, and that context's configuration is captured here so it can be restored below.
     */
    override fun attachBaseContext(newBase: Context?) {
        if(newBase == null){
            super.attachBaseContext(newBase)
            return
        }
        val languageContext = LanguageUtil.attachBaseContext(newBase)
        val wrappedConfiguration = languageContext.resources.configuration
        // Keeps the language configuration when AppCompat applies its own override configuration
        val wrappedContext = object : ContextThemeWrapper(languageContext, R.style.Theme_AppCompat_Empty) {
            override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
                // setTo copies every field of the captured configuration over the object AppCompat
                // passes in, so any changes AppCompat made to that object are discarded.
                overrideConfiguration?.setTo(wrappedConfiguration)
                super.applyOverrideConfiguration(overrideConfiguration)
            }
        }
        super.attachBaseContext(wrappedContext)
    }

    /**
     * Empty text or a missing listener hides the text button, so it can never be shown without a
     * click handler.
     */
    fun initializeRightTextForToolbar(
        text: String,
        listener: View.OnClickListener?,
    ) {
        if (TextUtils.isEmpty(text) || listener == null) {
            albedorCommonHeadFunctionText?.visibility = View.GONE
        } else {
            albedorCommonHeadFunctionText?.visibility = View.VISIBLE
            albedorCommonHeadFunctionText?.text = text
            albedorCommonHeadFunctionText?.setOnClickListener(listener)
        }
    }

    /**
     * Changes only the text; visibility and the listener stay as initializeRightTextForToolbar set
     * them.
     */
    fun setRightText(stringId: Int) {
        albedorCommonHeadFunctionText?.text = getString(stringId)
    }

    /**
     * Blanks both the activity title and the toolbar title so that the centred TextView is the
     * only title visible.
     */
    fun setCenterTitleForToolbar(titleId: Int) {
        super.setTitle("")
        toolbar?.title = ""
        albedorCommonHeadTitleCenter?.setText(titleId)
    }

    fun setCenterTitleColor(color: Int) {
        albedorCommonHeadTitleCenter?.setTextColor(color)
    }

    fun setTiTleBgColor(color: Int) {
        toolbar?.setBackgroundColor(color)
    }

    /**
     * Ignored after onDestroy; otherwise it routes to either showing or hiding the dialog.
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
        // The dialog cannot be cancelled, and its key listener returns true for KEYCODE_BACK to
        // swallow the back key. The only ways to close it are hideLoadingOverlay and onDestroy.
        if (null == dialog) {
            dialog = Dialog(this, R.style.progress_dialog)
            dialog?.setContentView(ProgressBar(this))
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        }
        // Show requests are not counted, so repeated shows while visible do nothing and a single
        // hide closes the dialog.
        if (dialog?.isShowing == true) {
            return
        }
        if (!isPageClose) {
            dialog?.show()
        }
    }

    private fun hideLoadingOverlay() {
        if (dialog?.isShowing == true) {
            dialog!!.dismiss()
        }
    }

    /**
     * The listener reapplies sticky immersive flags, including hidden navigation, whenever system
     * UI visibility changes. The initial call sets only the fullscreen flags.
     */
    private fun initWindow() {
        window.decorView.apply {
            setOnSystemUiVisibilityChangeListener {
                window.decorView.setSystemUiVisibility(
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                )
            }
            setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
            )
        }

        // Short-edges mode on API 28 and up lets content draw into the cutout area, which is why
        // onAttachedToWindow pads views by the cutout size. Assigning window.attributes back to
        // itself pushes the change to the window.
        window.attributes.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window.attributes = this
        }
    }

    /**
     * Builds a binding class name from the layout's entry name, with only its first character
     * upper-cased, and calls that class's static inflate(LayoutInflater) by reflection. It passes
     * the activity's layoutInflater, and any exception is printed and turned into null.
     */
    private fun getViewBinding(
        layoutResId: Int,
        context: Context,
    ): AlbedorCommonToolbarBinding? {
        val resourceEntryName = context.resources.getResourceEntryName(layoutResId)
        val binding = context.packageName + ".databinding." + resourceEntryName.capitalize() + "Binding"

        return try {
            val clazz = Class.forName(binding)
            val method = clazz.getMethod("inflate", LayoutInflater::class.java)
            method.invoke(null, layoutInflater) as AlbedorCommonToolbarBinding
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Works the same way but keys on the view group's id and calls the static bind(View). The id
     * must name a resource, because getResourceEntryName runs outside the try.
     */
    private fun getViewBindingFromViewGroup(viewGroup: ViewGroup): AlbedorCommonToolbarBinding? {
        val layoutResId = viewGroup.id

        val resourceEntryName = resources.getResourceEntryName(layoutResId)
        val binding = packageName + ".databinding." + resourceEntryName.capitalize() + "Binding"

        return try {
            val clazz = Class.forName(binding)
            val method = clazz.getMethod("bind", View::class.java)
            method.invoke(null, viewGroup) as AlbedorCommonToolbarBinding
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
