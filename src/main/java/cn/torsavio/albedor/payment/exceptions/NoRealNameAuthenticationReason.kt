/*
 * A PaymentBaseReason subtype with no extra fields, so handlers tell it apart only by type.
 */
package cn.torsavio.albedor.payment.exceptions

open class NoRealNameAuthenticationReason(message: String = "", code: Int = 0) :
    PaymentBaseReason(message, code)
