/*
 * A serializable log entry that pairs a level and a message with a timestamp taken when the object
 * is created.
 */
package com.welviza.albedor.logging

import com.welviza.albedor.entities.JSON
import com.welviza.albedor.mp.getTimestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LogTraceInfo(
    val level: LogLevel,
    val message: String
) {
    /**
     * Because it is declared in the body, it is left out of equals and hashCode, and copy() gets a
     * fresh timestamp. In JSON it uses the key time_shift.
     */
    @SerialName("time_shift")
    var createTime = getTimestamp()

    override fun toString(): String {
        // Rendered as JSON through stableJSON instead of the usual data-class text.
        return JSON.stableJSON.encodeToString(serializer(), this)
    }
}
