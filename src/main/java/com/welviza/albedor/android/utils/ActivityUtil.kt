/*
 * Stateless helpers for an Activity, its Window or a Context, all reached through the companion
 * object, so callers need no instance. The window helpers write flags and system UI bits directly.
 * Orientation locking reads the requested orientation or the display rotation and writes it back
 * as a fixed orientation. The navigation bar checks combine framework resources, a system property
 * read by reflection and reflective reads of inset fields on the decor view. Every reflective
 * failure is only printed and falls back to a default. The other helpers show a blocking progress
 * dialog, hide the keyboard and test whether a package is installed.
 */
package com.welviza.albedor.android.utils

import android.annotation.SuppressLint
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
import com.welviza.albedor.R

class ActivityUtil {
    companion object {
        /**
         * Adds the raw window flag 1024 and sets decor view bits that let the layout extend under
         * the status bar and hide it.
         */
        fun setFullScreen(activity: Activity) {
            activity.window.addFlags(1024)
            activity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        /**
         * The window draws its own system bar backgrounds here. The translucent status flag is
         * cleared so the transparent status bar color takes effect, and the navigation bar stays
         * translucent.
         */
        fun setTranslucent(activity: Activity) {
            activity.window.let {
                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                it.statusBarColor = Color.TRANSPARENT
            }
        }

        /**
         * Fixes the activity to the orientation it currently shows. If setting it throws, the
         * exception is printed and the orientation is left unchanged.
         */
        fun setScreenOrientation(activity: Activity) {
            try {
                activity.requestedOrientation = getCurrentOrientation(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * A requested portrait, plain or sensor, stays portrait. Otherwise the rotation maps to a
         * fixed orientation: for example, ROTATION_270 gives REVERSE_LANDSCAPE, and any unknown
         * value gives portrait.
         */
        @Suppress("DEPRECATION")
        private fun getCurrentOrientation(activity: Activity) =
            if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                // Activity.display is read only from API R on, so older devices read the window
                // manager's default display instead.
                val disply =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activity.display else activity.windowManager.defaultDisplay
                // Without a display the rotation is taken as 90 degrees
                when (disply?.rotation ?: Surface.ROTATION_90) {
                    Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

        /**
         * Starts from the framework bool config_showNavigationBar, or false when that resource id
         * is missing. The qemu.hw.mainkeys property can then override it: "1" means no bar, "0"
         * means a bar, and any other value keeps the resource result.
         */
        private fun checkDeviceHasNavigationBar(context: Context): Boolean {
            var hasNavigationBar = false
            val rs = context.resources
            val id = rs.getIdentifier("config_showNavigationBar", "bool", "android")
            if (id > 0) {
                hasNavigationBar = rs.getBoolean(id)
            }
            // SystemProperties is reached by reflection. If the class lookup, the call or the
            // String cast fails, the exception is printed and the resource value stands.
            try {
                Class.forName("android.os.SystemProperties").let {
                    (it.getMethod("get", String::class.java).invoke(it, "qemu.hw.mainkeys") as String).let {
                        if ("1" == it) {
                            hasNavigationBar = false
                        } else if ("0" == it) {
                            hasNavigationBar = true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return hasNavigationBar
        }

        @Suppress("PrivateApi")
        fun isNavigationBarVisible(window: Window): Boolean {
            var result = arrayOf(false, false)
            val wLayoutParams = window.attributes
            result[0] = (wLayoutParams.flags and 1024) != 1024
            // The bar may be visible only when the hide-navigation bit is clear in the combined
            // attribute and decor visibility, and the highest bit of the window flags is set.
            result[1] = (wLayoutParams.systemUiVisibility or window.decorView.windowSystemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 && ((wLayoutParams.flags and 0x80000000.toInt()) != 0)
            // The decor view's private last-inset fields are read by reflection. Each read that
            // fails is printed and leaves that inset at 0.
            val view: View = window.decorView
            val cls: Class<*> = view.javaClass
            var bottom = 0
            var right = 0
            var left = 0
            try {
                val field_bottom =
                    cls.getDeclaredField("mLastBottomInset")
                field_bottom.isAccessible = true
                bottom = field_bottom.getInt(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val field_right =
                    cls.getDeclaredField("mLastRightInset")
                field_right.isAccessible = true
                right = field_right.getInt(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val field_left = cls.getDeclaredField("mLastLeftInset")
                field_left.isAccessible = true
                left = field_left.getInt(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // When no bottom inset was read, the right inset is used, or else the left one. For
            // example, bottom 0 and right 126 give bottom 126.
            if (bottom == 0 && right > 0) {
                bottom = right
            } else if (bottom == 0 && left > 0) {
                bottom = left
            }
            // True only when the flag test passed and some inset is positive.
            result[1] = result[1] && bottom > 0
            return result[1]
        }

        /**
         * Returns 0 when checkDeviceHasNavigationBar finds no bar or the framework dimen
         * navigation_bar_height is missing. Otherwise it returns that size in pixels, whether or
         * not the bar is shown right now.
         */
        @SuppressLint("InternalInsetResource")
        fun getNavigationBarHeight(context: Context): Int {
            var navigationBarHeight = 0
            if (checkDeviceHasNavigationBar(context)) {
                val rs = context.resources
                val id = rs.getIdentifier("navigation_bar_height", "dimen", "android")
                if (id > 0) {
                    navigationBarHeight = rs.getDimensionPixelSize(id)
                }
            }
            return navigationBarHeight
        }

        /** * 当前的Activity */
        fun getCurrentActivity(): Activity? {
            // Returns AlbeDorBridge.currentActivity unchanged, so it is null whenever that is.
            return AlbeDorBridge.currentActivity
        }

        /** * 显示加载弹窗 */
        fun showLoadingDialog(activity: Activity): Dialog? {
            // Returns null without showing anything for a restricted or finishing activity, so
            // callers must check for null before dismissing.
            if (activity.isRestricted || activity.isFinishing) {
                return null
            }
            // The caller owns the returned dialog and must dismiss it.
            val progressDialog = Dialog(activity, R.style.progress_dialog)
            progressDialog.setContentView(ProgressBar(activity))
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
            // Returning true consumes the back key so it can't close the spinner. Other keys fall
            // through.
            progressDialog.setOnKeyListener { dialog, keyCode, event ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
            progressDialog.show()
            return progressDialog
        }

        /**
         * Does nothing when no view has focus, because the window token comes from the focused
         * view.
         */
        fun hideSoftKeyboard(context: Activity) {
            context.currentFocus?.let {
                var imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }

        /**
         * 检查App是否安装
         */
        fun checkAppInstalled(context: Context, pkgName: String): Boolean {
            // A missing package throws NameNotFoundException. That is printed and leaves
            // packageInfo null, so the result is false. Other exceptions are not caught here.
            var packageInfo: PackageInfo? = null
            try {
                packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            if (packageInfo == null) {
                return false
            } else {
                return true
            }
        }
    }
}
