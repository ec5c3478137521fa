/*
 * A subclass of PaymentBaseReason whose message and code go straight to the base constructor.
 */
package cn.torsavio.albedor.payment.exceptions

open class ReachedMaxLimitReason(message: String = "", code: Int = 0) :
    PaymentBaseReason(message, code)
