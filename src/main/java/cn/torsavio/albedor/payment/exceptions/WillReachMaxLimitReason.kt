package cn.torsavio.albedor.payment.exceptions

/**
 * availableAmount has no default and is stored as a String, so every construction must supply it.
 */
open class WillReachMaxLimitReason(
    message: String = "",
    val availableAmount: String,
    code: Int = 0
) : PaymentBaseReason(message, code)
