/*
 * Sizes the image view to keep the drawable's aspect ratio. In portrait the measured width is kept
 * and the height is derived from it; otherwise the measured height is kept and the width is
 * derived. Without a drawable, normal measuring applies.
 */
package cn.torsavio.albedor.android.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class ResizableImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (d != null) {
                val width = MeasureSpec.getSize(widthMeasureSpec)
                // For a 200x100 drawable and a 1080 px width, height becomes 1080*100/200 = 540.
                val height = Math.ceil((width * d.intrinsicHeight / d.intrinsicWidth).toDouble()).toInt()
                setMeasuredDimension(width, height)
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        } else {
            if (d != null) {
                val height = MeasureSpec.getSize(heightMeasureSpec)
                val width = Math.ceil((d.intrinsicWidth * height / d.intrinsicHeight).toDouble()).toInt()
                setMeasuredDimension(width, height)
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }
}
