/*
 * Holds a mutable line style: its background color and width.
 */
package com.welviza.albedor.entities

data class ThemeLine(
        var backgroundColor: ThemeColor,
        var width: Float
)
