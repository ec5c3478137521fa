/*
 * Extends Throwable directly, not AntiAddictionReason, so catching that base type will not catch
 * it.
 */
package cn.torsavio.albedor.reasons

class PaymentAntiIndulgedReason(message: String = "") : Throwable(message)
