/*
 * Holds one recorded video's display data: name, size, time, paths, duration and thumbnail bitmap.
 */
package com.welviza.albedor.android.entity

import android.graphics.Bitmap

data class VideoHistory(
    val name: String,
    var bitmap: Bitmap?,
    var duration: String?,
    val size: String,
    val time: String,
    val path: String,
    val bitmapPath: String?
)
