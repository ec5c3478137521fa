/*
 * Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk.common.callbacks): the callback
 * interfaces of the consent layer.
 */
package net.consentmanager.sdk.common.callbacks

import net.consentmanager.sdk.common.CmpError
import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent

interface OnOpenCallback {
    fun onConsentLayerOpened()
}

interface OnCloseCallback {
    fun onConsentLayerClosed()
}

interface OnNotOpenedCallback {
    fun onConsentLayerNotOpened()
}

interface OnErrorCallback {
    fun onErrorOccurred(type: CmpError, message: String)
}

interface OnButtonClickedCallback {
    fun onButtonClicked(event: CmpButtonEvent)
}

interface OnCheckIsConsentRequired {
    fun isConsentRequired(isConsentRequired: Boolean)
}
