/*
 * Throwable that carries only a message; it does not extend AntiAddictionReason or any other
 * shared base.
 */
package cn.torsavio.albedor.reasons

class VerificationCodeInvalidReason(message: String = "") : Throwable(message)
