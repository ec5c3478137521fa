/*
 * Dark theme palette: hex color strings that start at fixed dark defaults and can be overridden
 * one by one from a JSON object. The JSON constructor first runs the no-argument one, then sets
 * each property from its key. A property keeps its default when its key is absent or when
 * trimBlank of the value gives null.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class DarkColor : Color {
    override var backgroundColor = "#111111"
    override var contentBackgroundColor = "#202020"
    override var highlightBackgroundColor = "#303030"
    override var titleColor = "#FFFFFF"
    override var textButtonTitleColor = "#1765AD"
    override var buttonBackgroundColor = "#1765AD"
    override var buttonHighlightBackgroundColor = "#1A72C4"

    /**
     * These six strings go to Color's constructor in the order it declares its parameters, apart
     * from the overridden properties above.
     */
    constructor() : super(
        "#FFFFFF",
        "#FFFFFF",
        "#CCCCCC",
        "#303030",
        "#1765AD",
        "#303030"
    )

    constructor(element: JsonElement) : this() {
        //region backgroundColor
        backgroundColor = if (element.contains("background_color")) {
            // element.jsonObject throws if the element is not a JSON object, and jsonPrimitive
            // throws if the value is an array or object. A JSON null gives null from
            // contentOrNull, so the default is used.
            element.jsonObject["background_color"]?.jsonPrimitive?.contentOrNull.trimBlank() ?: "#111111"
        } else "#111111"
        //endregion
        //region backgroundColorOfContent
        contentBackgroundColor = if (element.contains("background_color_of_content")) {
            element.jsonObject["background_color_of_content"]?.jsonPrimitive?.contentOrNull.trimBlank() ?: "#202020"
        } else "#202020"
        //endregion
        //region highlightBackgroundColor
        highlightBackgroundColor = if (element.contains("highlight_background_color")) {
            element.jsonObject["highlight_background_color"]?.jsonPrimitive?.contentOrNull.trimBlank() ?: "#303030"
        } else "#303030"
        //endregion
        //region titleColor
        titleColor = if (element.contains("title_1")) {
            element.jsonObject["title_1"]?.jsonPrimitive?.contentOrNull.trimBlank() ?: "#FFFFFF"
        } else "#FFFFFF"
        //endregion
        //region textButtonTitleColor
        textButtonTitleColor = if (element.contains("color_of_button")) {
            element.jsonObject["color_of_button"]?.jsonPrimitive?.contentOrNull.trimBlank() ?: "#1765AD"
        } else "#1765AD"
        //endregion
        //region buttonBackgroundColor
        buttonBackgroundColor = if (element.contains("color_of_button")) {
            element.jsonObject["color_of_button"]?.jsonPrimitive?.contentOrNull.trimBlank() ?: "#1765AD"
        } else "#1765AD"
        //endregion
        //region buttonHighlightBackgroundColor
        buttonHighlightBackgroundColor = if (element.contains("color_of_button")) {
            // With the key present, the highlight equals the button color rather than its own
            // default.
            element.jsonObject["color_of_button"]?.jsonPrimitive?.contentOrNull.trimBlank() ?: "#1A72C4"
        } else "#1A72C4"
        //endregion
    }
}
