/*
 * A Throwable subclass that carries only a message, which is empty by default.
 */
package cn.torsavio.albedor.prompt

class PromptReason(message: String = "") : Throwable(message)
