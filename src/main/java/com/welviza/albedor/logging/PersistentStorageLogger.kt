/*
 * Writes each log entry to persistent storage under a numbered key, cycling through 100 slots so
 * that the newest entry overwrites the oldest one. The current slot number is cached in memory and
 * also persisted under its own key, so numbering carries on after a restart.
 */
package com.welviza.albedor.logging

import com.welviza.albedor.globals.Globals

/**
 * Persistent logger
 */
class PersistentStorageLogger : LoggerInterface {
    /** Minimum log level of this logger */
    override var minLevel = LogLevel.ERROR

    // Keys used for storing logs
    companion object {
        const val KEY_PREFIX = "sdk_log_item_"
        const val LOG_INDEX_KEY = "sdk_log_item_index_value"
        const val LOG_ROTATE_MAX_ITEM_SIZE = 100
    }

    private var logIndex = 0

    /**
     * Returns the cached index when it is positive. Otherwise it loads the stored value, and stays
     * 0 when nothing has been stored yet.
     */
    private fun getLogIndex(): Int {
        if (logIndex > 0) {
            return logIndex
        }
        val item = Globals.persistent.get(LOG_INDEX_KEY)
        if (item.isNotEmpty()) {
            logIndex = item.toInt()
        }
        return logIndex
    }

    private fun setLogIndex(value: Int) {
        logIndex = value
        // Wraps the index back to 1 after 100. For example, a stored 100 plus 1 gives 101, which
        // becomes 1, so the next entry goes to key "sdk_log_item_1".
        if (logIndex > LOG_ROTATE_MAX_ITEM_SIZE) {
            logIndex = 1
        }
        Globals.persistent.set(LOG_INDEX_KEY, logIndex.toString())
    }

    override fun write(traceInfo: LogTraceInfo) {
        // The index is advanced and persisted before the key is built, so slot 0 is never written.
        setLogIndex(getLogIndex() + 1)
        val key = KEY_PREFIX + getLogIndex()
        Globals.persistent.set(key, traceInfo.toString())
    }
}
