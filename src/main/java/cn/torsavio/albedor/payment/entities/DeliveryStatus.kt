/*
 * Maps a channel's delivery callback code to one of three statuses. Known lowercase codes are
 * matched first against two fixed lists. Any other code is upper-cased and compared with the enum
 * values, and an unknown code becomes PENDING.
 */
package cn.torsavio.albedor.payment.entities

import java.util.Locale

enum class DeliveryStatus(val value: String) {
    /**
     * 支付渠道回调，成功
     */
    SUCCESS("SUCCESS"),
    /**
     * 支付渠道回调，处理中
     */
    PENDING("PENDING"),
    /**
     * 支付渠道回调，失败
     */
    FAILED("FAILED"),
    ;

    companion object {

        /**
         * 渠道返回的数据：
         * - “ok”：发货成功、
         * - “failed”：发货失败、
         * - “cancel”：取消
         * - “send_ok”： 入库成功
         * - “send_failed”: 入库失败
         * - “send_cancel”: 保留字段
         */
        val successCodes = listOf("send_ok", "ok")
        val failureCodes = listOf("send_cancel", "send_failed", "failed", "cancel")

        /**
         * The list checks are case-sensitive, so "ok" becomes SUCCESS and "cancel" becomes FAILED.
         * "Failed" misses both lists but upper-cases to the FAILED value, while "CANCEL" matches
         * no list and no enum value, so it falls through to PENDING.
         */
        fun getEnumByValue(needle: String): DeliveryStatus {
            // 手动区分大小写
            return when (needle) {
                in successCodes -> {
                    SUCCESS
                }

                in failureCodes -> {
                    FAILED
                }

                else -> {
                    // 在上面都没有区分出正常还是异常的情况下，使用标准方式确定其余的字段
                    values().find { it.value == needle.uppercase(Locale.ROOT) } ?: PENDING
                }
            }
        }
    }
}
