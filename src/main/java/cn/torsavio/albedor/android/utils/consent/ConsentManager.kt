/*
 * Drives the consentmanager CMP consent layer and passes the user's choices on to Firebase,
 * Adjust, a local cache and the tracking kit. openConsent stores a callback that supplies a
 * Context, creates and registers a CmpManager when none exists, and asks it to check whether
 * consent is needed. The answer comes back through isConsentRequired, which opens the layer only
 * if that callback returns a Context. A button click in the layer reaches onButtonClicked, which
 * reads vendor and purpose consent from the stored manager and derives four consent-mode flags.
 * The object itself implements every callback interface, so all state lives in its two fields and
 * is shared across calls.
 */
package cn.torsavio.albedor.android.utils.consent

import android.content.Context

import cn.torsavio.albedor.android.utils.ClazzUtil
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.entities.ConsentConfig
import cn.torsavio.albedor.entities.ConsentModeStatus
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.merror

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustThirdPartySharing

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

object ConsentManager : OnOpenCallback, OnCloseCallback, OnNotOpenedCallback,
    OnButtonClickedCallback, OnErrorCallback, OnCheckIsConsentRequired {

    /**
     * Replaced on every openConsent call. If it returns null, the layer is not opened even when
     * consent is required.
     */
    private var canOpenCallback: (() -> Context?)? = null
    /**
     * Created by openConsent when it is null and reused afterwards. Until then, the calls on it in
     * the callbacks are skipped.
     */
    private var cmpManager: CmpManager? = null

    fun openConsent(context: Context, consentConfig: ConsentConfig, canOpenCallback: () -> Context?) {
        this.canOpenCallback = canOpenCallback
        // If a manager already exists, only check runs again. The configure-and-create branch runs
        // when cmpManager is null (or check yields null). CmpConfig is a shared object, so apply
        // writes these settings onto it, and language is overwritten only when one is given.
        cmpManager?.check(this, false) ?: CmpConfig.apply {
            id =consentConfig.codeId
            domain = consentConfig.serverDomain
            appName = consentConfig.appName
            consentConfig.language?.let { language =it }
        }.let {
            val cmpManager = CmpManager.createInstance(context, it)
            // The same object instance serves as every callback, so all layer events come back to
            // the handlers below.
            cmpManager.setCallbacks(
                this,  // called when the consent layer is visible to the user
                this,  // called when the consent layer is dismissed
                this,  // called when the consent layer is not opened
                this,            // called when an error occurred
                this             // called when a button in the consent layer is clicked
            )
            // The outcome of this check arrives through isConsentRequired on this object.
            cmpManager.check(this, false)
            this.cmpManager = cmpManager
        }
    }


    override fun onConsentLayerOpened() {
        mdebug("ConsentManager onConsentLayerOpened")
    }

    override fun onConsentLayerClosed() {
        mdebug("ConsentManager onConsentLayerClosed")

    }

    override fun onConsentLayerNotOpened() {
        mdebug("ConsentManager onConsentLayerNotOpened")
    }

    override fun onErrorOccurred(type: CmpError, message: String) {
        merror("ConsentManager Error: $type, $message")
    }

    override fun onButtonClicked(event: CmpButtonEvent) {
        mdebug("ConsentManager onButtonClicked: $event")

        cmpManager?.run {
            // Example: vendors s1 and s26 plus purpose c52 but not c54 give measurement false and
            // adUserData and adPersonalization true. Both storage flags are still true because
            // either measurement or ad user data is enough.
            val measurementGranted = hasVendorConsent("s26") && hasPurposeConsent("c54")
            val adUserDataGranted = hasVendorConsent("s1") && hasVendorConsent("s26") && hasPurposeConsent("c52")
            val adPersonalizationGranted = adUserDataGranted
            // storage is granted when either measurement or marketing consent is given
            val analyticsStorageGranted = measurementGranted || adUserDataGranted
            val adStorageGranted = analyticsStorageGranted
            updateFirebaseConsent(analyticsStorageGranted, adStorageGranted, adUserDataGranted, adPersonalizationGranted)

            // Defaults to false when the base instance or its remote config is missing, which
            // sends eea "0" to Adjust.
            val inEuropeanEconomicArea = AlbeDorBridge.baseAlbeDor?.remoteGameConfig?.inEuropeanEconomicArea ?: false
            ConsentManager.updateAdjustConsent(inEuropeanEconomicArea, adUserDataGranted, adPersonalizationGranted)

            // 缓存 Consent 状态
            val consentModeStatus = ConsentModeStatus(analyticsStorageGranted, adStorageGranted, adUserDataGranted, adPersonalizationGranted)
            AlbeDorBridge.baseAlbeDor?.cacheConsentModeStatus(consentModeStatus)

            // 上报属性
            val properties = mutableMapOf<String, Any?>(
                "google_ads" to hasVendorConsent("s1"),
                "google_analytics" to hasVendorConsent("s26"),
                "marketing" to hasPurposeConsent("c52"),
                "measurement" to hasPurposeConsent("c54")
            )
            // The event carries the raw vendor and purpose answers rather than the derived flags.
            AlbeDorBridge.baseAlbeDor?.trackingKit?.logEvent("sdk_consent_model_accept", properties)
        }
    }

    // Firebase GDPR adapter
    fun updateFirebaseConsent(
        analyticsStorageGranted: Boolean,
        adStorageGranted: Boolean,
        adUserDataGranted: Boolean,
        adPersonalizationGranted: Boolean
    ) {
        // Reflection keeps Firebase optional: without that class the update is skipped silently.
        // Boolean::class.java is the primitive boolean type, so the target must take four
        // primitive booleans in this order.
        if (ClazzUtil.checkClazz("cn.torsavio.albedor.android.utils.FirebaseConsent")) {
            ClazzUtil.invokeStaticMethod(
                "cn.torsavio.albedor.android.utils.FirebaseConsent\$Companion",
                "update",
                arrayOf(
                    analyticsStorageGranted,
                    adStorageGranted,
                    adUserDataGranted,
                    adPersonalizationGranted
                ),
                arrayOf(
                    Boolean::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    Boolean::class.java
                )
            )
        }
    }

    fun updateAdjustConsent(inEuropeanEconomicArea: Boolean, adUserDataGranted: Boolean, adPersonalizationGranted: Boolean) {
        // Null sets no overall enabled or disabled state, so only the granular google_dma options
        // below are sent.
        val adjustPartnerSharingSettings = AdjustThirdPartySharing(null)
        // The options are passed as strings, so each flag becomes "1" for true or "0" for false.
        val eeaValue = if (inEuropeanEconomicArea) "1" else "0"
        val adPersonalizationValue = if (adPersonalizationGranted) "1" else "0"
        val adUserDataValue = if (adUserDataGranted) "1" else "0"
        adjustPartnerSharingSettings.addGranularOption("google_dma", "eea", eeaValue)
        adjustPartnerSharingSettings.addGranularOption("google_dma", "ad_personalization", adPersonalizationValue)
        adjustPartnerSharingSettings.addGranularOption("google_dma", "ad_user_data", adUserDataValue)
        Adjust.trackThirdPartySharing(adjustPartnerSharingSettings)

        mdebug("Update adjust consent status: inEuropeanEconomicArea: $inEuropeanEconomicArea, adUserDataGranted: $adUserDataGranted, adPersonalizationGranted: $adPersonalizationGranted")
    }

    override fun isConsentRequired(isConsentRequired: Boolean) {
        mdebug("ConsentManager isConsentRequired: $isConsentRequired")
        if (isConsentRequired) {
            // Nothing is opened or tracked when the callback is missing or returns null.
            canOpenCallback?.invoke()?.let {
                // open consent layer with given context
                cmpManager?.openConsentLayer(it)
                // 上报属性
                AlbeDorBridge.baseAlbeDor?.trackingKit?.logEvent("sdk_consent_model_display")
            }
        }
    }
}
