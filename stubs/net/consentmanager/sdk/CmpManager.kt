/*
 * Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk). The user's decision is kept in
 * the app's SharedPreferences "cmp_stand_in" (per CMP id). check() answers on the main thread:
 * consent is required while no decision is stored. openConsentLayer shows the layer (open callback)
 * and waits for the user: test code clicks a button with CmpManager.current?.click(event), which
 * stores the decision, reports the button and closes the layer. AcceptAll grants every vendor and
 * purpose, RejectAll none.
 */
package net.consentmanager.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import net.consentmanager.sdk.common.CmpError
import net.consentmanager.sdk.common.callbacks.OnButtonClickedCallback
import net.consentmanager.sdk.common.callbacks.OnCheckIsConsentRequired
import net.consentmanager.sdk.common.callbacks.OnCloseCallback
import net.consentmanager.sdk.common.callbacks.OnErrorCallback
import net.consentmanager.sdk.common.callbacks.OnNotOpenedCallback
import net.consentmanager.sdk.common.callbacks.OnOpenCallback
import net.consentmanager.sdk.consentlayer.model.CmpConfig
import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent

class CmpManager private constructor(context: Context, private val cmpId: String) {
    private val prefs = context.applicationContext.getSharedPreferences("cmp_stand_in", Context.MODE_PRIVATE)
    private val main = Handler(Looper.getMainLooper())
    private var onOpen: OnOpenCallback? = null
    private var onClose: OnCloseCallback? = null
    private var onNotOpened: OnNotOpenedCallback? = null
    private var onError: OnErrorCallback? = null
    private var onButton: OnButtonClickedCallback? = null

    /** True while the consent layer is shown. */
    var isLayerOpen = false
        private set

    private val decision: Boolean? get() = if (prefs.contains(cmpId)) prefs.getBoolean(cmpId, false) else null

    fun setCallbacks(
        openListener: OnOpenCallback,
        closeListener: OnCloseCallback,
        cmpNotOpenedCallback: OnNotOpenedCallback,
        errorCallback: OnErrorCallback,
        cmpButtonClickedCallback: OnButtonClickedCallback,
    ) {
        onOpen = openListener
        onClose = closeListener
        onNotOpened = cmpNotOpenedCallback
        onError = errorCallback
        onButton = cmpButtonClickedCallback
    }

    fun check(callback: OnCheckIsConsentRequired, isCached: Boolean) {
        main.post {
            if (cmpId.isBlank()) onError?.onErrorOccurred(CmpError.ConfigError, "No CMP id is configured")
            else callback.isConsentRequired(decision == null)
        }
    }

    fun hasVendorConsent(id: String): Boolean = decision == true

    fun hasPurposeConsent(id: String): Boolean = decision == true

    fun openConsentLayer(context: Context) {
        if (decision != null || isLayerOpen) {
            onNotOpened?.onConsentLayerNotOpened()
            return
        }
        isLayerOpen = true
        onOpen?.onConsentLayerOpened()
    }

    /** What the user's click on a button of the open consent layer does. */
    fun click(event: CmpButtonEvent) {
        if (!isLayerOpen) return
        prefs.edit().putBoolean(cmpId, event == CmpButtonEvent.AcceptAll).commit()
        isLayerOpen = false
        onButton?.onButtonClicked(event)
        onClose?.onConsentLayerClosed()
    }

    companion object {
        /** The instance made last (the app keeps its own privately). */
        @JvmStatic
        var current: CmpManager? = null
            private set

        @JvmStatic
        fun createInstance(context: Context, config: CmpConfig): CmpManager =
            CmpManager(context, config.id).also { current = it }
    }
}
