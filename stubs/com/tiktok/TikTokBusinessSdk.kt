/*
 * Stand-in for the TikTok Business SDK (com.tiktok, tiktok-business-android-sdk): keeps the
 * configuration and the events tracked once tracking has started, so they can be read back;
 * nothing is sent.
 */
package com.tiktok

import android.content.Context
import com.tiktok.appevents.base.EventName
import com.tiktok.appevents.base.TTBaseEvent

object TikTokBusinessSdk {
    class TTConfig(val context: Context) {
        var appId: String? = null
            private set
        var ttAppId: String? = null
            private set
        var autoIapTrack = false
            private set

        fun setAppId(appId: String): TTConfig = apply { this.appId = appId }
        fun setTTAppId(ttAppId: String): TTConfig = apply { this.ttAppId = ttAppId }
        fun enableAutoIapTrack(): TTConfig = apply { autoIapTrack = true }
    }

    @JvmStatic
    var config: TTConfig? = null
        private set

    @JvmStatic
    var isTracking = false
        private set

    /** Events tracked so far (name and properties). */
    @JvmField
    val events: MutableList<TTBaseEvent> = java.util.Collections.synchronizedList(mutableListOf())

    @JvmStatic
    fun initializeSdk(config: TTConfig) {
        this.config = config
    }

    @JvmStatic
    fun startTrack() {
        if (config != null) isTracking = true
    }

    @JvmStatic
    fun trackTTEvent(event: EventName) {
        trackTTEvent(TTBaseEvent.newBuilder(event.toString()).build())
    }

    @JvmStatic
    fun trackTTEvent(event: TTBaseEvent) {
        if (isTracking) events.add(event)
    }
}
