/*
 * Throwable that carries only a message, which is empty unless the caller passes one.
 */
package cn.torsavio.albedor.reasons

class UserNotExistReason(message: String = "") : Throwable(message)
