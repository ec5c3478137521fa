/*
 * Holds mutable colors, font size and boldness for a cell's normal, highlighted and selected
 * states; only titleTextBold has a default.
 */
package com.welviza.albedor.entities

data class ThemeCell(
        var backgroundColor: ThemeColor,
        var highlightBackgroundColor: ThemeColor,
        var selectedBackgroundColor: ThemeColor,
        var titleFontSize: Float,
        var titleTextColor: ThemeColor,
        var selectedTitleTextColor: ThemeColor,
        var titleTextBold: Boolean = false,
        var titleTextSelectedBold: Boolean
)
