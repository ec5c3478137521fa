package cn.torsavio.albedor.android.utils

import cn.torsavio.albedor.logging.mdebug

import com.google.firebase.Firebase
import com.google.firebase.analytics.ConsentBuilder
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import com.google.firebase.analytics.analytics

/**
 * Firebase consent management utility
 * Handles Firebase Analytics consent settings based on user privacy preferences
 */
class FirebaseConsent {
    /**
     * Each call overwrites all four consent types at once; false maps to DENIED, never to unset.
     */
    companion object {

        /**
         * Update Firebase consent settings based on user preferences
         * @param analyticsStorageGranted Whether analytics storage consent is granted
         * @param adStorageGranted Whether ad storage consent is granted
         * @param adUserDataGranted Whether ad user data consent is granted
         * @param adPersonalizationGranted Whether ad personalization consent is granted
         */
        fun update(
            analyticsStorageGranted: Boolean,
            adStorageGranted: Boolean,
            adUserDataGranted: Boolean,
            adPersonalizationGranted: Boolean
        ) {
            // Firebase Analytics consent
            Firebase.analytics.setConsent(ConsentBuilder().also {
                it.setAnalyticsStorage(if (analyticsStorageGranted) ConsentStatus.GRANTED else ConsentStatus.DENIED)
                it.setAdStorage(if (adStorageGranted) ConsentStatus.GRANTED else ConsentStatus.DENIED)
                it.setAdUserData(if (adUserDataGranted) ConsentStatus.GRANTED else ConsentStatus.DENIED)
                it.setAdPersonalization(if (adPersonalizationGranted) ConsentStatus.GRANTED else ConsentStatus.DENIED)
            }.asMap())

            // Logged after setConsent, so the line records values already passed to Firebase.
            mdebug("Update firebase consent status analyticsStorageGranted: $analyticsStorageGranted, adStorageGranted: $adStorageGranted, adUserDataGranted: $adUserDataGranted, adPersonalizationGranted: $adPersonalizationGranted")
        }
    }
}
