/*
 * Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk.consentlayer.model.valueObjects):
 * the consent layer's buttons.
 */
package net.consentmanager.sdk.consentlayer.model.valueObjects

enum class CmpButtonEvent { AcceptAll, RejectAll }
