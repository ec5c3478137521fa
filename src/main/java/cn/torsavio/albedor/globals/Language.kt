/*
 * Maps the game's supported languages to short codes, with lookups by code or by constant name
 * that fall back to ENGLISH.
 */
package cn.torsavio.albedor.globals

import java.util.Locale

enum class Language(var lang: String) {
    CHINESE_SIMPLIFIED("zh"), // 简体中文
    ENGLISH("en"), // 英文
    FRENCH("fr"), // 法语
    GERMAN("de"), // 德语
    ITALIAN("it"), // 意大利语
    JAPANESE("ja"), // 日语
    KOREAN("ko"), // 韩语
    PORTUGUESE("pt"), // 葡萄牙语
    RUSSIAN("ru"), // 俄语
    SPANISH("es"), // 西班牙语
    CHINESE_TRADITIONAL("tw"), // 繁体中文
    POLISH("pl"), // 波兰语
    TURKISH("tr"), // 土耳其语
    DUTCH("nl"), // 荷兰语
    SWEDISH("sv"), // 瑞典语
    GREEK("el"),  // 希腊
    VIETNAMESE("vi"),  // 越南语
    THAI("th");  // 泰国语

    companion object {
        fun getEnumByValue(language: String): Language {
            if (language.isEmpty()) return ENGLISH

            for (enum in Language.values()) {
                // Codes match regardless of case: "ZH" becomes "zh" and gives CHINESE_SIMPLIFIED.
                // Traditional Chinese is looked up by "tw".
                if (enum.lang == language.lowercase(Locale.ROOT)) {
                    return enum
                }
            }

            return ENGLISH
        }

        fun getEnumByName(name: String): Language {
            if (name.isEmpty()) return ENGLISH

            for (value in Language.values()) {
                // The name is upper-cased first, so "french" gives FRENCH; an unknown name falls
                // through to ENGLISH.
                if (value.name == name.uppercase()) {
                    return value
                }
            }

            return ENGLISH
        }
    }
}
