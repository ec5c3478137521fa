package cn.torsavio.albedor.payment.exceptions

/**
 * An open Throwable with only a message, empty by default, and no code.
 */
open class UnknownReason(message: String = "") : Throwable(message)
