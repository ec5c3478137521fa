/*
 * A PaymentBaseReason subtype that passes its message and code straight through, defaulting to
 * empty and zero.
 */
package cn.torsavio.albedor.payment.exceptions

open class ForbiddenPlaceOrderReason(message: String = "", code: Int = 0) :
    PaymentBaseReason(message, code)
