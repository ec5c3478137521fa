/*
 * Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok.common.handler): receives what
 * TikTok answers.
 */
package com.bytedance.sdk.open.tiktok.common.handler

import android.content.Intent
import com.bytedance.sdk.open.tiktok.common.model.BaseReq
import com.bytedance.sdk.open.tiktok.common.model.BaseResp

interface IApiEventHandler {
    fun onReq(req: BaseReq)
    fun onResp(resp: BaseResp?)
    fun onErrorIntent(intent: Intent)
}
