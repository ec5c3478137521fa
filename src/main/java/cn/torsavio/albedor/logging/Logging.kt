/*
 * Top-level shortcuts send one message at a given level to every logger, both the console default
 * and all installed ones. Each logger applies its own minimum level.
 */
package cn.torsavio.albedor.logging

import cn.torsavio.albedor.utils.MPBInternalAPI

fun mdebug(message: String, vararg args: Any?) = LoggerInterface.foreach { it.debug(message, *args) }
fun mnotice(message: String, vararg args: Any?) = LoggerInterface.foreach { it.notice(message, *args) }
fun minfo(message: String, vararg args: Any?) = LoggerInterface.foreach { it.info(message, *args) }
fun mwarning(message: String, vararg args: Any?) = LoggerInterface.foreach { it.warning(message, *args) }
fun merror(message: String, vararg args: Any?) = LoggerInterface.foreach { it.error(message, *args) }
fun mfatal(message: String, vararg args: Any?) = LoggerInterface.foreach { it.fatal(message, *args) }

/** 内部方法，使用者不需调用此方法 */
@MPBInternalAPI
fun mtrace(level: LogLevel, message: String, vararg args: Any?): String {
    // Produces the same tagged text that ConsoleLogger prints, built from level and message only.
    return "[AlbeDor][${level}] $message"
}
