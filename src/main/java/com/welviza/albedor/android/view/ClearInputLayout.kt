/*
 * Turns the Material text field's end icon into a clear button. Tapping the icon's parent frame
 * empties the edit text, and a text watcher shows that frame only while there is text. When remote
 * config exists, the icon tint comes from the theme's light text-button color.
 */
package com.welviza.albedor.android.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.welviza.albedor.android.utils.AlbeDorBridge
import com.google.android.material.R
import com.google.android.material.textfield.TextInputLayout

class ClearInputLayout : TextInputLayout{

    constructor(
        context: Context
    ): this(context, null)

    constructor(
        context: Context, attrs: AttributeSet?
    ): this(context, attrs,com.google.android.material.R.attr.textInputStyle)

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ): super(context, attrs, defStyleAttr)

    /**
     * Found in init. It is declared above init so that its null initializer runs first and does
     * not overwrite the value init finds.
     */
    private var endIconFrame : FrameLayout? = null
    init {
        endIconFrame = findViewById<View>(R.id.text_input_end_icon)?.parent as? FrameLayout
        endIconFrame?.setOnClickListener {
            editText?.setText("")
        }
        val config = AlbeDorBridge.remoteConfig
        if (config!=null){
            // The empty state set matches any state, so the icon takes the theme color whenever
            // the first entry does not match.
            val states: Array<IntArray> = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf()
            )
            val colors = intArrayOf(

                Color.TRANSPARENT,
                Color.parseColor(config.gameTheme.textButton.textColor.light)
            )
            val colorStateList = ColorStateList(states, colors)
            endIconTintList = colorStateList
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // editText exists only after the child views are inflated, so the watcher is added here
        // instead of in init. The frame keeps its inflated visibility until the first edit.
        editText?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!=null && s.length>0){
                    endIconFrame?.visibility = View.VISIBLE
                }else{
                    endIconFrame?.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }
}
