/*
 * Maps each supported language to a short code and finds one from either a code or an enum name,
 * falling back to English when the input is empty or matches nothing.
 */
package com.welviza.albedor.globals

enum class Language(var lang: String) {
    CHINESE_SIMPLIFIED("zh"),
    ENGLISH("en"),
    FRENCH("fr"),
    GERMAN("de"),
    ITALIAN("it"),
    JAPANESE("ja"),
    KOREAN("ko"),
    PORTUGUESE("pt"),
    RUSSIAN("ru"),
    SPANISH("es"),
    CHINESE_TRADITIONAL("tw"),
    POLISH("pl"),
    TURKISH("tr"),
    DUTCH("nl"),
    SWEDISH("sv"),
    GREEK("el"),
    VIETNAMESE("vi"),
    THAI("th");

    companion object {
        fun getEnumByValue(language: String): Language {
            when {
                language.isEmpty() -> {
                    return ENGLISH
                }

                else -> {
                    // The input is lowercased first, so "FR" matches "fr"; an unknown code such as
                    // "xx" finishes the loop and gets the English default below.
                    for (element in values()) if (element.lang == language.lowercase()) return element
                }
            }
            return ENGLISH
        }

        fun getEnumByName(name: String): Language {
            when {
                name.isEmpty() -> {
                    return ENGLISH
                }

                else -> {
                    // Compares against the uppercased input, so "german" returns GERMAN.
                    for (element in values()) if (element.name == name.uppercase()) return element
                }
            }
            return ENGLISH
        }
    }
}
