/*
 * Sorts a result code string into one of three outcomes by exact membership in the two code lists,
 * so a padded or unknown code falls to FAILED.
 */
package cn.torsavio.albedor.payment.entities

enum class VerifyStatus {
    SUCCESS,
    FAILED,
    COULD_RETRY;

    companion object {
        val successCodes = listOf(
            "1000000",
            "1000002",
            "1000005"
        )

        val couldRetryCodes = listOf(
            "1000003",
            "1000004",
            "1000100"
        )

        /**
         * The success list is checked before the retry list, and any unlisted code, empty
         * included, gives FAILED.
         */
        fun getEnumByValue(needle: String): VerifyStatus {
            return when (needle) {
                in successCodes -> SUCCESS
                in couldRetryCodes -> COULD_RETRY
                else -> FAILED
            }
        }
    }
}
