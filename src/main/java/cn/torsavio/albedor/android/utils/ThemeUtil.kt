/*
 * Recolors a view tree from the theme held in AlbeDorBridge.remoteConfig by matching each view's
 * tag string against fixed keywords. refreshAllView walks the hierarchy and passes each view to
 * handleViewColor. handleViewColor reads the light color of the matching theme entry. It applies
 * that color as text color, background fill, stroke, state-list or ripple background, or checkbox
 * tint, depending on the view's class and current background. One tag can carry several keywords,
 * because most checks use contains and each check runs on its own. Nothing changes when no remote
 * config is loaded or a view has no tag.
 */
package cn.torsavio.albedor.android.utils

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.content.res.ColorStateList
import android.os.Build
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

import cn.torsavio.albedor.android.entity.PackageSettings
import cn.torsavio.albedor.entities.Theme

class ThemeUtil {
    companion object {
        /**
         * A ViewGroup is handled first, then each direct child, and child groups are descended
         * into. As a result, every nested ViewGroup passes through handleViewColor both in this
         * loop and again at the start of its own recursive call.
         */
        fun refreshAllView(view: View) {
            // The config value only serves as a guard: when no remote config is loaded, the method
            // returns before any view is visited.
            val remoteConfig = AlbeDorBridge.remoteConfig?:return;

            if (view is ViewGroup) {
                handleViewColor(view);
                view.children.forEach {
                    handleViewColor(it)
                    if (it is ViewGroup) {
                        refreshAllView(it)
                    }
                };

            } else {
                handleViewColor(view);
            }
        }

        /**
         * Color strings go through Color.parseColor, which throws IllegalArgumentException for a
         * string it cannot parse. Such an exception propagates out of refreshAllView at the view
         * being handled.
         */
        private fun handleViewColor(view: View) {
            if (view.tag == null) return
            val remoteConfig = AlbeDorBridge.remoteConfig?:return;
            // Matching is case-sensitive, so "descriptionTitle" does not match inside
            // "littleDescriptionTitle", whose D is capital.
            val tag = view.tag.toString()
            //标题刷新
            if (tag.contains("headline") && view is TextView) {
                view.setTextColor(Color.parseColor(remoteConfig.gameTheme.headline.textColor.light))
            }


            if (tag.contains("head_title")) {
                if(view is TextView) {
                    view.setTextColor(Color.parseColor(remoteConfig.gameTheme.title.textColor.light))
                } else if (view is Toolbar) {
                    view.setTitleTextColor(Color.parseColor(remoteConfig.gameTheme.title.textColor.light))
                }
            }

            if (tag.contains("littleTitle")) {
                if(view is AppCompatTextView) {
                    view.setTextColor(Color.parseColor(remoteConfig.gameTheme.littleTitle.textColor.light))
                } else if(view is TextView){
                    view.setTextColor(Color.parseColor(remoteConfig.gameTheme.littleTitle.textColor.light))
                } else if (view.background is GradientDrawable) {
                    (view.background as GradientDrawable).setColor(Color.parseColor(remoteConfig.gameTheme.littleTitle.textColor.light))
                }
            }
            //分割线刷新
            if (tag.contains("splitLine")) {
                if (view.background is GradientDrawable) {
                    (view.background.mutate() as GradientDrawable).setColor(Color.parseColor(remoteConfig.gameTheme.splitLine.backgroundColor.light));
                } else {
                    // Any other background, including none, is replaced by a plain color.
                    view.setBackgroundColor(Color.parseColor(remoteConfig.gameTheme.splitLine.backgroundColor.light));
                }
            }
            //背景刷新
            if (tag.contains("mainViewBackgroundColor")) {
                // Only ColorDrawable and GradientDrawable backgrounds are recolored; any other
                // background, or none, is left as it is.
                if (view.background is ColorDrawable) {
                    view.setBackgroundColor(Color.parseColor(remoteConfig.gameTheme.mainViewBackgroundColor.light));
                } else if (view.background is GradientDrawable) {
                    (view.background as GradientDrawable).setColor(Color.parseColor(remoteConfig.gameTheme.mainViewBackgroundColor.light));
                }
            }
            //背景刷新
            if (tag.contains("contentViewBackgroundColor")) {
                if (view.background is ColorDrawable) {
                    view.setBackgroundColor(Color.parseColor(remoteConfig.gameTheme.contentViewBackgroundColor.light));
                } else if (view.background is GradientDrawable) {
                    (view.background as GradientDrawable).setColor(Color.parseColor(remoteConfig.gameTheme.contentViewBackgroundColor.light));
                }
            }
            //描述文字刷新
            if (tag.contains("descriptionTitle")) {
                if (view is TextView) {
                    view.setTextColor(Color.parseColor(remoteConfig.gameTheme.descriptionTitle.textColor.light))
                } else if (view is CheckBox) {
                    view.setTextColor(Color.parseColor(remoteConfig.gameTheme.descriptionTitle.textColor.light))
                }
            }
            //标签按钮背景刷新
            if (tag.contains("littleDescriptionTitle")) {
                // The text color entry of littleDescriptionTitle is used here as the background
                // fill, not as a text color.
                if (view.background is GradientDrawable) {
                    (view.background as GradientDrawable).setColor(Color.parseColor(remoteConfig.gameTheme.littleDescriptionTitle.textColor.light))
                }
            }
            //刷新正常按钮背景
            if (tag.contains("buttonBackground")) {
                // Radius in pixels: at density 2.0 it is 4 * 2.5 = 10, and at density 3.0 it is
                // 14. The eight array values are the x and y radii of the four corners.
                val radius = 4 * (view.context.resources.displayMetrics.density + 0.5f); // 设置圆角半径
                val radii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius);
                // Passing null for the inset and inner radii yields a solid rounded rectangle. The
                // normal and pressed drawables share this shape.
                val normalShape = RoundRectShape(radii, null, null);
                val normalDrawable = ShapeDrawable(normalShape);
                normalDrawable.paint.color = Color.parseColor(remoteConfig.gameTheme.button.backgroundColor.light);
                normalDrawable.paint.style = Paint.Style.FILL;

                // 创建按下状态的ShapeDrawable，具有不同的颜色
                val pressedDrawable = ShapeDrawable(normalShape);
                pressedDrawable.paint.color = Color.parseColor(remoteConfig.gameTheme.cell.highlightBackgroundColor.light);
                pressedDrawable.paint.style = Paint.Style.FILL;

                // 创建StateListDrawable以设置不同状态下的背景
                val stateListDrawable = StateListDrawable();
                // StateListDrawable uses the first entry whose states match, so pressed, checked
                // and selected all show the highlight color. The empty state set has to be added
                // last to act as the fallback.
                stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable); // 按下状态
                stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), pressedDrawable); // 选中状态
                stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), pressedDrawable); // 选中状态
                stateListDrawable.addState(intArrayOf(), normalDrawable); // 默认状态

                // 设置按钮的背景
                view.background = stateListDrawable;
            }
            if (tag.contains("buttonTextColor")) {
                if (view is Button) {
                    view.setTextColor(Color.parseColor(remoteConfig.gameTheme.button.textColor.light))
                } else if (view is TextView) {
                    view.setTextColor(Color.parseColor(remoteConfig.gameTheme.button.textColor.light))
                }
            }

            if (tag.contains("textButton")) {
                if(view is AppCompatTextView) {
                    view.setTextColor(Color.parseColor(remoteConfig.gameTheme.textButton.textColor.light))
                } else if (view is TextView) {
                    view.setTextColor(Color.parseColor(remoteConfig.gameTheme.textButton.textColor.light))
                }
            }

            if (tag.contains("borderTextField")) {
                // Only the border changes, at a fixed width of 3 px; the fill stays as it was.
                if (view.background is GradientDrawable) {
                    (view.background as GradientDrawable).setStroke(3, Color.parseColor(remoteConfig.gameTheme.borderTextField.borderColor.light))
                }
            }

            if (tag.contains("cell_bg")) {
                // A GradientDrawable keeps its shape and gets the cell fill; any other or missing
                // background becomes a plain color.
                if (view.background is GradientDrawable) {
                    (view.background as GradientDrawable).setColor(Color.parseColor(remoteConfig.gameTheme.cell.backgroundColor.light));
                } else {
                    view.setBackgroundColor(Color.parseColor(remoteConfig.gameTheme.cell.backgroundColor.light));
                }
            }

            if (tag.contains("cell_titleTextColor")) {
                if (view is TextView) {
                    view.setTextColor(Color.parseColor(remoteConfig.gameTheme.cell.titleTextColor.light))
                }
            }

            // Edit fields get the hint in the descriptionTitle color and the text in the title
            // color; an AppCompatTextView gets only the text color.
            if (tag.contains("editText")) {
                if(view is AppCompatEditText) {
                    view.setHintTextColor(Color.parseColor(remoteConfig.gameTheme.descriptionTitle.textColor.light))
                    view.setTextColor(Color.parseColor(remoteConfig.gameTheme.title.textColor.light))
                } else if(view is EditText) {
                    view.setHintTextColor(Color.parseColor(remoteConfig.gameTheme.descriptionTitle.textColor.light))
                    view.setTextColor(Color.parseColor(remoteConfig.gameTheme.title.textColor.light))
                } else if(view is AppCompatTextView)
                    view.setTextColor(Color.parseColor(remoteConfig.gameTheme.title.textColor.light))
            }

            if (tag.contains("listItemSelectedBackground")) {
                // 创建圆角背景
                val states = arrayOf(intArrayOf(android.R.attr.selectableItemBackground), intArrayOf());
                val colors = intArrayOf(Color.TRANSPARENT, Color.parseColor(remoteConfig.gameTheme.cell.highlightBackgroundColor.light));
                val colorStateList = ColorStateList(states, colors);

                // 创建圆角背景形状
                val shapeDrawable = ShapeDrawable(RoundRectShape(floatArrayOf(40F, 40F, 40F, 40F, 40F, 40F, 40F, 40F), null, null));
                shapeDrawable.paint.color = Color.parseColor(remoteConfig.gameTheme.cell.highlightBackgroundColor.light);
                shapeDrawable.paint.style = Paint.Style.FILL;

                // Below API 21 the view's background is left unchanged for this tag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 创建RippleDrawable，将颜色状态列表和圆角背景形状设置为其背景和前景
                    val rippleDrawable = RippleDrawable(colorStateList, null, shapeDrawable);
                    view.background = rippleDrawable;
                }
            }

            // This match uses exact equality, unlike the contains checks above, so the tag must be
            // exactly one of these names and nothing else.
            when (tag) {
                "video_save", "icon_size",
                "icon_duration",
                "video_delete",
                "video_save2",
                "video_share" -> {
                    val tagString = "albedor_${view.tag}"
                    // Any appearance other than Theme.DARK uses the "_light" drawable. For
                    // example, tag "video_save" in a light theme looks up
                    // "albedor_video_save_light", and in dark it looks up "albedor_video_save".
                    val target = if (remoteConfig.gameTheme.appearance != Theme.DARK) {
                        "${tagString}_light"
                    } else {
                        tagString
                    }

                    // getIdentifier searches the package named in PackageSettings and returns 0
                    // when no drawable by that name exists. Only a Button receives the drawable.
                    val id = view.resources.getIdentifier(target, "drawable", PackageSettings.get("package_name"));
                    if (view is Button) {
                        view.background = ContextCompat.getDrawable(view.context, id)
                    }

                }
            }

            if (tag.contains("CheckBox")) {
                if (view is CheckBox) {
                    // In a ColorStateList the empty state set matches whatever the first entry
                    // does not, and that case takes the textButton color.
                    val states = arrayOf(intArrayOf(android.R.attr.selectableItemBackground), intArrayOf());
                    val colors = intArrayOf(Color.TRANSPARENT, Color.parseColor(remoteConfig.gameTheme.textButton.textColor.light))
                    val colorStateList = ColorStateList(states, colors);
                    view.buttonTintList = colorStateList
                }
            }
        }
    }

}
