package cn.torsavio.albedor.android.utils

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import cn.torsavio.albedor.logging.mdebug

/**
 * Watches the media store for new images and reports the ones that look like screenshots (a
 * screenshot word in the path, added in the last few seconds) to its listener.
 */
class ScreenShotListenManager private constructor(private val context: Context) {
    interface OnScreenShotListener {
        fun onShot(imagePath: String?)
    }

    private var listener: OnScreenShotListener? = null
    private var startTime = 0L
    private val reported = mutableSetOf<String>()
    private val observers = mutableListOf<ContentObserver>()

    fun setListener(listener: OnScreenShotListener?) {
        this.listener = listener
    }

    fun startListen() {
        startTime = System.currentTimeMillis()
        listOf(MediaStore.Images.Media.INTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).forEach { uri ->
            val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
                override fun onChange(selfChange: Boolean) {
                    handleChange(uri)
                }
            }
            context.contentResolver.registerContentObserver(uri, true, observer)
            observers.add(observer)
        }
    }

    @Suppress("DEPRECATION")
    private fun handleChange(uri: Uri) {
        try {
            context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED),
                null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
            )?.use { cursor ->
                if (!cursor.moveToFirst()) return
                val path = cursor.getString(0) ?: return
                val addedMillis = cursor.getLong(1) * 1000
                if (addedMillis < startTime - 1000 || System.currentTimeMillis() - addedMillis > 10_000) return
                if (KEYWORDS.none { path.lowercase().contains(it) } || !reported.add(path)) return
                mdebug("screenshot taken: $path")
                listener?.onShot(path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private val KEYWORDS = listOf(
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
        )

        fun newInstance(context: Context) = ScreenShotListenManager(context.applicationContext ?: context)
    }
}
