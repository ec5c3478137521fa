package cn.torsavio.albedor.entities

/**
 * ### 按鈕主題樣式
 *
 */
data class ThemeButton(
    var fontSize: Float,
    var bold: Boolean,
    var textColor: ThemeColor,
    var backgroundColor: ThemeColor,
    var highlightBackgroundColor: ThemeColor
)
