/*
 * Keeps one floating video-entry view for the app, attached to fill the content of whichever
 * activity last showed it. show inflates and attaches a new view only when none exists or the
 * stored view belongs to another activity. hide stops screen casting for the current activity and
 * makes the view invisible.
 */
package cn.torsavio.albedor.android.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.ScreenCastUtil
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.minfo
import com.torsavio.sdk.R

object VideoFloatingEntry {

    var view: View? = null


    fun show(activity: Activity) {
        if (null == view || view?.context !== activity) {
            // Inflated and added to the window once per activity; later calls from the same
            // activity just make the same view visible again.
            (view?.parent as? ViewGroup)?.removeView(view)
            view = LayoutInflater.from(activity).inflate(R.layout.albedor_video_floatingentry, null)
            // Both -1 values are MATCH_PARENT, so the layer covers the whole content area.
            activity.window.addContentView(view, WindowManager.LayoutParams(-1, -1))
        }
        view?.visibility = View.VISIBLE
    }

    fun hide() {
        if (null == view) {
            return
        }
        ActivityUtil.getCurrentActivity()?.let {
            ScreenCastUtil.stop(it)
            // INVISIBLE keeps the view attached, so a later show from the same activity reuses it.
            view?.visibility = View.INVISIBLE
            mdebug("VideoFloatingEntry -》 hide")
        } ?: minfo("current activity is null")
    }

}
