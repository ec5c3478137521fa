/*
 * Carries only the base message and code, and both are optional at construction.
 */
package cn.torsavio.albedor.payment.exceptions

open class SingleTimeMaxLimitReason(message: String = "", code: Int = 0) :
    PaymentBaseReason(message, code)
