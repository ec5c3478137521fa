/*
 * Holds a cell's background and title colors for normal, highlighted and selected states, plus the
 * title size and bold flags.
 */
package cn.torsavio.albedor.entities

/**
 * Only titleTextBold has a default, so all other fields must be passed.
 */
data class ThemeCell(
    /**
     * 背景色
     */
    var backgroundColor: ThemeColor,
    /**
     * 背景高亮色
     */
    var highlightBackgroundColor: ThemeColor,
    /**
     * 背景选中色
     */
    var selectedBackgroundColor: ThemeColor,
    /**
     * 前景标题字体大小
     */
    var titleFontSize: Float,
    /**
     * 前景标题字体颜色
     */
    var titleTextColor: ThemeColor,
    /**
     * 前景标题字体选中颜色
     */
    var selectedTitleTextColor: ThemeColor,
    /**
     * 前景标题字体是否支持加粗
     */
    var titleTextBold: Boolean = false,
    /**
     * 前景标题字体选中后是否支持加粗
     */
    var titleTextSelectedBold: Boolean,
) {
}
