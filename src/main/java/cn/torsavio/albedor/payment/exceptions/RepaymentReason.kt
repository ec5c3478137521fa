/*
 * A PaymentBaseReason subtype whose code is read through the base class property.
 */
package cn.torsavio.albedor.payment.exceptions

open class RepaymentReason(message: String = "", code: Int = 0) :
    PaymentBaseReason(message, code)
