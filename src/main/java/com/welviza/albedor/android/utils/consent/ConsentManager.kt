/*
 * Drives a consent-management layer and turns the user's choices into consent signals for
 * Firebase, Adjust and the AlbeDor core. openConsent creates a single CmpManager and asks it to
 * check whether consent is needed; the SDK then reports back through the callback interfaces this
 * object implements. isConsentRequired opens the layer on a context from the caller's callback.
 * onButtonClicked reads vendor and purpose consents and derives four consent-mode flags. It pushes
 * the flags to Firebase and Adjust, caches them and logs an event. Both the last callback and the
 * manager are process-wide state held by this singleton.
 */
package com.welviza.albedor.android.utils.consent

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustThirdPartySharing
import com.welviza.albedor.android.utils.ClazzUtil
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.entities.ConsentConfig
import com.welviza.albedor.entities.ConsentModeStatus
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.logging.merror
import net.consentmanager.sdk.CmpManager
import net.consentmanager.sdk.common.CmpError
import net.consentmanager.sdk.common.callbacks.OnButtonClickedCallback
import net.consentmanager.sdk.common.callbacks.OnCheckIsConsentRequired
import net.consentmanager.sdk.common.callbacks.OnCloseCallback
import net.consentmanager.sdk.common.callbacks.OnErrorCallback
import net.consentmanager.sdk.common.callbacks.OnNotOpenedCallback
import net.consentmanager.sdk.common.callbacks.OnOpenCallback
import net.consentmanager.sdk.consentlayer.model.CmpConfig
import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent

object ConsentManager: OnOpenCallback, OnCloseCallback, OnNotOpenedCallback, OnButtonClickedCallback, OnErrorCallback, OnCheckIsConsentRequired {
    /**
     * Replaced on every openConsent call and asked for a context only when a check says consent is
     * required.
     */
    private var canOpenCallback: (()-> Context?)? = null
    /**
     * Null until the first openConsent; reused after that. Button clicks that arrive before it
     * exists change nothing.
     */
    private var cmpManager: CmpManager? = null

    fun openConsent(context: Context, consentConfig: ConsentConfig, canOpenCallback: () -> Context?) {
        this.canOpenCallback = canOpenCallback

        // Once a manager exists, later calls only re-run the check, so the config values passed in
        // are not applied again.
        cmpManager?.let {
            it.check(this, false)
            return
        }

        // CmpConfig is used as a singleton, not constructed, so these assignments change
        // configuration shared across the process.
        val cmpConfig = CmpConfig
        cmpConfig.id = consentConfig.codeId
        cmpConfig.domain = consentConfig.serverDomain
        cmpConfig.appName = consentConfig.appName
        // Language is assigned only when given; otherwise CmpConfig keeps whatever value it
        // already holds.
        consentConfig.language?.let {
            cmpConfig.language = it
        }

        val cmpManager = CmpManager.createInstance(context, cmpConfig)

        // All five callback kinds are registered before the first check, so that check's outcome
        // reaches the handlers below.
        cmpManager.setCallbacks(this, this, this, this, this)
        // The outcome of the check comes back through isConsentRequired, which decides whether to
        // open the layer.
        cmpManager.check(this, false)

        this.cmpManager = cmpManager
    }

    /**
     * Called whenever the Consent Layer has been successfully opened and is now displayed on the screen
     */
    override fun onConsentLayerOpened() {
        mdebug("ConsentManager onConsentLayerOpened")
    }

    /**
     * Called whenever the Consent Layer has been closed
     */
    override fun onConsentLayerClosed() {
        mdebug("ConsentManager onConsentLayerClosed")
    }

    /**
     * Called whenever the Consent Layer is not displayed on the screen
     */
    override fun onConsentLayerNotOpened() {
        mdebug("ConsentManager onConsentLayerNotOpened")
    }

    /**
     * Called whenever the Consent Layer encounters an error
     *
     * @param type The error type
     */
    override fun onErrorOccurred(type: CmpError, message: String) {
        merror("ConsentManager Error: $type, $message")
    }

