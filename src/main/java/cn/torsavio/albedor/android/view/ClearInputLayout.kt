/*
 * A text input layout whose end icon clears the field and is shown only while the field holds
 * text. The other constructors reach the three-argument one with the Material textInputStyle
 * default. That constructor finds the end icon's parent frame, makes a click on it empty the text,
 * and tints the icon from the remote theme when that config is loaded. onFinishInflate then adds a
 * text watcher that toggles the same frame's visibility, so both paths share endIconFrame.
 */
package cn.torsavio.albedor.android.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import cn.torsavio.albedor.android.utils.AlbeDorBridge

import com.google.android.material.R
import com.google.android.material.textfield.TextInputLayout

class ClearInputLayout : TextInputLayout {
    /**
     * The parent of Material's end icon view. It stays null if that view or a FrameLayout parent
     * is absent, which turns clearing and hiding into no-ops.
     */
    private var endIconFrame: FrameLayout? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        R.attr.textInputStyle
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val endIconView = findViewById<View?>(R.id.text_input_end_icon)
        endIconFrame = endIconView?.parent as? FrameLayout
        endIconFrame?.setOnClickListener {
            editText?.setText("")
        }

        // 更新IconColor
        AlbeDorBridge.remoteConfig?.let { remoteConfig ->
            val states = arrayOf<IntArray>(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(),
                )
            // ColorStateList takes the first state set that matches, so the disabled entry must
            // come before the empty set, which matches every other state. A disabled icon is
            // transparent; in all other states it uses the light text colour. parseColor throws on
            // a string it cannot parse.
            val colors = intArrayOf(
                Color.TRANSPARENT,
                Color.parseColor(remoteConfig.gameTheme.textButton.textColor.light),
            )
            val iconTintList = ColorStateList(states, colors)
            setEndIconTintList(iconTintList)
        }

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Added here rather than in the constructor because an EditText declared in XML is
        // attached only once inflation finishes.
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.isNotEmpty() == true) {
                    endIconFrame?.visibility = VISIBLE
                } else {
                    endIconFrame?.visibility = GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }
}
