/*
 * Holds page theme settings read from a JSON element. The secondary constructor fills each field
 * from its key when present, otherwise keeping the declared default, and builds the style list
 * last because it needs the parsed theme.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class PageThemeConfig() {
    var gameStyleBackgroundURL: String = ""
    private var appearance = "light"
    private var theme = Theme.LIGHT
    var gameThemeBase = GameThemeBase()
    private val isServerControl = true
    var isGameStyle = false
    private var customPageStyleAllowed = false

    constructor(element: JsonElement) : this() {

        // The game-style flag comes from the personal-center style key; a missing key or a null
        // read both give false.
        isGameStyle = if (contains(element, "custom_personal_center_style_allowed")) {
            element.get<Boolean>("custom_personal_center_style_allowed") ?: false
        } else {
            false
        }

        gameStyleBackgroundURL = if (contains(element, "personal_center_background")) {
            element.get<String>("personal_center_background") ?: ""
        } else {
            ""
        }

        customPageStyleAllowed = if (contains(element, "custom_page_style_allowed")) {
            element.get<Boolean>("custom_page_style_allowed") ?: false
        } else {
            false
        }

        appearance = if (contains(element, "appearance")) {
            element.get<String>("appearance") ?: "light"
        } else {
            "light"
        }

        // Reads the same appearance key as above and must run before the style list, which
        // receives this theme.
        theme = Theme.getEnumByValue(if (contains(element, "appearance")) {
            element.get<String>("appearance") ?: "light"
        } else {
            "light"
        })

        // With no style list, the default GameThemeBase stays in place.
        val styleListElement = element.jsonObject["page_style_list"]
        if (styleListElement != null) {
            gameThemeBase = GameThemeBase(styleListElement, theme)
        }
    }
}
