/*
 * Stand-in for Facebook Sharing (com.facebook:facebook-share): the content models the SDK shares
 * (a link, or photos from bitmaps).
 */
package com.facebook.share.model

import android.graphics.Bitmap
import android.net.Uri

abstract class ShareContent<P, E>

class ShareLinkContent private constructor(val contentUrl: Uri?) : ShareContent<ShareLinkContent, ShareLinkContent.Builder>() {
    class Builder {
        private var contentUrl: Uri? = null
        fun setContentUrl(contentUrl: Uri?): Builder = apply { this.contentUrl = contentUrl }
        fun build() = ShareLinkContent(contentUrl)
    }
}

class SharePhoto private constructor(val bitmap: Bitmap?) {
    class Builder {
        private var bitmap: Bitmap? = null
        fun setBitmap(bitmap: Bitmap?): Builder = apply { this.bitmap = bitmap }
        fun build() = SharePhoto(bitmap)
    }
}

class SharePhotoContent private constructor(val photos: List<SharePhoto>) : ShareContent<SharePhotoContent, SharePhotoContent.Builder>() {
    class Builder {
        private val photos = mutableListOf<SharePhoto>()
        fun setPhotos(photos: List<SharePhoto>?): Builder = apply {
            this.photos.clear()
            photos?.let { this.photos.addAll(it) }
        }
        fun build() = SharePhotoContent(photos.toList())
    }
}
