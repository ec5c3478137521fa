/*
 * Maps platform strings to enum entries: a lookup lower-cases the input to match each entry's
 * platform value, then upper-cases it to resolve the entry by name.
 */
package com.welviza.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
enum class SocialPlatform(val platform: String) {
    FACEBOOK(RevealedPlatform.FACEBOOK.platform),
    INSTAGRAM("Instagram"),
    LINE(RevealedPlatform.LINE.platform),
    VK(RevealedPlatform.VK.platform),
    TWITTER(RevealedPlatform.TWITTER.platform),
    TIKTOK(RevealedPlatform.TIKTOK.platform);

    companion object {
        fun hasValue(needle: String): Boolean {
            if (needle.isEmpty()) return false
            for (entry in SocialPlatform.values()) {
                if (entry.platform == needle.lowercase()) return true
            }
            return false
        }

        fun getEnumByValue(needle: String, default: SocialPlatform): SocialPlatform {
            // An empty or unmatched needle returns default. A matched needle must also upper-case
            // to an entry name, or valueOf throws IllegalArgumentException.
            return if (hasValue(needle)) SocialPlatform.valueOf(needle.uppercase()) else default
        }
    }
}
