/*
 * Maps status strings to enum constants, checking a few lowercase codes first.
 */
package cn.torsavio.albedor.payment.entities

enum class PurchaseStatus(val status: String) {
    PURCHASED("PURCHASED"),
    CANCELLED("CANCELLED"),
    FAILED("FAILED"),
    PENDING("PENDING"),
    WEBHOOK("WEBHOOK");

    companion object {
        /**
         * These code lists are matched case-sensitively, so "Settled" skips them and ends as
         * PENDING.
         */
        val successCodes = listOf("settled")
        val failureCodes = listOf("refund")
        val cancelCodes = listOf("cancel")

        fun getEnumByValue(needle: String) = if (successCodes.contains(needle)) PURCHASED else
            if (failureCodes.contains(needle)) FAILED else
                if (cancelCodes.contains(needle)) CANCELLED else
                    values().find {
                        // Otherwise the uppercased input must equal a status, so "failed" gives
                        // FAILED.
                        it.status == needle.uppercase()
                    } ?: PENDING


    }
}
