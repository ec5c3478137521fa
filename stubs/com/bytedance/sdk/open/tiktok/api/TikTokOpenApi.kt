/*
 * Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok.api): the API object; see
 * TikTokOpenApiFactory.kt.
 */
package com.bytedance.sdk.open.tiktok.api

import android.content.Intent
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler
import com.bytedance.sdk.open.tiktok.share.Share

interface TikTokOpenApi {
    fun handleIntent(intent: Intent?, handler: IApiEventHandler): Boolean
    fun share(request: Share.Request): Boolean
}
