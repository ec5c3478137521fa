/*
 * Throwable with a required token and an optional message; callers must pass both or name the
 * token argument.
 */
package cn.torsavio.albedor.reasons

class PlayerBlockReason(message: String = "", val token: String) : Throwable(message)
