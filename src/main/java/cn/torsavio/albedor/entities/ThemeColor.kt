/*
 * Pairs light and dark color strings; appearance, declared in the body, is left out of equals and
 * copy.
 */
package cn.torsavio.albedor.entities

data class ThemeColor(
    /**
     * 浅色模式下的颜色
     */
    var light: String,
    /**
     * 深色模式下的颜色
     */
    var dark: String
) {
    var appearance = Theme.LIGHT
        get() {
            return field
        }
        set(value) {
            field = value
        }
}
