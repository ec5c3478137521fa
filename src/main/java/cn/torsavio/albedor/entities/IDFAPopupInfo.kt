/*
 * Holds three popup image URLs read from a JSON object, each left as an empty string when its key
 * is missing or has no text content.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.json.JsonElement

class IDFAPopupInfo {
    var backgroundURL = ""
    var allowedURL = ""
    var closeURL = ""

    constructor() {

    }

    constructor(element: JsonElement) : this() {
        element.let {
            backgroundURL = it.get<String>("popup_background") ?: ""
            allowedURL = it.get<String>("allow_tracking_button") ?: ""
            closeURL = it.get<String>("popup_close_button") ?: ""
        }
    }
}
