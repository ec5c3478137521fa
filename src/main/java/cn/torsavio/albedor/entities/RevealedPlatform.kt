/*
 * Lists the platforms that can be revealed: email and phone, plus entries that reuse Platform's
 * identifiers. hasValue accepts either the lowercased identifier or the exact enum name.
 * getEnumByValue checks hasValue first, then returns the first match, or else the given default.
 */
package cn.torsavio.albedor.entities

enum class RevealedPlatform (val platform:String) {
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
    TIKTOK(Platform.TIKTOK.platform)
    ;

    companion object
    {
        fun hasValue(needle: String): Boolean {
            // Empty input is rejected up front, so it never matches any entry.
            if (needle.isEmpty())
            {
                return false
            }
            for (item in values()) {
                if (item.platform == needle.lowercase() || item.name == needle) {
                    return true
                }
            }
            return false
        }

        fun getEnumByValue(needle: String, default: RevealedPlatform): RevealedPlatform {
            if (hasValue(needle))
            {
                for (item in values()) {
                    // Both checks run for each item in declaration order, so the earliest entry
                    // matching by name or by identifier wins; "Phone" and "PHONE" both resolve to
                    // PHONE.
                    if (item.name == needle) {
                        return item
                    }
                    if (item.platform == needle.lowercase()) {
                        return item
                    }
                }
            }

            return default
        }
    }
}
