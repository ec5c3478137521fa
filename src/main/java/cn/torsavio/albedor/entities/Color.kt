/*
 * Holds the color strings for a themed UI: six are fixed at construction, seven are open, mutable
 * and start empty so a subclass can override them, and a helper turns null or empty text into
 * null.
 */
package cn.torsavio.albedor.entities

open class Color(
    val littleTitleColor: String,
    val highlightLittleTitleColor: String,
    val descriptionTitleColor: String,
    val textFieldBorderColor: String,
    val focusTextFieldBorderColor: String,
    val splitLineBackgroundColor: String,
) {

    /**
     * Stays empty until a subclass or caller sets it.
     */
    open var backgroundColor: String = ""
    open var contentBackgroundColor: String = ""
    open var highlightBackgroundColor: String = ""
    open var textButtonTitleColor: String = ""
    open var titleColor: String = ""
    open var buttonBackgroundColor: String = ""
    open var buttonHighlightBackgroundColor: String = ""

    /**
     * Null and empty both give null; any other string, including one of only spaces, comes back
     * unchanged.
     */
    fun String?.trimBlank(): String? {
        if (this.isNullOrEmpty()) return null
        return this
    }

    // The plain-function form LightColor calls.
    @JvmName("trimBlankOf")
    fun trimBlank(text: String?): String? = text.trimBlank()
}
