/*
 * Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok.share): a share request and its
 * answer.
 */
package com.bytedance.sdk.open.tiktok.share

import com.bytedance.sdk.open.tiktok.base.MediaContent
import com.bytedance.sdk.open.tiktok.common.model.BaseReq
import com.bytedance.sdk.open.tiktok.common.model.BaseResp

class Share private constructor() {
    enum class Format { DEFAULT }

    class Request : BaseReq() {
        @JvmField
        var mShareFormat = Format.DEFAULT

        @JvmField
        var mMediaContent: MediaContent? = null

        @JvmField
        var callerLocalEntry: String? = null
    }

    class Response : BaseResp()
}
