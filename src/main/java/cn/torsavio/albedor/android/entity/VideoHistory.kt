package cn.torsavio.albedor.android.entity

import android.graphics.Bitmap

/**
 * 视频历史记录
 */
data class VideoHistory(
    val name: String,
    var bitmap: Bitmap?,
    var duration: String?,
    val size: String,
    val time: String,
    val path: String,
    val bitmapPath: String?
)
