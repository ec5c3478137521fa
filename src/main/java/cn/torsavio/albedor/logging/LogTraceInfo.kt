/*
 * Represents one log record with its level, message and creation time, and toString renders it as
 * JSON.
 */
package cn.torsavio.albedor.logging

import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.mp.timestamp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 日志记录信息
 */
@Serializable
data class LogTraceInfo(
    val level: LogLevel,                                        // 日志等级
    val message: String                                         // 日志消息
) {
    /**
     * Set from timestamp when the record is constructed, and serialized under the key time_shift.
     */
    @SerialName("time_shift") var createTime: Int = timestamp   // 创造时间戳

    override fun toString(): String = JSON.stableJSON.encodeToString(serializer(), this)

    /**
     * Compares only level and message and ignores createTime, so records made at different times
     * are equal. hashCode matches this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogTraceInfo) return false
        if (level != other.level) return false
        if (message != other.message) return false
        return true
    }

    override fun hashCode(): Int {
        var hashCode = level.hashCode()
        hashCode = 31 * hashCode + message.hashCode()
        return hashCode
    }
}
