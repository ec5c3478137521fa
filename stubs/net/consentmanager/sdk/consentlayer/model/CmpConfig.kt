/*
 * Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk.consentlayer.model): the CMP
 * configuration.
 */
package net.consentmanager.sdk.consentlayer.model

object CmpConfig {
    var id: String = ""
    var domain: String = ""
    var appName: String = ""
    var language: String = ""
}
