/*
 * Prints each log entry to standard output, tagged with AlbeDor and its level, so an INFO entry
 * "ready" appears as "[AlbeDor][INFO] ready".
 */
package com.welviza.albedor.logging

import com.welviza.albedor.globals.Globals

class ConsoleLogger: LoggerInterface {
    override fun write(traceInfo: LogTraceInfo) {
        val level = traceInfo.level
        val msg = traceInfo.message
        println("""[AlbeDor][$level] $msg""")
    }

    // The minimum level follows the debug flag; assigned values are ignored.
    override var minLevel: LogLevel
        get() {
            return when {
                Globals.isDebug -> LogLevel.DEBUG
                else -> LogLevel.INFO
            }
        }
        set(value) { }
}
