/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): one instance per app
 * that keeps the events logged and the consent last set, so they can be read back; nothing is
 * sent anywhere.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.Firebase

class FirebaseAnalytics private constructor() {
    enum class ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }
    enum class ConsentStatus { GRANTED, DENIED }

    /** Events logged so far: name and parameters. */
    val events: MutableList<Pair<String, Bundle>> = java.util.Collections.synchronizedList(mutableListOf())

    /** Consent as last set. */
    val consent: MutableMap<ConsentType, ConsentStatus> = java.util.concurrent.ConcurrentHashMap()

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to Bundle(params ?: Bundle()))
    }

    fun setConsent(consentSettings: Map<ConsentType, ConsentStatus>) {
        consent.putAll(consentSettings)
    }

    companion object {
        internal val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}

val Firebase.analytics: FirebaseAnalytics get() = FirebaseAnalytics.instance

class ConsentBuilder {
    private val map = LinkedHashMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>()

    fun setAnalyticsStorage(status: FirebaseAnalytics.ConsentStatus) { map[FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE] = status }
    fun setAdStorage(status: FirebaseAnalytics.ConsentStatus) { map[FirebaseAnalytics.ConsentType.AD_STORAGE] = status }
    fun setAdUserData(status: FirebaseAnalytics.ConsentStatus) { map[FirebaseAnalytics.ConsentType.AD_USER_DATA] = status }
    fun setAdPersonalization(status: FirebaseAnalytics.ConsentStatus) { map[FirebaseAnalytics.ConsentType.AD_PERSONALIZATION] = status }

    fun asMap(): Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> = LinkedHashMap(map)
}
