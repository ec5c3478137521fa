/*
 * Reads full screen size and metrics, and converts between dp, sp and px. On API 30 and above the
 * display comes from the Activity or Context. Below that it comes from WindowManager's default
 * display. Both use the "real" calls, which report the whole display area. The converters round by
 * adding 0.5 and then truncating. For example, dip2px(10f, 2.75f) gives 27.5 + 0.5 = 28, and
 * px2dip(100f, 3f) gives 33.33 + 0.5, which truncates to 33.
 */
package cn.torsavio.albedor.android.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

class DisplayUtil {
    companion object {

        fun getDisplayMetrics(a: Activity): DisplayMetrics {
            val displayMetrics = DisplayMetrics()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                // If a.display is null, the metrics are returned without being filled in.
                a.display?.getRealMetrics(displayMetrics)
            else
                a.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            return displayMetrics
        }

        fun getScreenWidth(context: Context): Int {
            return getOutPoint(context).x
        }

        fun getScreenHeight(context: Context): Int {
            return getOutPoint(context).y
        }

        private fun getOutPoint(context: Context): Point {
            val point = Point()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30+ a context with no display (getDisplay throws) leaves the point at 0,0.
                (try { context.display } catch (e: UnsupportedOperationException) { null })?.getRealSize(point)
            } else {
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(
                    point
                )
            }
            return point
        }

        /**
         * Truncation of a value plus 0.5 rounds half up only for non-negative results. Negative
         * inputs round toward zero.
         */
        fun dip2px(dipValue: Float, scale: Float): Int = (dipValue * scale + 0.5f).toInt()

        fun px2dip(pxValue: Float, scale: Float): Int = (pxValue / scale + 0.5f).toInt()

        fun px2sp(pxValue: Float, fontScale: Float): Int = (pxValue / fontScale + 0.5f).toInt()

        fun sp2px(spValue: Float, fontScale: Float): Int = (spValue * fontScale + 0.5f).toInt()
    }
}
