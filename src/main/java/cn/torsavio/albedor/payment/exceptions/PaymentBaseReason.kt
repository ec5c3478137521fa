/*
 * A Throwable holding a read-only numeric code, zero by default, beside the message.
 */
package cn.torsavio.albedor.payment.exceptions

open class PaymentBaseReason(message: String = "", val code: Int = 0) :
    Throwable(message)
