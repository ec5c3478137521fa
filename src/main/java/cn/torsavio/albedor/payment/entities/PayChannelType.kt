/*
 * Maps payment channel names to enum constants, ignoring case.
 */
package cn.torsavio.albedor.payment.entities

enum class PayChannelType(val channel: String) {
    IOS("ios"),
    GOOGLE("google"),
    ONESTORE("onestore"),
    HUAWEI("huawei"),
    SAMSUNG("samsung"),
    QOOAPP("qooapp"),
    MOCKPAY("mockpay"),
    UNKNOWN("unknown"),
    XIAOMI("xiaomi");

    companion object {
        /**
         * Input is lowercased before comparing, so "Google" yields GOOGLE; any unmatched name,
         * including empty, yields UNKNOWN.
         */
        fun getEnumByValue(needle: String) = values().find {
            it.channel == needle.lowercase()
        } ?: UNKNOWN
    }
}
