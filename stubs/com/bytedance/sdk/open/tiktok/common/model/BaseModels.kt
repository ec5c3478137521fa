/*
 * Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok.common.model): request and
 * response bases.
 */
package com.bytedance.sdk.open.tiktok.common.model

abstract class BaseReq

abstract class BaseResp {
    @JvmField
    var errorCode = 0

    @JvmField
    var errorMsg: String? = null
}
