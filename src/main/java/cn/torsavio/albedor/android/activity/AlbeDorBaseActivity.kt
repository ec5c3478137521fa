/*
 * Base activity that configures a fullscreen, cutout-aware window, a localized themed base
 * context, a custom toolbar with a drawn back glyph, optional right icon or text and a center
 * title, and a reusable blocking progress dialog. The window is configured before super.onCreate.
 * Content views are then set and themed. initializeToolBar must run before any other toolbar
 * helper, and cutout padding is applied once the window attaches. A tiny OpenGL surface is added
 * only when default MMKV holds no non-blank "gpu_type" string. isPageClose, set in onDestroy,
 * stops later overlay requests from showing the dialog.
 */
package cn.torsavio.albedor.android.activity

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

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.LanguageUtil
import cn.torsavio.albedor.android.utils.RendererUtil
import cn.torsavio.albedor.android.utils.ThemeUtil
import cn.torsavio.albedor.logging.mdebug

import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorCommonToolbarBinding
import com.tencent.mmkv.MMKV

open class AlbeDorBaseActivity : AppCompatActivity() {
    /**
     * Becomes true in onDestroy and never resets, so any loading-overlay call after destruction is
     * ignored.
     */
    private var isPageClose = false
    private var toolbar: Toolbar? = null
    /**
     * Created on the first showLoadingOverlay call and reused afterwards; hiding only dismisses
     * it.
     */
    private var dialog: Dialog? = null

    /**
     * The lookup runs once on first read and is cached, so reading these fields before
     * initializeToolBar assigns toolbar caches null for the whole activity lifetime.
     */
    private val albedorCommonHeadTitleCenter: TextView? by lazy {
        toolbar?.findViewById(R.id.albedor_common_head_title_center)
    }
    private val albedorCommonHeadFunctionIcon: ImageView? by lazy {
        toolbar?.findViewById(R.id.albedor_common_head_function_icon)
    }

