/*
 * Describes a line by its themed color and width.
 */
package cn.torsavio.albedor.entities

data class ThemeLine(
    /**
     * 线条背景色
     */
    var backgroundColor: ThemeColor,
    /**
     * 线条宽度
     */
    var width: Float
) {

}
