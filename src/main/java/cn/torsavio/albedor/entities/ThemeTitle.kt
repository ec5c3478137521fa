/*
 * Describes title text by size, themed color and a bold flag that defaults to false.
 */
package cn.torsavio.albedor.entities

data class ThemeTitle(
    /**
     *  字体大小
     */
    var fontSize: Float,
    /**
     * 文本字体色
     */
    var textColor: ThemeColor,
    /**
     * 文本字体是否加粗
     */
    var bold: Boolean = false
) {

}
