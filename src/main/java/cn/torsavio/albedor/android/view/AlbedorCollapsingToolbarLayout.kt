/*
 * On attach, sets the collapsing toolbar's minimum height to the theme's action bar size plus, in
 * portrait on API 28 and up, the first display cutout's height.
 */
package cn.torsavio.albedor.android.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue

import com.google.android.material.appbar.CollapsingToolbarLayout

class AlbedorCollapsingToolbarLayout(context: Context, attrs: AttributeSet?) : CollapsingToolbarLayout(context, attrs) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val noDisplayCutoutTopPadding = 0

        var topPadding = 0
        // Display cutout insets exist only from API 28, so on older releases the cutout part stays
        // 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val windowInsets =
                (context as Activity).window.decorView.rootWindowInsets
            val displayCutout = windowInsets.displayCutout
            val cutoutRects = displayCutout?.boundingRects
            // Only the first bounding rect counts, and only in portrait; landscape adds no cutout
            // padding.
            if (cutoutRects != null && cutoutRects.size != 0 && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                topPadding = cutoutRects[0].height()
            }
        }

        val typedValue = TypedValue()
        val actionBarHeight = if (context.theme.resolveAttribute(android.R.attr.actionBarSize,
                typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(
                typedValue.data, resources.displayMetrics)
        } else {
            // If the theme has no actionBarSize, the action bar part falls back to 0.
            noDisplayCutoutTopPadding
        }
        // For example, an 80 px cutout and a 168 px action bar give a 248 px minimum height.
        minimumHeight = topPadding + actionBarHeight
    }
}
