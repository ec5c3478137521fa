/*
 * Holds a light and a dark palette and exposes the one matching appearance through display. The
 * JSON constructor replaces only the requested palette, and switches appearance to it only when
 * that key exists.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class GameThemeBase() {
  private var light: Color = LightColor()
  private var dark: Color = DarkColor()
  var appearance = Theme.LIGHT

  val display: Color
    get() = when (appearance) {
      Theme.LIGHT -> light
      Theme.DARK -> dark
    }

  constructor(element: JsonElement, theme: Theme) : this() {
    val element = element.jsonObject[theme.value]
    if (element != null) {
      appearance = theme
      when (theme) {
        Theme.LIGHT -> light = LightColor(element)
        Theme.DARK -> dark = DarkColor(element)
      }
    }
  }
}
