/*
 * Extends Throwable directly, not AntiAddictionReason, and carries an age that defaults to zero.
 */
package cn.torsavio.albedor.reasons

class ReRealNameVerificationReason(message: String = "", val age: Int = 0) : Throwable(message)
