/*
 * Starts screen recording in two steps: start gets record-audio permission if it is missing and
 * opens the system screen-capture consent screen for a result, and onActivityResult passes the
 * granted result to ScreenCastService with the screen size and density. The host activity must
 * forward its activity result here. The requesting activity is kept in a weak reference between
 * the two calls, so start must run first. stop ends the service, and any failure shows a localized
 * toast on the current activity.
 */
package cn.torsavio.albedor.android.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import androidx.core.app.ActivityCompat
import cn.torsavio.albedor.android.MarsAlbeDor
import cn.torsavio.albedor.android.service.ScreenCastService
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.merror
import com.torsavio.sdk.R
import java.lang.ref.WeakReference

//<!>
object ScreenCastUtil {
    //============Kotlin Api Begin============
    private var weak: WeakReference<Activity>? = null

    /**
     * The activity is stored before any early return, so onActivityResult can still find it even
     * when the capture service is missing.
     */
    fun start(activity: Activity) {
        weak = WeakReference(activity)
        val projectionManager =
            activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager
        if (null == projectionManager) {
            // The toast uses whichever activity is current, with its context adjusted for the
            // app's language.
            ActivityUtil.getCurrentActivity()?.let { currentActivity ->
                val context = LanguageUtil.attachBaseContext(currentActivity.baseContext)
                ToastUtil.showL(context.getString(R.string.albedor_vedio_recording_failed))
            }
            return
        }

        if (ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The consent screen opens only after permission is granted. If it is denied, only a
            // debug line is logged and recording never starts.
            MarsAlbeDor.requestPermission(
                activity,
                arrayOf(Manifest.permission.RECORD_AUDIO)
            ).then { _, _ ->
                activity.startActivityForResult(
                    projectionManager.createScreenCaptureIntent(),
                    60002
                )
            }.otherwise { _, _ ->
                mdebug("otherwise permission Manifest.permission.RECORD_AUDIO")
            }
        } else {
            activity.startActivityForResult(
                projectionManager.createScreenCaptureIntent(),
                60002
            )
        }
    }

    /**
     * Results with any other request code are ignored. If start never ran, only an error is
     * logged.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        weak?.let { weakReference ->
            if (requestCode != 60002) {
                // not the screen capture request
            } else if (null == weakReference.get()) {
                // the requesting activity is gone
            } else {
                val activity = weakReference.get()
                if (data == null || activity == null) {
                    ActivityUtil.getCurrentActivity()?.let { currentActivity ->
                        val context = LanguageUtil.attachBaseContext(currentActivity.baseContext)
                        ToastUtil.showL(context.getString(R.string.albedor_vedio_recording_failed))
                    }
                } else {
                    // The service gets the consent result code and data intent, along with the
                    // screen size and density. The file name is the current millisecond timestamp
                    // followed by .mp4.
                    val intent = Intent(activity, ScreenCastService::class.java)
                    intent.putExtra("resultCode", resultCode)
                    intent.putExtra("data", data)
                    intent.putExtra("width", DisplayUtil.getScreenWidth(activity))
                    intent.putExtra("height", DisplayUtil.getScreenHeight(activity))
                    intent.putExtra("dpi", DisplayUtil.getDisplayMetrics(activity).densityDpi)
                    intent.putExtra("videoName", "${System.currentTimeMillis()}.mp4")
                    // From Android 8.0 (API 26), the service is started as a foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        activity.startForegroundService(intent)
                    } else {
                        activity.startService(intent)
                    }
                }
            }
        } ?: merror("weak is null")
    }

    /**
     * Only the service component chosen by the intent decides what stops.
     */
    fun stop(context: Activity) {
        val serviceIntent = Intent(context, ScreenCastService::class.java)
        serviceIntent.putExtra("resultCode", 9)
        context.stopService(serviceIntent)
    }
}
//</!>
