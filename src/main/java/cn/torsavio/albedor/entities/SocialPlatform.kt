package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
public enum class SocialPlatform(val platform: String) {
    FACEBOOK(RevealedPlatform.FACEBOOK.platform),
    INSTAGRAM("Instagram"),
    LINE(RevealedPlatform.LINE.platform),
    VK(RevealedPlatform.VK.platform),
    TWITTER(RevealedPlatform.TWITTER.platform),
    TIKTOK(RevealedPlatform.TIKTOK.platform);

    companion object {

        /**
         * Check if str have this platform
         * @param needle platform name
         * @return Boolean
         */
        fun hasValue(needle: String): Boolean {
            // Empty input is rejected early and never matches any platform.
            if (needle.isEmpty()) {
                return false
            }
            for (platform in SocialPlatform.entries) {
                // The needle is lowercased before comparing, so only platform strings that are
                // entirely lowercase can match.
                if (platform.platform == needle.lowercase()) {
                    return true
                }
            }
            return false
        }

        /**
         * Get the platform named by str, or the default one
         * @param needle platform name
         * @param default: SocialPlatform
         * @return SocialPlatform
         */
        fun getEnumByValue(needle: String, default: SocialPlatform): SocialPlatform {
            if (hasValue(needle)) {
                // Looks up the constant by the uppercased needle. This works only when that equals
                // the constant's name; otherwise valueOf throws IllegalArgumentException.
                return valueOf(needle.uppercase())
            }
            return default
        }
    }
}
