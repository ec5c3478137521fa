/*
 * Buffers log traces only while sandbox mode and sandbox log collection are both on. After 20
 * buffered entries it sends them together to the sandbox service as one bracketed, comma-separated
 * string, then resets the buffer and counter.
 */
package cn.torsavio.albedor.logging

import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.mp.getTimestamp

class SandboxLogger : LoggerInterface {

    override var minLevel: LogLevel = LogLevel.DEBUG
    private var count: Int = 0
    private val batchPostLimit: Int = 20
    private var contentData: String = ""

    private val logList = mutableListOf<LogTraceInfo>()

    override fun write(traceInfo: LogTraceInfo) {
        if (!Globals.isSandBox || !Globals.enableSandboxLogCollect) {
            return
        }

        count += 1
        logList.add(traceInfo)

        if (count >= batchPostLimit) {
            // The buffer is copied and cleared before the report is sent, so the report carries
            // only these entries.
            val list = mutableListOf<LogTraceInfo>()
            list.addAll(logList)
            logList.clear()

            contentData = "["
            list.forEach {
                // Rewrites each entry's createTime as its difference from the current timestamp,
                // changing the buffered objects themselves.
                it.createTime = (it.createTime - getTimestamp())
                contentData += "$it,"
            }
            // Drops the comma after the last entry; with 20 entries the result is "[e1,...,e20]".
            contentData = contentData.trimEnd(',') + "]"

            ServiceManager.sandboxService.reportLog(contentData)

            contentData = ""
            count = 0
        }
    }
}
