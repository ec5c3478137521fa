/*
 * Adds no state of its own, so it differs from sibling reasons only by its type.
 */
package cn.torsavio.albedor.payment.exceptions

open class MinimumAgeLimitReason(message: String = "", code: Int = 0) :
    PaymentBaseReason(message, code)
