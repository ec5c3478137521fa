/*
 * Prints each log record to standard output with a fixed tag.
 */
package cn.torsavio.albedor.logging

import cn.torsavio.albedor.globals.Globals

/**
 * 控制台日志类
 */
class ConsoleLogger : LoggerInterface {
    /**
     * Follows Globals.isDebug on every read, and assigned values are ignored.
     */
    override var minLevel: LogLevel
        get() = if (Globals.isDebug) LogLevel.DEBUG else LogLevel.INFO
        set(_) {}

    override fun write(traceInfo: LogTraceInfo) {
        println("[AlbeDor][${traceInfo.level}] ${traceInfo.message}")
    }
}
