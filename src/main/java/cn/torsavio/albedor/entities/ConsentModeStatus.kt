/*
 * Four consent-mode grant flags; @Serializable lets kotlinx.serialization encode and decode them.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
data class ConsentModeStatus(
    val analyticsStorageGranted: Boolean,
    val adStorageGranted: Boolean,
    val adUserDataGranted: Boolean,
    val adPersonalizationGranted: Boolean
)
