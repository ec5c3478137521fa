/*
 * Recolours a view tree from the remote config's game theme, using each view's tag as a list of
 * style keys. refreshAllView walks the hierarchy and hands every view to handleViewColor, which
 * matches substrings of the tag against fixed keys and sets text colours, background fills,
 * strokes, state-list or ripple backgrounds and tints. Nothing happens until
 * AlbeDorBridge.remoteConfig is set, and calling refreshAllView again re-applies the theme over
 * what was set before.
 */
package com.welviza.albedor.android.utils

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.welviza.albedor.android.entity.PackageSettings
import com.welviza.albedor.entities.Theme

class ThemeUtil {
    companion object {

        /**
         * Returns at once without a remote config. A ViewGroup is styled itself, then each child
         * is styled, and child groups recurse. A nested group is therefore styled twice, once as a
         * child and once at the top of its own recursion, so every branch of handleViewColor has
         * to give the same result when it runs twice.
         */
        fun refreshAllView(view: View) {
            AlbeDorBridge.remoteConfig ?: return
            if (view is ViewGroup) {
                handleViewColor(view)
                view.children.forEach { it ->
                    //view 是group，遍历
                    handleViewColor(it)
                    if (it is ViewGroup) {
                        refreshAllView(it)
                    }
                }
            } else {
                //view 不是group，直接处理
                handleViewColor(view)
            }
        }

        /**
         * 用view 的tag 标记额外颜色 方便主题转换时，可以准确设置颜色
         */
        private fun handleViewColor(view: View) {

            // Untagged views are skipped. The tag is read through toString, so a non-string tag is
            // matched by its string form.
            view.tag ?: return
            // Every block reads the light variant of a theme colour; only the icon block below
            // looks at the appearance. Color.parseColor throws IllegalArgumentException on a
            // colour string it cannot parse.
            AlbeDorBridge.remoteConfig?.let { remoteGameConfig ->
                val tag = view.tag.toString()

                // Keys are matched with contains and are case-sensitive, so one tag can carry
                // several keys, e.g. "headline buttonBackground", and every matching block runs in
                // the order below, with later blocks overwriting what earlier ones set.
                if(tag.contains("headline") && view is TextView){
                    view.setTextColor(Color.parseColor(remoteGameConfig.gameTheme.headline.textColor.light))
                }
                if(tag.contains("head_title")){
                    if (view is TextView) {
                        view.setTextColor(Color.parseColor(remoteGameConfig.gameTheme.title.textColor.light))
                    }
                    else if (view is Toolbar) {
                        view.setTitleTextColor(Color.parseColor(remoteGameConfig.gameTheme.title.textColor.light))
                    }
                }
                if(tag.contains("littleTitle")){
                    if (view is AppCompatTextView) {
                        view.setTextColor(Color.parseColor(remoteGameConfig.gameTheme.littleTitle.textColor.light))
                    }
                    else if (view is TextView) {
                        view.setTextColor(Color.parseColor(remoteGameConfig.gameTheme.littleTitle.textColor.light))
                    }
                    else if(view.background is GradientDrawable){
                        (view.background as GradientDrawable).setColor(Color.parseColor(remoteGameConfig.gameTheme.littleTitle.textColor.light))

                    }
                }
                if(tag.contains("splitLine")){
                    // A GradientDrawable keeps its shape and only changes its fill; any other
                    // background is replaced by a plain colour.
                    when(view.background) {
                        is GradientDrawable -> {
                            (view.background.mutate() as GradientDrawable).setColor(Color.parseColor(remoteGameConfig.gameTheme.splitLine.backgroundColor.light))
                        }
                        else -> {
                            view.setBackgroundColor(Color.parseColor(remoteGameConfig.gameTheme.splitLine.backgroundColor.light))
                        }
                    }
                }
                if(tag.contains("mainViewBackgroundColor")){
                    // A background that is neither a GradientDrawable nor a ColorDrawable, or no
                    // background at all, is left unchanged.
                    when(view.background) {
                        is GradientDrawable -> {
                            (view.background as GradientDrawable).setColor(Color.parseColor(remoteGameConfig.gameTheme.mainViewBackgroundColor.light))
                        }
                        is ColorDrawable -> {
                            view.setBackgroundColor(Color.parseColor(remoteGameConfig.gameTheme.mainViewBackgroundColor.light))
                        }
                    }
                }
                if(tag.contains("contentViewBackgroundColor")){
                    when(view.background) {
                        is GradientDrawable -> {
                            (view.background as GradientDrawable).setColor(Color.parseColor(remoteGameConfig.gameTheme.contentViewBackgroundColor.light))
                        }
                        is ColorDrawable -> {
                            view.setBackgroundColor(Color.parseColor(remoteGameConfig.gameTheme.contentViewBackgroundColor.light))
                        }
                    }
                }
                if(tag.contains("descriptionTitle")){
                    if (view is TextView) {
                        view.setTextColor(Color.parseColor(remoteGameConfig.gameTheme.descriptionTitle.textColor.light))
                    }
                    else if (view is CheckBox) {
                        view.setTextColor(Color.parseColor(remoteGameConfig.gameTheme.descriptionTitle.textColor.light))
                    }
                }
                if(tag.contains("littleDescriptionTitle")){
                    if(view.background is GradientDrawable){
                        (view.background as GradientDrawable).setColor(Color.parseColor(remoteGameConfig.gameTheme.littleDescriptionTitle.textColor.light))
                    }
                }
                // Replaces the background with a rounded state list: pressed, checked or selected
                // show the cell highlight colour, and any other state shows the button colour.
                if(tag.contains("buttonBackground")){
                    val dpValue = 4
                    val d = view.context.resources.displayMetrics.density
                    // The radius is 4 × (density + 0.5), e.g. 4 × 2.5 = 10 px at density 2.
                    val px = (dpValue * (d + 0.5f))
                    val outerRadius: FloatArray =
                        floatArrayOf(px, px, px, px, px, px, px, px)
                    // One RoundRectShape instance is shared by both drawables; null inset and
                    // inner radii give solid rounded rectangles.
                    var rr = RoundRectShape(outerRadius, null, null)
                    var drawable = ShapeDrawable()
                    drawable.setShape(rr)
                    drawable.getPaint()
                        .setColor(Color.parseColor(remoteGameConfig.gameTheme.button.backgroundColor.light))
                    drawable.getPaint().setStyle(Paint.Style.FILL)

                    var selectDrawable = ShapeDrawable()
                    selectDrawable.setShape(rr)
                    selectDrawable.getPaint()
                        .setColor(Color.parseColor(remoteGameConfig.gameTheme.cell.highlightBackgroundColor.light))
                    selectDrawable.getPaint().setStyle(Paint.Style.FILL)

                    //selectDrawable  点击背景
                    //drawable 正常背景

                     var selectStateDrawable = StateListDrawable()
                    selectStateDrawable.addState(
                        intArrayOf(android.R.attr.state_pressed),
                        selectDrawable
                    )
                    selectStateDrawable.addState(intArrayOf(android.R.attr.state_checked), selectDrawable)
                    selectStateDrawable.addState(intArrayOf(android.R.attr.state_selected), selectDrawable)
                    // The empty state set matches every state, so it must be added last or it
                    // would hide the pressed, checked and selected entries.
                    selectStateDrawable.addState(intArrayOf(), drawable)
                    view.background = selectStateDrawable
                }
                if(tag.contains("buttonTextColor")){
                    if (view is Button) {
                        view.setTextColor(Color.parseColor(remoteGameConfig.gameTheme.button.textColor.light))
                    }
                    else if (view is TextView) {
                        view.setTextColor(Color.parseColor(remoteGameConfig.gameTheme.button.textColor.light))
                    }
                }
                if(tag.contains("textButton")){
                    if (view is AppCompatTextView) {
                        view.setTextColor(Color.parseColor(remoteGameConfig.gameTheme.textButton.textColor.light))
                    }
                    else if (view is TextView) {
                        view.setTextColor(Color.parseColor(remoteGameConfig.gameTheme.textButton.textColor.light))
                    }
                }
                if(tag.contains("borderTextField")){

                    // Only GradientDrawable backgrounds get the 3 px border; other backgrounds are
                    // left alone.
                    when(view.background) {
                        is GradientDrawable -> {
                            (view.background as GradientDrawable).setStroke(
                                3,
                                Color.parseColor(remoteGameConfig.gameTheme.borderTextField.borderColor.light)
                            )
                        }
                    }
                }
                if(tag.contains("cell_bg")){
                    when (view.background) {
                        is GradientDrawable -> {
                            (view.background as GradientDrawable).setColor(Color.parseColor(remoteGameConfig.gameTheme.cell.backgroundColor.light))
                        }
                        else -> {
                            view.setBackgroundColor(Color.parseColor(remoteGameConfig.gameTheme.cell.backgroundColor.light))
                        }
                    }
                }
                if(tag.contains("cell_titleTextColor")){
                    if (view is TextView) {
                        view.setTextColor(Color.parseColor(remoteGameConfig.gameTheme.cell.titleTextColor.light))
                    }
                }
                // AppCompatEditText extends EditText, so both of the first branches apply the same
                // hint and text colours.
                if(tag.contains("editText")){
                    when (view) {
                        is AppCompatEditText -> { //兼容
                            view.setHintTextColor(Color.parseColor(remoteGameConfig.gameTheme.descriptionTitle.textColor.light))
                            view.setTextColor(Color.parseColor(remoteGameConfig.gameTheme.title.textColor.light))
                        }
                        is EditText -> {
                            view.setHintTextColor(Color.parseColor(remoteGameConfig.gameTheme.descriptionTitle.textColor.light))
                            view.setTextColor(Color.parseColor(remoteGameConfig.gameTheme.title.textColor.light))
                        }
                        is AppCompatTextView -> {
                            view.setTextColor(Color.parseColor(remoteGameConfig.gameTheme.title.textColor.light))
                        }
                    }
                }
                // Unlike the blocks above, this compares the whole tag for equality. With the tag
                // "video_save" and a non-DARK appearance, it looks up the drawable
                // "albedor_video_save_light" in the package named by PackageSettings; with DARK it
                // looks up "albedor_video_save".
                when(tag){
                    "video_save",
                    "icon_size",
                    "icon_duration",
                    "video_delete",
                    "video_save2",
                    "video_share" -> {
                        var drawable = "albedor_" + view.tag
                        val temp = if (remoteGameConfig.gameTheme.appearance != Theme.DARK) {
                            drawable + "_light"
                        } else drawable
                        // getIdentifier returns 0 when no drawable with that name exists in that
                        // package.
                        var identifier = view.resources.getIdentifier(temp,"drawable",PackageSettings.get("package_name"))
                        if(view is Button){
                            view.background = ContextCompat.getDrawable(view.context, identifier)
                        }
                    }
                }

                // Sets a ripple background whose mask is a shape drawable with 40 px corner radii
                // filled with the cell highlight colour; a ColorStateList takes the first state
                // set that matches, and the empty set matches any state.
                if(tag.contains("listItemSelectedBackground")){
                    val colorList = intArrayOf(
                        Color.TRANSPARENT,
                        Color.parseColor(remoteGameConfig.gameTheme.cell.highlightBackgroundColor.light)
                    )

                    val defaultSelected = intArrayOf(android.R.attr.selectableItemBackground)
                    val empty = intArrayOf()

                    val states = arrayOf(defaultSelected,empty,)
                    val selectColor = colorList[1]
                    // This ColorStateList is the ripple colour, and its second entry, the
                    // highlight colour, is also the mask fill set below.
                    val coloeStateList = ColorStateList(states,colorList)

                    val outerRadii = floatArrayOf(40f, 40f, 40f, 40f, 40f, 40f, 40f, 40f)
                    //圆角
                    val roundRectShape = RoundRectShape(outerRadii, null, null)

                    val shapeDrawable = ShapeDrawable()
                    shapeDrawable.shape = roundRectShape
                    shapeDrawable.paint.color = selectColor
                    shapeDrawable.paint.style = Paint.Style.FILL

                    view.background = RippleDrawable(
                        coloeStateList,
                        null,
                        shapeDrawable
                    )
                }

                // Tints only the check mark of a CheckBox with a state list built like the ripple
                // colours above, using the text button colour.
                if(tag.contains("CheckBox")){
                    if (view is CheckBox) {
                        val colorList = intArrayOf(
                            Color.TRANSPARENT,
                            Color.parseColor(remoteGameConfig.gameTheme.textButton.textColor.light))

                        val defaultSelected = intArrayOf(android.R.attr.selectableItemBackground)
                        val empty = intArrayOf()

                        val states = arrayOf(defaultSelected,empty,)
                        val coloeStateList = ColorStateList(states,colorList)
                        view.buttonTintList = coloeStateList
                    }
                }
            }
        }
    }
}
