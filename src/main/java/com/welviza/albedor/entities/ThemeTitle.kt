/*
 * Holds a mutable title text style; bold is false when omitted.
 */
package com.welviza.albedor.entities

data class ThemeTitle(
        var fontSize: Float,
        var textColor: ThemeColor,
        var bold: Boolean = false
)
