/*
 * Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok.base): the media of a share.
 */
package com.bytedance.sdk.open.tiktok.base

class VideoObject {
    @JvmField
    var mVideoPaths: ArrayList<String> = ArrayList()
}

class MediaContent {
    @JvmField
    var mMediaObject: VideoObject? = null
}
