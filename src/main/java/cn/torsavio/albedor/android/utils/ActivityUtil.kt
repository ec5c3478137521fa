/*
 * Static helpers for activity windows: fullscreen, a transparent status bar, locking orientation
 * to the current rotation, detecting and measuring the navigation bar, a blocking progress dialog,
 * hiding the keyboard and checking whether a package is installed. The helpers share no state and
 * work only on the activity, window or context passed in. Only the orientation lock uses the
 * private rotation lookup, and only the bar height uses the private presence check. Failures from
 * reflection and system lookups are printed and turned into a default value instead of being
 * thrown.
 */
package cn.torsavio.albedor.android.utils

import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.view.KeyEvent
import android.view.Surface
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import com.torsavio.sdk.R

class ActivityUtil {
    companion object {
        /**
         * 设置全屏
         */
        fun setFullScreen(activity: Activity) {
            with(activity) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                // Replaces the decor view's whole system UI mask, so any flags set on it earlier
                // are dropped.
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        }

        /**
         * 设置透明状态栏
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        fun setTranslucent(activity: Activity) {
            with(activity) {
                // statusBarColor only takes effect with system bar backgrounds drawn and the
                // translucent status flag cleared; the navigation bar is left translucent.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                window.statusBarColor = Color.TRANSPARENT
            }
        }

        /**
         * 将activity的方向设置为当前方向
         */
        fun setScreenOrientation(activity: Activity) {
            // Pins requestedOrientation to the orientation derived from the current rotation, so
            // later rotation does not change it; any exception is only printed.
            try {
                activity.requestedOrientation = getCurrentOrientation(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 获得当前方向
         */
        private fun getCurrentOrientation(activity: Activity): Int {
            // A portrait or sensor-portrait request returns plain portrait without reading the
            // display, even when the device is upside down.
            val byRequestedOrientation = activity.requestedOrientation
            if (byRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                byRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            ) {
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            // activity.display exists only from Android R, so older devices use the window
            // manager's default display.
            val disp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.display
            } else {
                activity.windowManager.defaultDisplay
            }
            // When no display is available the rotation defaults to 1 (ROTATION_90).
            return when (disp?.rotation ?: 1) {
                // For example ROTATION_180 gives REVERSE_PORTRAIT, and ROTATION_0 falls to the
                // else branch, giving PORTRAIT.
                Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        /**
         * 用于判断设备是否有navigationBar
         */
        private fun checkDeviceHasNavigationBar(context: Context): Boolean {
            var hasNavigationBar = false
            val rs = context.resources
            // Starts from the framework's config_showNavigationBar resource; when it is missing
            // (id 0) the answer stays false.
            var id: Int =
                rs.getIdentifier("config_showNavigationBar", "bool", "android")
            if (id > 0) {
                hasNavigationBar = rs.getBoolean(id)
            }
            try {
                // Reads qemu.hw.mainkeys through the hidden SystemProperties class: "1" forces
                // false, "0" forces true, and any other value or a thrown exception keeps the
                // resource answer.
                val systemPropertiesClass = Class.forName("android.os.SystemProperties")
                val m = systemPropertiesClass.getMethod("get", String::class.java)
                val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
                when (navBarOverride) {
                    "1" -> hasNavigationBar = false
                    "0" -> hasNavigationBar = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return hasNavigationBar
        }

        /**
         * 用于判断navigation Bar是否是显示状态
         */
        fun isNavigationBarVisible(window: Window): Boolean {
            val params = window.attributes
            val result = booleanArrayOf(false, false)
            result[0] = params.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != WindowManager.LayoutParams.FLAG_FULLSCREEN
            // The bar counts as shown only if neither the window's nor the decor view's flags hide
            // navigation and the window draws system bar backgrounds.
            val currentVisibility = params.systemUiVisibility or window.decorView.windowSystemUiVisibility
            result[1] = currentVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION == 0 && params.flags and WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS != 0

            val decorViewClass = window.decorView.javaClass

            var bottomInset = 0
            var rightInset = 0
            var leftInset = 0

            // Each inset comes from a private decor view field; a missing or unreadable field
            // leaves that inset at 0.
            try {
                val field = decorViewClass.getDeclaredField("mLastBottomInset")
                field.isAccessible = true
                bottomInset = field.getInt(window.decorView)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val field = decorViewClass.getDeclaredField("mLastRightInset")
                field.isAccessible = true
                rightInset = field.getInt(window.decorView)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val field = decorViewClass.getDeclaredField("mLastLeftInset")
                field.isAccessible = true
                leftInset = field.getInt(window.decorView)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A zero bottom inset takes a positive right inset first, else a positive left one;
            // e.g. bottom 0, right 126 gives 126.
            if (bottomInset == 0 && rightInset > 0) {
                bottomInset = rightInset
            } else if (bottomInset == 0 && leftInset > 0) {
                bottomInset = leftInset
            }

            result[1] = result[1] && bottomInset > 0

            return result[1]
        }

        /**
         * 获取底部虚拟按键的高度
         */
        fun getNavigationBarHeight(context: Context): Int {
            // Returns the framework's navigation_bar_height in pixels when the presence check
            // passes, whether or not the bar is visible; otherwise 0.
            val hasNavigationGetBarHeight = checkDeviceHasNavigationBar(context)
            if (hasNavigationGetBarHeight) {
                val resources = context.resources
                val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    return resources.getDimensionPixelSize(resourceId)
                }
            }
            return 0
        }

        /**
         * 获取当前的Activity
         */
        fun getCurrentActivity(): Activity? {
            return AlbeDorBridge.currentActivity
        }

        // The property form most callers use; its JVM name keeps clear of getCurrentActivity().
        val currentActivity: Activity?
            @JvmName("currentActivityValue") get() = getCurrentActivity()

        /**
         * 显示加载框
         */
        fun showLoadingDialog(activity: Activity): Dialog? {
            with(activity) {
                // A restricted or finishing activity gets no dialog and null is returned.
                if (!isRestricted && !isFinishing) {
                    val dialog = Dialog(this, R.style.progress_dialog)
                    dialog.setContentView(ProgressBar(this))
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    // Consuming the back key means the dialog stays until the caller dismisses the
                    // returned instance.
                    dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
                    dialog.show()
                    return dialog
                }
            }
            return null
        }

        /**
         * 隐藏键盘
         */
        fun hideSoftKeyboard(context: Activity) {
            // Without a focused view there is no window token to hide the keyboard from, so
            // nothing happens.
            val view = context.currentFocus
            view?.let {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }

        /**
         * NameNotFoundException is printed and yields false.
         */
        fun checkAppInstalled(context: Context, pkgName: String): Boolean {
            var packageInfo: PackageInfo? = null
            try {
                packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return packageInfo != null
        }
    }
}
