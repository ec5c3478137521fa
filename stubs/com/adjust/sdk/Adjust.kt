/*
 * Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, v4 API). It keeps what the app tells
 * Adjust (config, session state, events with their session parameters, push token, opened URLs,
 * third-party sharing) so it can be read back; nothing is sent. Started, it gives this install a
 * random adid and, as Adjust's server does for an install that no campaign brought, an "Organic"
 * attribution, told to the attribution listener on the main thread.
 */
package com.adjust.sdk

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.util.UUID

class AdjustAttribution(
    @JvmField val trackerToken: String?,
    @JvmField val network: String?,
    @JvmField val campaign: String?,
    @JvmField val adgroup: String?,
    @JvmField val creative: String?,
)

fun interface OnAttributionChangedListener {
    fun onAttributionChanged(attribution: AdjustAttribution)
}

fun interface OnDeeplinkResponseListener {
    fun launchReceivedDeeplink(deeplink: Uri?): Boolean
}

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    var defaultTracker: String? = null
        private set
    internal var attributionListener: OnAttributionChangedListener? = null
    internal var deeplinkListener: OnDeeplinkResponseListener? = null

    fun setDefaultTracker(defaultTracker: String) {
        this.defaultTracker = defaultTracker
    }

    fun setOnAttributionChangedListener(listener: OnAttributionChangedListener) {
        attributionListener = listener
    }

    fun setOnDeeplinkResponseListener(listener: OnDeeplinkResponseListener) {
        deeplinkListener = listener
    }

    companion object {
        const val ENVIRONMENT_SANDBOX = "sandbox"
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}

class AdjustEvent(val eventToken: String) {
    val callbackParameters = LinkedHashMap<String, String>()
    var revenue: Double? = null
        private set
    var currency: String? = null
        private set
    var orderId: String? = null
        private set

    fun addCallbackParameter(key: String, value: String) {
        callbackParameters[key] = value
    }

    fun setRevenue(revenue: Double, currency: String) {
        this.revenue = revenue
        this.currency = currency
    }

    fun setOrderId(orderId: String) {
        this.orderId = orderId
    }
}

class AdjustThirdPartySharing(val isEnabled: Boolean?) {
    /** partner -> (key -> value) */
    val granularOptions = LinkedHashMap<String, MutableMap<String, String>>()

    fun addGranularOption(partnerName: String, key: String, value: String) {
        granularOptions.getOrPut(partnerName) { LinkedHashMap() }[key] = value
    }
}

object Adjust {
    @JvmStatic
    var config: AdjustConfig? = null
        private set

    @JvmStatic
    var isResumed = false
        private set

    @JvmStatic
    var pushToken: String? = null
        private set

    private var adid: String? = null
    private var attribution: AdjustAttribution? = null

    /** Session parameters, added to every event tracked after them. */
    @JvmField
    val sessionCallbackParameters: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    /** Events tracked since start (each with the session parameters merged in). */
    @JvmField
    val events: MutableList<AdjustEvent> = java.util.Collections.synchronizedList(mutableListOf())

    @JvmField
    val openedUrls: MutableList<Uri?> = java.util.Collections.synchronizedList(mutableListOf())

    @JvmField
    val thirdPartySharing: MutableList<AdjustThirdPartySharing> = java.util.Collections.synchronizedList(mutableListOf())

    @JvmStatic
    fun onCreate(config: AdjustConfig) {
        if (this.config != null) return
        this.config = config
        adid = UUID.randomUUID().toString().replace("-", "")
        val organic = AdjustAttribution(config.defaultTracker, "Organic", "", "", "")
        attribution = organic
        config.attributionListener?.let { listener ->
            Handler(Looper.getMainLooper()).post { listener.onAttributionChanged(organic) }
        }
    }

    @JvmStatic
    fun onResume() {
        isResumed = true
    }

    @JvmStatic
    fun onPause() {
        isResumed = false
    }

    @JvmStatic
    fun getAdid(): String? = adid

    @JvmStatic
    fun getAttribution(): AdjustAttribution? = attribution

    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
        if (config == null) return
        for ((k, v) in sessionCallbackParameters) event.callbackParameters.putIfAbsent(k, v)
        events.add(event)
    }

    @JvmStatic
    fun addSessionCallbackParameter(key: String, value: String) {
        sessionCallbackParameters[key] = value
    }

    @JvmStatic
    fun setPushToken(token: String, context: Context) {
        pushToken = token
    }

    @JvmStatic
    fun appWillOpenUrl(url: Uri?, context: Context?) {
        openedUrls.add(url)
    }

    @JvmStatic
    fun trackThirdPartySharing(thirdPartySharing: AdjustThirdPartySharing) {
        this.thirdPartySharing.add(thirdPartySharing)
    }
}
