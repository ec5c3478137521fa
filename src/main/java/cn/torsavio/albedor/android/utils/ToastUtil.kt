package cn.torsavio.albedor.android.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Long toasts over the current activity (or the application), posted to the main thread because
 * callers run on request threads too.
 */
object ToastUtil {
    fun showL(text: String) {
        val context = ActivityUtil.currentActivity ?: AlbeDorBridge.application ?: return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }
    }

    fun showL(@StringRes resId: Int) {
        val context = ActivityUtil.currentActivity ?: AlbeDorBridge.application ?: return
        showL(context.getString(resId))
    }
}
