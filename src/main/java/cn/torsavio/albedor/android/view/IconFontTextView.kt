/*
 * A text view that loads its typeface from the iconfont.ttf asset on construction, so its text
 * renders with that font's glyphs.
 */
package cn.torsavio.albedor.android.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class IconFontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        typeface = Typeface.createFromAsset(context.assets, "iconfont.ttf")
    }
}
