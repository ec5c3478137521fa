/*
 * Builds a light palette of hex color strings. The no-argument constructor keeps fixed defaults.
 * The JSON constructor first runs that constructor, then overwrites each overridden property from
 * an optional key, falling back to the same default.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.JsonElement

/**
 * The six literals are passed to Color's constructor; the seven overrides below are separate
 * defaults.
 */
class LightColor() : Color("#111111", "#FFFFFF", "#555555", "#D9D9D9", "#177DDC", "#E9E9E9") {
    override var backgroundColor: String = "#F6F6F6"
    override var contentBackgroundColor: String = "#FEFEFE"
    override var highlightBackgroundColor: String = "#E9E9E9"
    override var titleColor: String = "#111111"
    override var textButtonTitleColor: String = "#177DDC"
    override var buttonBackgroundColor: String = "#177DDC"
    override var buttonHighlightBackgroundColor: String = "#1788EE"

    // Missing keys, JSON nulls and blank values fall back to the defaults.
    constructor(element: JsonElement) : this() {
        // Each lookup calls jsonObject, which throws if the element is not a JSON object, and
        // jsonPrimitive, which throws if the value is an array or an object.
        backgroundColor = trimBlank(
            if (element.contains("background_color")) element.jsonObject["background_color"]?.jsonPrimitive?.contentOrNull else null
        ) ?: "#F6F6F6"
        contentBackgroundColor = trimBlank(
            if (element.contains("background_color_of_content")) element.jsonObject["background_color_of_content"]?.jsonPrimitive?.contentOrNull else null
        ) ?: "#FEFEFE"
        highlightBackgroundColor = trimBlank(
            if (element.contains("highlight_background_color")) element.jsonObject["highlight_background_color"]?.jsonPrimitive?.contentOrNull else null
        ) ?: "#E9E9E9"
        titleColor = trimBlank(
            if (element.contains("title_1")) element.jsonObject["title_1"]?.jsonPrimitive?.contentOrNull else null
        ) ?: "#111111"

        // One key, color_of_button, feeds all three button properties, so a value of #000000 sets
        // each of them to #000000; when the key is absent, the highlight falls back to #1788EE
        // rather than #177DDC.
        textButtonTitleColor = trimBlank(
            if (element.contains("color_of_button")) element.jsonObject["color_of_button"]?.jsonPrimitive?.contentOrNull else null
        ) ?: "#177DDC"
        buttonBackgroundColor = trimBlank(
            if (element.contains("color_of_button")) element.jsonObject["color_of_button"]?.jsonPrimitive?.contentOrNull else null
        ) ?: "#177DDC"
        buttonHighlightBackgroundColor = trimBlank(
            if (element.contains("color_of_button")) element.jsonObject["color_of_button"]?.jsonPrimitive?.contentOrNull else null
        ) ?: "#1788EE"
    }
}
