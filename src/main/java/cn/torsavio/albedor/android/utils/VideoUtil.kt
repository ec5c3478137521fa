/*
 * Copies a video into the device's DCIM/Camera folder when that folder exists, registers it with
 * MediaStore and asks the media scanner to index it; on Android Q and later it also streams the
 * source bytes into the new media entry. The public entry point checks the video or storage
 * permission first. If the permission is granted it saves at once; otherwise it asks the current
 * activity for it and saves only once it is granted. The save runs in an IO coroutine, so the
 * caller returns before copying ends, and copyFile closes whichever output stream it is given.
 */
package cn.torsavio.albedor.android.utils

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import cn.torsavio.albedor.android.MarsAlbeDor
import cn.torsavio.albedor.logging.mdebug
import com.torsavio.sdk.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object VideoUtil {
    /**
     * DATE_TAKEN keeps milliseconds, while DATE_MODIFIED and DATE_ADDED are divided by 1000 into
     * whole seconds, so 5500 ms becomes 5.
     */
    private fun getVideoContentValues(videoFile: File, timeStamp: Long): ContentValues {
        val values = ContentValues()
        values.put(MediaStore.Video.Media.TITLE, videoFile.name)
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.name)
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        values.put(MediaStore.Video.Media.DATE_TAKEN, timeStamp)
        values.put(MediaStore.Images.Media.DATE_MODIFIED, timeStamp / 1000)
        values.put(MediaStore.Images.Media.DATE_ADDED, timeStamp / 1000)
        mdebug("~ " + videoFile.absolutePath)
        values.put(MediaStore.Images.Media.DATA, videoFile.absolutePath)
        values.put(MediaStore.Images.Media.SIZE, videoFile.length())
        return values
    }

    private fun saveVideoToSystemAlbumInternal(
        videoFile: String,
        context: Context
    ) {
        try {
            CoroutineScope(Dispatchers.IO).launch {
                val sdcardCameraVideo =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absoluteFile.path + "/Camera/"
                // The name joins the Camera folder path, the current milliseconds and
                // "screen_video.mp4"; when the folder is missing this is null, and the source path
                // itself is registered instead.
                val outputVideo: String? =
                    if (File(sdcardCameraVideo).exists()) {
                        mdebug("Camera filedir exit")
                        sdcardCameraVideo + System.currentTimeMillis() + "screen_video.mp4"
                    } else {
                        null
                    }
                if (outputVideo != null) {
                    // A failed copy stops here, before any MediaStore entry is inserted.
                    if (!copyFile(
                        videoFile, FileOutputStream(
                            File(
                                outputVideo
                            )
                        )
                    )) return@launch
                }
                val savePath = outputVideo ?: videoFile
                val saveFile = File(savePath)
                val values = getVideoContentValues(saveFile, System.currentTimeMillis())
                val uri = context.contentResolver.insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values
                )
                // On Q and later the source bytes are also written into the inserted entry; if
                // that copy fails, the entry is deleted so that no empty record is left.
                if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val outputStream = context.contentResolver.openOutputStream(uri)
                    if (outputStream != null) {
                        if (!copyFile(videoFile, outputStream)) {
                            context.contentResolver.delete(uri, null, null)
                            return@launch
                        }
                    }
                }
                // Sent even when insert returned null.
                context.sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile))
                )
                ToastUtil.showL(R.string.albedor_vedio_saving)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 保存视频到系统相册目录
     * @param context Context
     */
    fun saveVideoToSystemAlbum(videoFile: String, context: Context) {
        // request storage permission
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 判断系统是否是 Android 13,是的话使用新的READ_MEDIA_VIDEO权限
            Manifest.permission.READ_MEDIA_VIDEO;
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        // Android 13 and later check READ_MEDIA_VIDEO; older versions check
        // WRITE_EXTERNAL_STORAGE.
        if (ContextCompat.checkSelfPermission(context, permission) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            saveVideoToSystemAlbumInternal(videoFile, context)
        } else {
            // Asking for the permission needs a current activity; with none, nothing is saved and
            // only a debug line is logged.
            ActivityUtil.getCurrentActivity()?.let {
                MarsAlbeDor.requestPermission(
                    it,
                    arrayOf(permission)
                ).then {
                    // The save runs only in the granted branch; a denial just logs.
                    saveVideoToSystemAlbumInternal(videoFile, context)
                }.otherwise {
                    mdebug("permission otherwise")
                }
            } ?: let {
                mdebug("current activity is null")
            }
        }
    }

    /**
     * 复制单个文件
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @return boolean
     */
    private fun copyFile(oldPath: String, out: OutputStream): Boolean {
        // The use block closes out in every case, even when the source file is missing; true is
        // returned only after the whole source has been read, and a missing file or any exception
        // gives false.
        try {
            out.use {
                val oldFile = File(oldPath)
                if (oldFile.exists()) { //文件存在时
                    FileInputStream(oldPath).use { `in` -> //读入原文件
                        val buffer = ByteArray(1444)
                        var byteread: Int
                        // read returns -1 at end of stream, and each chunk is written with its
                        // actual count, so a 3000-byte file goes out as 1444, 1444 and 112 bytes.
                        while (`in`.read(buffer).also { byteread = it } != -1) {
                            out.write(buffer, 0, byteread)
                        }
                    }
                    return true
                } else {
                    mdebug("文件不存在")
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }
}
