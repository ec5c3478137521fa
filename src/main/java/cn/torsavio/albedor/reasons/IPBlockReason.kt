/*
 * Throwable with a message that defaults to empty, plus a token that callers must always supply.
 */
package cn.torsavio.albedor.reasons

class IPBlockReason(message: String = "", val token: String) : Throwable(message)
