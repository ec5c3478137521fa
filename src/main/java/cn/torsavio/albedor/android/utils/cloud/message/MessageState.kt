/*
 * Maps a reply's numeric status code to an outcome; getEnumByValue folds every code other than 0
 * and -2 into UNKNOWN.
 */
package cn.torsavio.albedor.android.utils.cloud.message

enum class MessageState(code: Int) {
    SUCCESS(0),
    UNKNOWN(-1),
    CANCEL(-2);

    companion object {
        fun getEnumByValue(code: Int): MessageState {
            return when(code) {
                0 -> SUCCESS
                -1 -> UNKNOWN
                -2 -> CANCEL
                else -> UNKNOWN
            }
        }
    }
}
