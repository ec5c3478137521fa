/*
 * Stores each log trace as a string in persistent storage under a numbered key, cycling through
 * slots 1 to 100. write raises the stored index by one and saves it, then writes the entry under
 * the prefix plus that index. Once the index passes 100 it returns to 1, so later entries
 * overwrite the oldest slots. The index is cached in memory and read from storage only while the
 * cache is 0.
 */
package cn.torsavio.albedor.logging

import cn.torsavio.albedor.globals.Globals

class PersistentStorageLogger: LoggerInterface {

    companion object {
        const val KEY_PREFIX = "sdk_log_item_"
        const val LOG_INDEX_KEY = "sdk_log_item_index_value"
        const val LOG_ROTATE_MAX_ITEM_SIZE = 100
    }

    override var minLevel: LogLevel = LogLevel.ERROR
    private var logIndex = 0

    /**
     * While the cache is 0 this rereads the stored value, so a new instance continues from the
     * last saved slot; an empty stored string leaves it at 0.
     */
    private fun getLogIndex(): Int {
        if (logIndex > 0) {
            return logIndex
        }
        val logIndexStr = Globals.persistent.get(LOG_INDEX_KEY)
        if (logIndexStr.isNotEmpty()) {
            logIndex = logIndexStr.toInt()
        }
        return logIndex
    }

    // Wraps back to 1 once the index passes the rotation size
    private fun setLogIndex(value: Int) {
        logIndex = if (value > LOG_ROTATE_MAX_ITEM_SIZE) 1 else value
        Globals.persistent.set(LOG_INDEX_KEY, logIndex.toString())
    }

    override fun write(traceInfo: LogTraceInfo) {
        // Example: with the index at 100, setLogIndex(101) wraps it to 1, so this entry overwrites
        // sdk_log_item_1.
        setLogIndex(getLogIndex() + 1)
        val key = KEY_PREFIX + getLogIndex()
        Globals.persistent.set(key, traceInfo.toString())
    }
}
