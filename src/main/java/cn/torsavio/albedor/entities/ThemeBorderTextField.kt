package cn.torsavio.albedor.entities

/**
 * ### 圍邊輸入框主題樣式
 *
 * @property fontSize 字體大小
 * @property textColor 文字顏色
 * @property placeholder 佔位文字顏色
 * @property borderColor 邊界顏色
 * @property focusBorderColor 聚焦時的邊界顏色
 */
data class ThemeBorderTextField(
    var fontSize: Float,
    var textColor: ThemeColor,
    var placeholder: ThemeColor,
    var borderColor: ThemeColor,
    var focusBorderColor: ThemeColor
)
