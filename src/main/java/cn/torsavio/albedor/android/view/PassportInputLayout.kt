/*
 * Adds a clear button to a text input layout that is shown only while its edit text holds text and
 * empties that text when tapped. The constructor inflates the button into the end icon's parent
 * frame and, when a remote config exists, tints the end icon. onFinishInflate attaches the text
 * watcher once the edit text child exists.
 */
package cn.torsavio.albedor.android.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.ThemeUtil

import com.google.android.material.R
import com.google.android.material.textfield.TextInputLayout

class PassportInputLayout : TextInputLayout {
    /**
     * Parent of the material end icon view. It is null if that view is not found or its parent is
     * not a FrameLayout, and then the clear button is never added to the layout.
     */
    private var endIconFrame: FrameLayout? = null
    private lateinit var clearButton: View

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.textInputStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        endIconFrame = findViewById<View?>(R.id.text_input_end_icon)?.parent as? FrameLayout

        clearButton = LayoutInflater.from(context)
            .inflate(com.torsavio.sdk.R.layout.albedor_clearview, endIconFrame, false)
        ThemeUtil.refreshAllView(clearButton)

        endIconFrame?.addView(clearButton)
        // The button stays hidden until the text watcher sees non-empty text.
        clearButton.visibility = View.GONE

        clearButton.setOnClickListener {
            editText?.setText("")
        }
        // Without a remote config, the end icon keeps its default tint.
        AlbeDorBridge.remoteConfig?.let { config ->
            val colorStates = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(),
            )
            val colors = intArrayOf(
                Color.TRANSPARENT,
                Color.parseColor(config.gameTheme.textButton.textColor.light)
            )
            // The icon is transparent while the layout is disabled and takes the remote text button
            // light color otherwise.
            setEndIconTintList(ColorStateList(colorStates, colors))
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        editText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (null != s) {
                    // Null or empty text hides the button, and any character shows it.
                    if (s.isNotEmpty()) {
                        clearButton.visibility = View.VISIBLE

                    } else {
                        clearButton.visibility = View.GONE
                    }
                } else {
                    clearButton.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }
}
