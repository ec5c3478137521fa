/*
 * Enumerates login platforms, each tied to a lowercase string value, and resolves a constant from
 * a RevealedPlatform or from a raw string.
 */
package cn.torsavio.albedor.entities

enum class Platform(val platform: String) {
    DEVICE("device"),
    PASSWORD("password"),
    FACEBOOK("facebook"),
    APPLE("apple"),
    GOOGLE("google"),
    LINE("line"),
    GAME_CENTER("gamecenter"),
    WECHAT("wechat"),
    TENCENT("tencent"),
    VK("vk"),
    TWITTER("twitter"),
    TOKEN("token"),
    REFRESH_TOKEN("refresh-token"),
    REGISTRATION("registration"),
    VERIFICATION_CODE("verification_code"),
    TIKTOK("tiktok"),
    QOOAPP("qooapp"),
    ;

    companion object {
        fun getEnumFromRevealedPlatform(item: RevealedPlatform): Platform {
            return when (item) {
                // EMAIL and PHONE both collapse to PASSWORD; every other value goes through
                // getEnumByValue, so an unmatched one becomes DEVICE.
                RevealedPlatform.EMAIL -> PASSWORD
                RevealedPlatform.PHONE -> PASSWORD
                else -> getEnumByValue(item.platform)
            }
        }

        // Matches the enum name or the lowercased platform value; anything else falls back to DEVICE.
        fun getEnumByValue(platform: String): Platform {
            if (platform.isEmpty()) {
                return DEVICE
            }
            // Constants are checked in declaration order, with an exact, case-sensitive name match
            // first and then a value match on the lowercased input, so "GAME_CENTER" and
            // "GameCenter" both give GAME_CENTER.
            for (item in values()) {
                if (item.name == platform) {
                    return item
                }
                if (item.platform == platform.lowercase()) {
                    return item
                }
            }
            return DEVICE
        }
    }
}
