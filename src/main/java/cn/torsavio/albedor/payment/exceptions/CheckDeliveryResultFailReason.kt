/*
 * A Throwable that carries only a message, empty by default, and no code.
 */
package cn.torsavio.albedor.payment.exceptions

open class CheckDeliveryResultFailReason(message: String = "") : Throwable(message)
