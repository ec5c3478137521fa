/*
 * Defines six log levels in ascending order of severity, and comparisons between levels follow
 * this declaration order.
 */
package cn.torsavio.albedor.logging

/**
 * 日志等级
 */
enum class LogLevel(level: String) {
    /**
     * 调试日志
     */
    DEBUG("DEBUG"),

    /**
     * 通知日志
     */
    NOTICE("NOTICE"),

    /**
     * 信息日志
     */
    INFO("INFO"),

    /**
     * 警告日志
     */
    WARNING("WARNING"),

    /**
     * 错误日志
     */
    ERROR("ERROR"),

    /**
     * 致命错误日志
     */
    FATAL("FATAL");

    companion object {
        /**
         * Maps each level to a numeric severity in steps of 100, so WARNING gives 400. The when
         * covers every constant, so it needs no else branch.
         */
        fun mapSeverity(logLevel: LogLevel): Int {
            return when (logLevel) {
                DEBUG -> 100
                NOTICE -> 200
                INFO -> 300
                WARNING -> 400
                ERROR -> 500
                FATAL -> 600
            }
        }
    }
}
