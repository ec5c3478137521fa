package cn.torsavio.albedor.android.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.ScreenCastUtil
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.minfo
import com.torsavio.sdk.R

object VideoFloatingEntry {

    var view: View? = null


    fun show(activity: Activity) {
        if (null == view) {
            // Inflated and added to the window only once; later calls just make the same view
            // visible again, even from a different activity.
            view = LayoutInflater.from(activity).inflate(R.layout.albedor_video_floatingentry, null)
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
            // The view is made invisible rather than removed, so show can reuse it; with no
            // current activity neither the cast nor the view is changed.
            view?.visibility = View.INVISIBLE
            mdebug("VideoFloatingEntry -》 hide")
        } ?: minfo("current activity is null")
    }

}
