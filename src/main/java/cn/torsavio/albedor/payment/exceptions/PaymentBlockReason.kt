/*
 * A PaymentBaseReason subtype whose message and code are both optional, with no extra state.
 */
package cn.torsavio.albedor.payment.exceptions

open class PaymentBlockReason(message: String = "", code: Int = 0) :
    PaymentBaseReason(message, code)
