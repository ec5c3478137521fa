/*
 * Records the screen to an MP4 in a per-player folder and, when recording ends, saves a JPEG
 * thumbnail beside it. A start intent carries the projection result code and data, the size, the
 * dpi and the file name; an intent whose resultCode is MEDIA_STOP_CODE stops recording instead.
 * onStartCommand creates the MediaProjection, MediaRecorder and VirtualDisplay held in the
 * nullable fields, and release frees them and then calls endRecord. Start and stop are announced
 * as local broadcasts that carry a status extra.
 */
package cn.torsavio.albedor.android.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Environment
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.torsavio.albedor.android.entity.PackageSettings
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.TimeUtil
import cn.torsavio.albedor.logging.mdebug

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ScreenCastService : Service() {

    /**
     * Set in onStartCommand and cleared to null by release; when the recorder is null, release
     * skips everything except the virtual display.
     */
    private var mediaRecorder: MediaRecorder? = null
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var mLocalBroadcastManager: LocalBroadcastManager? = null
    /**
     * File name taken from the start intent; endRecord uses it to find the video and to name its
     * thumbnail, and does nothing while it is empty.
     */
    private var videoName = ""

    companion object {
        const val MEDIA_STOP_CODE = 9
        const val BROADCAST_SCREEN_CAST = "com.albedor.screencast"
        /**
         * Builds the save folder from the app's external Movies directory and adds the current
         * player's id as a subfolder when a player exists, e.g. player p1 gives …/Movies/p1.
         */
        fun getVideoPath(context: Context): String {
            var dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.absolutePath.toString()
            AlbeDorBridge.baseAlbeDor?.currentPlayer?.let {
                dir = dir + "/" + it.playerId
            }
            mdebug("video save path：$dir")
            return dir
        }
    }

    override fun onCreate() {
        super.onCreate()
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId)
        }
        // A resultCode of MEDIA_STOP_CODE marks a stop request; any other value is passed to
        // getMediaProjection as the permission result.
        val resultCode = intent.getIntExtra("resultCode", -1)
        val data = intent.getParcelableExtra<Intent>("data")
        val file = File(getVideoPath(this))
        if (!file.exists()) {
            file.mkdir()
        }
        //监听关闭录制
        if (resultCode == MEDIA_STOP_CODE) {
            release() // 停止录制
            return super.onStartCommand(intent, flags, startId)
        }
        // 创建前台通知
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On Android 8 and later the service goes to the foreground with a notification on the
            // ScreenRecorder channel, titled with the label of the package named in
            // PackageSettings.
            val chan = NotificationChannel(
                "ScreenRecorder",
                "Foreground notification", NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager = getSystemService(NotificationManager::class.java)
            manager!!.createNotificationChannel(chan)
            val notificationBuilder = NotificationCompat.Builder(this, "ScreenRecorder")
            val notification: Notification = notificationBuilder.setContentText("")
                .setContentTitle(
                    getString(
                        packageManager.getPackageInfo(
                            PackageSettings.get("package_name"),
                            0
                        ).applicationInfo.labelRes
                    )
                )
                .build()
            startForeground(1003, notification)
        }
        // Dispatchers.Unconfined runs the block at once on the calling thread, and the block has
        // no suspension points, so setup finishes before onStartCommand returns.
        CoroutineScope(Dispatchers.Unconfined).launch {
            try {
                val projectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                // 获取主动获取录屏权限回调成功的data
                if (data != null) {
                    mediaProjection = projectionManager.getMediaProjection(resultCode, data)
                }
                // Size and density fall back to 1920 by 1080 at dpi 1 when the intent lacks them;
                // the same values size both the recorder and the virtual display.
                val width = intent.getIntExtra("width", 1920)
                val height = intent.getIntExtra("height", 1080)
                val density = intent.getIntExtra("dpi", 1)
                // The setters follow the MediaRecorder state machine: sources before the output
                // format, then encoders and the output file, and prepare before the input surface
                // is read.
                mediaRecorder = MediaRecorder().apply {
                    reset()
                    setVideoSource(MediaRecorder.VideoSource.SURFACE)
                    setAudioSource(MediaRecorder.AudioSource.DEFAULT)
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                    videoName = (intent.getStringExtra("videoName")).toString()
                    setOutputFile(file.absolutePath + "/" + videoName)
                    mdebug("create video" + (file.absolutePath + "/" + videoName))
                    setVideoSize(width, height)
                    setVideoFrameRate(30)  // 30fps
                    // The bit rate is fixed at 8 × 1920 × 1080 = 16,588,800 bits per second,
                    // whatever width and height were passed.
                    setVideoEncodingBitRate(8 * 1920 * 1080) // 设置码率
                }
                mediaRecorder?.prepare()
                // 创建 VirtualDisplay 进行屏幕内容捕获并绑定到 MediaRecorder
                virtualDisplay = mediaProjection?.createVirtualDisplay("albedor-display", width, height, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mediaRecorder?.surface, null, null)
                // 开始录制
                mediaRecorder?.start()
                // 监听录屏器看是否有报错
                mediaRecorder?.setOnErrorListener { mr, what, extra -> release() }
                if (mLocalBroadcastManager != null) {
                    Intent("com.albedor.screencast").also {
                        it.putExtra("status", "start")
                        mLocalBroadcastManager?.sendBroadcast(it)
                    }
                }
            } catch (e: Exception) {
                // Failures are logged only when they carry a message, and they are not rethrown.
                if (e.message != null) {
                    mdebug("media recorder error: "+e.message!!)
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        this.release()
    }

    /**
     * Announces the stop, then makes a thumbnail for the finished video unless one already exists;
     * any exception is printed and ignored.
     */
    private fun endRecord() {
        mdebug("media recorder release endRecord")
        if (mLocalBroadcastManager != null) {
            Intent().also {
                it.action = BROADCAST_SCREEN_CAST
                it.putExtra("status", "stop")
                mLocalBroadcastManager?.sendBroadcast(it)
            }
        }
        try {
            if (videoName.isEmpty()) {
                return
            }
            val video = File(getVideoPath(this) + "/" + videoName)
            if (!video.exists()) {
                return
            }
            val videoCoverList = File(getVideoPath(this)).run {
                this.listFiles()?.filter {
                    it.name.contains(".jpg")
                }
            }
            // An existing cover is any .jpg in the folder whose name contains the video name
            // without .mp4, so stopping a second time does not rewrite it.
            val videoCover = videoCoverList?.firstOrNull {
                it.name.contains(video.name.replace(".mp4", ""))
            }
            if (videoCover != null && videoCover.exists()) {
                return
            }
            val retriever = MediaMetadataRetriever()
            try {
            retriever.setDataSource(video.absolutePath)
            val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
            val duration = time?.let { TimeUtil.toMinute(it) }
            // The thumbnail name joins the base name, a pipe and the duration from
            // TimeUtil.toMinute, e.g. clip.mp4 becomes clip|<duration>.jpg.
            val myCaptureFile = File(getVideoPath(this) + "/" + videoName.replace(".mp4", "") + "|" +duration+".jpg")
            mdebug("endRecord "+myCaptureFile.absolutePath)
            val fos = FileOutputStream(myCaptureFile)
            val bitmap = retriever.frameAtTime
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            } finally {
                retriever.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called for a stop request, a recorder error and onDestroy; after the first call the fields
     * are null, so later calls do nothing.
     */
    fun release() {
        virtualDisplay?.let {
            it.release()
            virtualDisplay = null
        }
        mediaRecorder?.let {
            // 释放 VirtualDisplay 和 MediaRecorder 资源
            it.setOnErrorListener(null)
            // The projection is stopped before the recorder. Stop errors are printed, not thrown,
            // so reset, release and endRecord still run.
            mediaProjection?.stop()
            try {
                mediaRecorder?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                mediaRecorder?.reset()
                mediaRecorder?.release()
                mediaRecorder = null
                mediaProjection?.let {
                    it.stop()
                    mediaProjection = null
                }
                endRecord()
            }
        }

    }
}