    private val albedorCommonHeadFunctionText: AppCompatTextView? by lazy {
        toolbar?.findViewById(R.id.albedor_common_head_function_text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags and cutout mode are set before super.onCreate so they are in place before
        // any content is attached.
        initWindow()
        super.onCreate(savedInstanceState)
    }
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        val root = findViewById<ViewGroup>(android.R.id.content)
        // Runs after super.setContentView so the inflated hierarchy under android.R.id.content
        // already exists when ThemeUtil walks it.
        ThemeUtil.refreshAllView(root)
        val gpuType = MMKV.defaultMMKV().decodeString("gpu_type", "")
        // isNullOrBlank treats a missing key, an empty string and whitespace alike, so the surface
        // is added on every setContentView until a non-blank value is stored.
        if (gpuType.isNullOrBlank()) {
            val view = GLSurfaceView(this)
            // Requests an OpenGL ES 1.x context with 8-bit RGBA channels and no depth or stencil
            // buffer; RendererUtil receives the GL callbacks.
            view.setEGLContextClientVersion(1)
            view.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            view.setRenderer(RendererUtil())
            val layoutParams = WindowManager.LayoutParams()
            // Sizes are in pixels, so the surface covers a single pixel of the content area.
            layoutParams.width = 1
            layoutParams.height = 1
            // Removal is queued on the view's own handler before the add below, but posted work
            // runs after the current UI message, so the probe is attached, gets its surface, then
            // is removed from its parent.
            view.postDelayed(
                {
                    (view.parent as? ViewGroup)?.removeView(view)
                }, 0
            )
            // On the UI thread this runs at once, so the add happens before the posted removal is
            // processed.
            runOnUiThread {
                this.addContentView(view, layoutParams)
            }
        }
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        val root = findViewById<ViewGroup>(android.R.id.content)
        ThemeUtil.refreshAllView(root)
        val gpuType = MMKV.defaultMMKV().decodeString("gpu_type", "")
        if (gpuType.isNullOrBlank()) {
            // This local shadows the parameter, so from here on view means the GL surface, not the
            // caller's content view.
            val view = GLSurfaceView(this)
            view.setEGLContextClientVersion(1)
            view.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            view.setRenderer(RendererUtil())
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.width = 1
            layoutParams.height = 1
            // Same add-then-remove sequence as the layout-id overload; the zero-delay post runs
            // only after the current UI message finishes.
            view.postDelayed(
                {
                    (view.parent as? ViewGroup)?.removeView(view)
                }, 0
            )
            runOnUiThread {
                this.addContentView(view, layoutParams)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Cutout insets exist only on API 28+, and rootWindowInsets is read here because the
            // decor view is attached at this point.
            val displayCutout = window.decorView.rootWindowInsets.displayCutout
            val rectList = displayCutout?.boundingRects;
            if (!rectList.isNullOrEmpty()) {
                val orientation = resources.configuration.orientation
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Only the first bounding rect is used. In portrait its height is taken as the
                    // top offset.
                    val notchHeight = rectList[0].height()
                    mdebug("onAttachedToWindow notchHeight ${notchHeight}")
                    val root = findViewById<ViewGroup>(android.R.id.content)
                    // The toolbar is adjusted only when initializeToolBar has run and the layout
                    // contains a view tagged "offset_toolbar".
                    if (toolbar != null && root?.findViewWithTag<View>("offset_toolbar") != null) {
                        val layoutParams = toolbar!!.layoutParams
                        // The toolbar grows by the notch and that space becomes top padding, e.g.
                        // a 168px toolbar with an 80px notch becomes 248px with 80px top padding,
                        // keeping its content below the cutout.
                        layoutParams.height = layoutParams.height + notchHeight
                        toolbar!!.layoutParams = layoutParams
                        toolbar!!.requestLayout()
                        toolbar!!.setPadding(
                            toolbar!!.paddingLeft,
                            notchHeight,
                            toolbar!!.paddingRight,
                            toolbar!!.paddingBottom
                        )
                    }
                    val mContentView = root?.findViewWithTag<View>("offset")
                    if (mContentView != null && mContentView.findViewById<View?>(R.id.webView) != null) {
                        // Parsed as (toolbar present and GONE) or toolbar absent. The "offset"
                        // view gets top padding only when no visible toolbar already absorbs the
                        // notch and it contains R.id.webView.
                        if (toolbar != null && toolbar!!.visibility == View.GONE || toolbar == null) {
                            mContentView.setPadding(
                                mContentView.paddingLeft,
                                notchHeight,
                                mContentView.paddingRight,
                                mContentView.paddingBottom
                            )
                        }
                    }
                } else {
                    // In landscape the cutout sits on a side, so its width becomes a left inset
                    // instead of changing any height.
                    val notchWidth = rectList[0].width()
                    mdebug("onAttachedToWindow notchWidth ${notchWidth}")
                    val root = findViewById<ViewGroup>(android.R.id.content)
                    if (toolbar != null && root?.findViewWithTag<View>("offset_toolbar") != null) {
                        // The existing left padding is replaced by the notch width, not added to
                        // it.
                        toolbar!!.setPadding(
                            notchWidth,
                            toolbar!!.paddingTop,
                            toolbar!!.paddingRight,
                            toolbar!!.paddingBottom
                        )
                    }
                    val mContentView = root?.findViewWithTag<View>("offset")
                    // Unlike portrait, the "offset" view is padded whether or not it holds a web
                    // view or a toolbar is shown.
                    mContentView?.setPadding(
                        notchWidth,
                        mContentView.paddingTop,
                        mContentView.paddingRight,
                        mContentView.paddingBottom
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        // A dialog still showing at destruction would leak its window, so it is dismissed before
        // super.onDestroy.
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
        isPageClose = true
        super.onDestroy()
    }

    fun initializeToolBar(
        title: String,
        backKeyListener: View.OnClickListener? = null,
        backIcon: Int = R.drawable.albedor_common_head_back
    ) {
        // The layout must include R.id.albedor_common_action_toolbar. After this call the lazy
        // title and function views can resolve.
        toolbar = findViewById(R.id.albedor_common_action_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            this.setDisplayHomeAsUpEnabled(true)
            this.setDisplayShowHomeEnabled(true)
            this.title = title
            // The action bar title is set and the center TextView is cleared, so only one of the
            // two titles shows until setCenterTitleForToolbar is called.
            albedorCommonHeadTitleCenter?.text = ""
        }
        // backIcon works only as an on/off switch: 0 removes the navigation icon, and any other
        // value draws the same glyph from iconfont.ttf.
        if (backIcon == 0) {
            toolbar?.navigationIcon = null
        } else {
            val fontFace = Typeface.createFromAsset(assets, "iconfont.ttf")
            val fontPaint = TextPaint()
            fontPaint.strokeWidth = 7.0f
            fontPaint.typeface = fontFace
            // Without a remote config, the paint keeps TextPaint's default black color.
            if (AlbeDorBridge.remoteConfig != null) {
                AlbeDorBridge.remoteConfig?.run {
                    fontPaint.color = Color.parseColor(this.gameTheme.title.textColor.light)
                }
            }
            fontPaint.textSize = this.resources.getDimension(R.dimen.albedor_dimen_64dp)
            fontPaint.textAlign = Paint.Align.CENTER
            // The dimension is truncated to whole pixels and used as both width and height of a
            // square bitmap.
            val rect = this.resources.getDimension(R.dimen.albedor_dimen_120dp).toInt()
            val bitmap =
                Bitmap.createBitmap(
                    rect,
                    rect,
                    Bitmap.Config.ARGB_8888
                ) // 创建一个空的bitmap
            val bounds = Rect(0, 0, rect, rect) // 确认画布范围的Rect
            // 这里计算字符串的高度居中计算跟其他计算不同，主要是因为bounds是画布范围，而不是实际字符边界
            fontPaint.getTextBounds(
                "\ue633",
                0,
                "\ue633".length,
                bounds
            ) // 重新计算实际字符大小在bounds中的位置
            // Example with rect 300, glyph bounds top -40 and bottom 10 (height 50): textY = 150 +
            // 25 - 10 = 165, so the glyph spans 125 to 175, centered on 150.
            val textY =
                rect / 2 + bounds.height() / 2 - bounds.bottom // 计算基准线位置为bounds高度一半 + bounds底部到实际字符底部的高度
            Canvas(bitmap).drawText(
                "\ue633",
                rect / 2f,
                textY.toFloat(),
                fontPaint
            ) // 在bitmap上绘制文字
            toolbar?.navigationIcon = BitmapDrawable(bitmap)
        }
        // A supplied listener replaces the default back navigation entirely, and onBackPressed
        // runs only when none is given.
        toolbar?.setNavigationOnClickListener { v ->
            if (backKeyListener != null) {
                backKeyListener.onClick(v)
            } else {
                onBackPressed()
            }
        }
    }

    fun initializeRightButtonForToolbar(
        right_icon_id: Int,
        listener: View.OnClickListener?
    ) {

        // Passing 0 or a null listener hides the icon, so the same call both sets up and removes
        // the button.
        if (right_icon_id == 0 || listener == null) {
            albedorCommonHeadFunctionIcon?.visibility = View.GONE
        } else {
            albedorCommonHeadFunctionIcon?.visibility = View.VISIBLE
            albedorCommonHeadFunctionIcon?.setImageBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    right_icon_id
                )
            )
            albedorCommonHeadFunctionIcon?.setOnClickListener(listener)
        }
    }

    fun initializeRightTextForToolbar(text: String, listener: View.OnClickListener?) {
        // Empty text or a null listener hides the text view. Otherwise the text is shown with the
        // listener attached.
        if (TextUtils.isEmpty(text) || listener == null) {
            albedorCommonHeadFunctionText?.visibility = View.GONE
        } else {
            albedorCommonHeadFunctionText?.visibility = View.VISIBLE
            albedorCommonHeadFunctionText?.text = text
            albedorCommonHeadFunctionText?.setOnClickListener(listener)
        }
    }

    /**
     * Changes only the label and leaves visibility and the click listener as they were.
     */
    fun setRightText(stringId: Int) {
        albedorCommonHeadFunctionText?.text = getString(stringId)
    }

    fun setCenterTitleForToolbar(titleId: Int) {
        // Both the activity title and the toolbar's own title are blanked, so only the centered
        // TextView shows a title.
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

    fun isShowLoadingOverlay(isShow: Boolean) {
        // Calls after onDestroy are dropped, so late async callbacks cannot show a dialog on a
        // dead activity.
        if (isPageClose) return
        if (isShow) {
            showLoadingOverlay()
        } else {
            hideLoadingOverlay()
        }
    }

    private fun showLoadingOverlay() {
        // The dialog is built once with a bare ProgressBar and cannot be dismissed by the user.
        if (dialog == null) {
            dialog = Dialog(this, R.style.progress_dialog).also {
                it.setContentView(ProgressBar(this))
            }
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
            // Swallow the back key while loading
            dialog?.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }

        // Repeated show requests while visible do nothing, so the overlay is not stacked.
        if (dialog!!.isShowing) return
        if (!isPageClose) {
            dialog?.show()
        }
    }


    private fun hideLoadingOverlay() {
        // The safe call means hiding before any show does nothing.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // A null base context skips the language and theme wrapping.
        if (newBase == null) {
            super.attachBaseContext(newBase)
            return
        }
        // LanguageUtil supplies the context whose configuration is captured here and reapplied
        // below.
        val context = LanguageUtil.attachBaseContext(newBase)
        val configuration = context.resources.configuration
        super.attachBaseContext(object :
            ContextThemeWrapper(context, R.style.Theme_AppCompat_Empty) {
            override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
                // setTo copies every field, so any override AppCompat passes in is fully replaced
                // by the captured configuration before being applied.
                overrideConfiguration?.setTo(configuration)
                super.applyOverrideConfiguration(overrideConfiguration)
            }
        })
    }

    private fun initWindow() {
        // Each system UI visibility change reapplies the immersive-sticky flags, so bars a user
        // reveals are hidden again.
        window.decorView.setOnSystemUiVisibilityChangeListener {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        // The initial flags hide only the status bar. The navigation bar is hidden once the
        // listener above first fires.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN)

        val params = window.attributes
        // 设置刘海模式 P之前是不能设置刘海屏的。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets content extend into the cutout area, which is why
            // onAttachedToWindow pads views by the notch size.
            params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = params
    }

    private fun getViewBinding(
        @LayoutRes layoutResId: Int,
        context: Context
    ): AlbedorCommonToolbarBinding? {
        val layout = context.resources.getResourceEntryName(layoutResId);
        val bindingPath =
            context.packageName + ".databinding." + layout.capitalize() + "Binding";
        var binding: AlbedorCommonToolbarBinding? = null
        try {
            val clazz = Class.forName(bindingPath)
            binding = clazz.getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, layoutInflater) as AlbedorCommonToolbarBinding
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return binding
    }

    private fun getViewBindingFromViewGroup(
        viewGroup: ViewGroup,
    ): AlbedorCommonToolbarBinding? {
        val layout = resources.getResourceEntryName(viewGroup.id);
        val bindingPath =
            packageName + ".databinding." + layout.capitalize() + "Binding";
        var binding: AlbedorCommonToolbarBinding? = null
        try {
            val clazz = Class.forName(bindingPath)
            binding = clazz.getMethod("bind", View::class.java)
                .invoke(null, viewGroup) as AlbedorCommonToolbarBinding
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return binding
    }
}
