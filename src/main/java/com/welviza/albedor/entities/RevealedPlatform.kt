/*
 * Lists the platforms that can be revealed, email and phone plus ones that reuse Platform's
 * strings, and looks them up from text.
 */
package com.welviza.albedor.entities

enum class RevealedPlatform(val platform: String) {
    EMAIL("email"),
    PHONE("phone"),
    DEVICE(Platform.DEVICE.platform),
    FACEBOOK(Platform.FACEBOOK.platform),
    APPLE(Platform.APPLE.platform),
    GOOGLE(Platform.GOOGLE.platform),
    LINE(Platform.LINE.platform),
    GAME_CENTER(Platform.GAME_CENTER.platform),
    TWITTER(Platform.TWITTER.platform),
    WECHAT(Platform.WECHAT.platform),
    TENCENT(Platform.TENCENT.platform),
    VK(Platform.VK.platform),
    QOOAPP(Platform.QOOAPP.platform),
    TIKTOK(Platform.TIKTOK.platform);
    companion object {
        fun hasValue(needle: String): Boolean {
            if (needle.isNullOrEmpty()) {
                return false
            }
            // Matches the lowercased string value or the exact constant name, so "GOOGLE" matches
            // by name and "Email" matches "email".
            return values().any {it.platform == needle.lowercase() || it.name == needle }
        }
        fun getEnumByValue(needle: String, default: RevealedPlatform): RevealedPlatform {
            if (hasValue(needle)) {
                // first cannot throw here because hasValue just confirmed a match, and empty or
                // unknown text falls through to default.
                return values().first { it.name == needle || it.platform == needle.lowercase() }
            }
            return default
        }

    }
}
