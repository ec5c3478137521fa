package cn.torsavio.albedor.payment.exceptions

/**
 * A Throwable with an optional message and no code property, open for subclassing.
 */
open class VerifyOrderFailReason(message: String = "") : Throwable(message)
