/*
 * A Throwable with only a message, empty by default, and no numeric code.
 */
package cn.torsavio.albedor.payment.exceptions

open class OperationCancelReason(message: String = "") : Throwable(message)