    /**
     * Called whenever a button inside the Consent Layer is clicked
     *
     * @param event There are three events
     *  BUTTON_EVENT_ACCEPT_ALL
     *  BUTTON_EVENT_REJECT_ALL
     *  BUTTON_EVENT_CUSTOM_ALL
     */
    override fun onButtonClicked(event: CmpButtonEvent) {
        mdebug("ConsentManager onButtonClicked: $event")
        cmpManager?.let {
            var adStorageGranted = false
            var analyticsStorageGranted = false
            var adUserDataGranted = false
            var adPersonalizationGranted = false

            // Google Analytics vendor s26 together with the measurement purpose c54 grants both
            // analytics storage and ad storage.
            if (it.hasVendorConsent("s26") && it.hasPurposeConsent("c54")) {
                analyticsStorageGranted = true
                adStorageGranted = true
            }

            // Granting all four flags needs Google Ads s1, Google Analytics s26 and the marketing
            // purpose c52. For example, with s1, s26 and c52 granted but not c54, all four flags
            // are true. With only s26 and c54, only the two storage flags are true.
            if (it.hasVendorConsent("s1") && it.hasVendorConsent("s26") && it.hasPurposeConsent("c52")) {
                adUserDataGranted = true
                analyticsStorageGranted = true
                adStorageGranted = true
                adPersonalizationGranted = true
            }
            // Arguments follow updateFirebaseConsent's parameter order, in which analytics storage
            // comes before ad storage.
            updateFirebaseConsent(
                analyticsStorageGranted,
                adStorageGranted,
                adUserDataGranted,
                adPersonalizationGranted
            )

            //update adjust consent
            val inEuropeanEconomicArea = AlbeDorBridge.albeDorCore?.remoteGameConfig?.inEuropeanEconomicArea ?: false
            // The EEA flag comes from remote config and falls back to false when the core or the
            // config is missing.
            updateAdjustConsent(inEuropeanEconomicArea, adUserDataGranted, adPersonalizationGranted)

            // cache consent status
            AlbeDorBridge.albeDorCore?.cacheConsentModeStatus(ConsentModeStatus(
                adStorageGranted = adStorageGranted,
                analyticsStorageGranted = analyticsStorageGranted,
                adUserDataGranted = adUserDataGranted,
                adPersonalizationGranted = adPersonalizationGranted,
            ))

            // The raw vendor and purpose answers are logged as well, separately from the derived
            // flags.
            val consentStatus: MutableMap<String, Any> = mutableMapOf(
                "google_ads" to it.hasVendorConsent("s1"),
                "google_analytics" to it.hasVendorConsent("s26"),
                "marketing" to it.hasPurposeConsent("c52"),
                "measurement" to it.hasPurposeConsent("c54"),
            )

            AlbeDorBridge.albeDorCore?.trackingKit?.logEvent("sdk_consent_model_accept", consentStatus)
        }
    }

    /**
     * @param adStorageGranted Set the status of storing consent-related information such as cookies, device information, and location information
     * @param analyticsStorageGranted Set the status of storing signals related to analytics, such as visits to the page, the user's interaction with the page, etc.
     * @param adUserDataGranted Set the status of granting consent to use data collected on your received app to advertising purposes
     * @param adPersonalizationGranted Set the status of granting consent to use data collected on your received app to personalised advertising purposes
     *
     */
    fun updateFirebaseConsent(analyticsStorageGranted: Boolean, adStorageGranted: Boolean, adUserDataGranted: Boolean, adPersonalizationGranted: Boolean) {
        // Firebase consent is applied only if the FirebaseConsent class is present. It is reached
        // by reflection, so this file has no compile-time reference to it; otherwise the call does
        // nothing.
        if (ClazzUtil.checkClazz("com.welviza.albedor.android.utils.FirebaseConsent")) {
            // Boolean::class.java is the primitive boolean type, which matches a companion
            // function that takes four non-null Kotlin Booleans.
            ClazzUtil.invokeStaticMethod("com.welviza.albedor.android.utils.FirebaseConsent\$Companion", "update",
                arrayOf(analyticsStorageGranted, adStorageGranted, adUserDataGranted, adPersonalizationGranted),
                arrayOf(Boolean::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java))
        }
    }

    fun updateAdjustConsent(inEuropeanEconomicArea: Boolean, adUserDataGranted: Boolean, adPersonalizationGranted: Boolean) {
        // The null constructor argument leaves the enable flag unset, so the consent is carried
        // only by the google_dma granular options.
        val adjustContext = AdjustThirdPartySharing(null);
        // Each option is sent as the string "1" or "0". For example, EEA true, personalization
        // false and user data true become eea=1, ad_personalization=0 and ad_user_data=1.
        adjustContext.addGranularOption("google_dma", "eea", if (inEuropeanEconomicArea) "1" else "0")
        adjustContext.addGranularOption("google_dma", "ad_personalization", if (adPersonalizationGranted) "1" else "0")
        adjustContext.addGranularOption("google_dma", "ad_user_data", if (adUserDataGranted) "1" else "0")
        Adjust.trackThirdPartySharing(adjustContext)
        mdebug("Update adjust consent status: inEuropeanEconomicArea: $inEuropeanEconomicArea, adUserDataGranted: $adUserDataGranted, adPersonalizationGranted: $adPersonalizationGranted")
    }

    /**
     * Used if you want to make sure that the Consent Layer is loaded
     * before calling open manually in your code
     *
     * @param isConsentRequired true if the consent request is required
     */
    override fun isConsentRequired(isConsentRequired: Boolean) {
        mdebug("ConsentManager isConsentRequired: $isConsentRequired")
        // When consent is not required, the layer stays closed and no display event is logged.
        if (isConsentRequired) {
            // The callback is asked at check time, not inside openConsent, so it can hand back the
            // current context. If it returns null, opening is skipped.
            canOpenCallback?.invoke()?.let {
                cmpManager?.openConsentLayer(it)
                AlbeDorBridge.albeDorCore?.trackingKit?.logEvent("sdk_consent_model_display")
            }
        }
    }
}
