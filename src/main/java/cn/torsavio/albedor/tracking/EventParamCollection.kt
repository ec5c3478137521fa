/*
 * Holds common report parameters as a string map owned by a TrackingKit; set logs a sandbox event,
 * then stores or overwrites the value.
 */
package cn.torsavio.albedor.tracking

// Common report parameters, handles add/set/get/remove/removeAll APIs
class EventParamCollection internal constructor(private val trackingKit: TrackingKit) {
    internal val paramCollection: MutableMap<String, String> = mutableMapOf()

    /**
     * Returns the live backing map, not a copy, so later changes show through.
     */
    val all: Map<String, String>
        get() = paramCollection

    fun add(key: String, value: String) {
        set(key, value)
    }

    fun set(key: String, value: String) {
        trackingKit.logSandboxEvent("set_report_common_parameters", mapOf(key to value))

        paramCollection[key] = value
    }

    /**
     * A missing key yields an empty string.
     */
    fun get(key: String): String {
        return paramCollection[key] ?: ""
    }

    fun remove(key: String) {
        paramCollection.remove(key)
    }

    fun removeAll() {
        paramCollection.clear()
    }
}
