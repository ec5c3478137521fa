/*
 * Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok): sharing a video to TikTok.
 * share() plays the TikTok app: it keeps the request in `TikTokOpenApiFactory.shared` and opens the
 * caller's entry activity (request.callerLocalEntry) with the answer, as TikTok does when the user
 * is done (under Robolectric the start is only recorded; start that intent to deliver it).
 * handleIntent reads that answer. Test code may set `cancel` (the user backs out: error -2).
 */
package com.bytedance.sdk.open.tiktok

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler
import com.bytedance.sdk.open.tiktok.share.Share

class TikTokOpenConfig(val clientKey: String)

object TikTokOpenApiFactory {
    internal const val EXTRA_ERROR_CODE = "tiktok_stand_in_error_code"
    internal const val EXTRA_ERROR_MSG = "tiktok_stand_in_error_msg"

    /** While true, the user backs out of every share. */
    @JvmField
    var cancel = false

    /** Share requests handed to TikTok so far. */
    @JvmField
    val shared: MutableList<Share.Request> = java.util.Collections.synchronizedList(mutableListOf())

    private var config: TikTokOpenConfig? = null

    @JvmStatic
    fun init(config: TikTokOpenConfig): Boolean {
        this.config = config
        return true
    }

    @JvmStatic
    fun create(activity: Activity): TikTokOpenApi = object : TikTokOpenApi {
        override fun share(request: Share.Request): Boolean {
            val entry = request.callerLocalEntry
            if (config == null || entry == null || request.mMediaContent == null) return false
            shared.add(request)
            val answer = Intent().setComponent(ComponentName(activity.packageName, entry))
            if (cancel) answer.putExtra(EXTRA_ERROR_CODE, -2).putExtra(EXTRA_ERROR_MSG, "cancel")
            else answer.putExtra(EXTRA_ERROR_CODE, 0)
            activity.startActivity(answer)
            return true
        }

        override fun handleIntent(intent: Intent?, handler: IApiEventHandler): Boolean {
            if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
                intent?.let { handler.onErrorIntent(it) }
                return false
            }
            handler.onResp(Share.Response().apply {
                errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0)
                errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG)
            })
            return true
        }
    }
}
