/*
 * Extends Error rather than PaymentBaseReason, with a required message and an overridable code.
 */
package cn.torsavio.albedor.payment.exceptions

open class InvalidChannelTypeError(override val message: String, open val code: Int = 0) : Error(message)
