/*
 * Holds reCAPTCHA settings decoded from JSON, with each snake_case key mapped by its SerialName.
 */
package com.welviza.albedor.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecaptchaConfig(
    @SerialName("site_key")
    val siteKey: String,
    @SerialName("is_enabled_for_game")
    val isEnabledForGame: Boolean,
    @SerialName("challenge_page")
    val challengePage: String,
    @SerialName("protected_url_list")
    val protectedUrlList: List<String> = emptyList()
)
