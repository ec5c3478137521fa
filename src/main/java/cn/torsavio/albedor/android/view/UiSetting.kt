package cn.torsavio.albedor.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import cn.torsavio.albedor.android.utils.AlbeDorBridge

/**
 * Text view whose color follows the remote theme's headline color.
 */
class UiSetting @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * The view's tag from XML ("headline" or "head_title"), the theme key that ThemeUtil reads too.
     * Declared above init so it is set before initUI reads it.
     */
    private var uiText = tag?.toString() ?: ""
    init {
        initUI()
    }

    private fun initUI() {
        AlbeDorBridge.remoteConfig?.let {
            // Both keys use the headline color. Without remote config the color from XML stays.
            if (uiText == "headline") {
                setTextColor(Color.parseColor(it.gameTheme.headline.textColor.light))
            }
            if (uiText == "head_title") {
                setTextColor(Color.parseColor(it.gameTheme.headline.textColor.light))
            }
        }
    }

}
