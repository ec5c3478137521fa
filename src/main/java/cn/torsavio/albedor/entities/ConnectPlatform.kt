/*
 * Lists sign-in platforms by string: three are defined here and the rest reuse Platform's strings.
 * A lookup by string falls back to a default the caller supplies.
 */
package cn.torsavio.albedor.entities

enum class ConnectPlatform(val platform: String) {
    ALL("all"),
    EMAIL("email"),
    PHONE("phone"),
    FACEBOOK(Platform.FACEBOOK.platform),
    APPLE(Platform.APPLE.platform),
    GOOGLE(Platform.GOOGLE.platform),
    LINE(Platform.LINE.platform),
    GAME_CENTER(Platform.GAME_CENTER.platform),
    TWITTER(Platform.TWITTER.platform),
    WECHAT(Platform.WECHAT.platform),
    TENCENT(Platform.TENCENT.platform),
    VK(Platform.VK.platform),
    QOOAPP(Platform.QOOAPP.platform)
    ;
    companion object {
        private fun hasValue(needle: String): Boolean {
            // Empty input is rejected before any scan.
            if (needle.isEmpty()) {
                return false
            }
            values().forEach {
                // Only the needle is lowercased, so it matches only where the stored string equals
                // its lowercase form.
                if (it.platform == needle.lowercase()) {
                    return true
                }
            }
            return false
        }

        /**
         * Scans the values twice, once in hasValue and once here. For example, "EMAIL" gives
         * EMAIL, while "" or an unknown string gives default.
         */
        fun getEnumByValue(needle: String, default: ConnectPlatform): ConnectPlatform {
            if (ConnectPlatform.hasValue(needle)) {
                ConnectPlatform.values().forEach {
                    if (it.platform == needle.lowercase()) {
                        return it
                    }
                }
            }
            return default
        }
    }
}
