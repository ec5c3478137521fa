/*
 * Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk.common): error kinds.
 */
package net.consentmanager.sdk.common

enum class CmpError { ConfigError }
