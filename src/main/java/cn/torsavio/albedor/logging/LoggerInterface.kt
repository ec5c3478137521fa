/*
 * Defines a logger contract with level filtering, plus a companion registry of named loggers kept
 * beside a fixed console default. Each level method goes through log, which drops records below
 * minLevel, joins any extra arguments onto the message and passes a LogTraceInfo to write. The
 * registry is filled by install and read by get or foreach, and foreach always visits the default
 * before the installed loggers.
 */
package cn.torsavio.albedor.logging

/**
 * 日志输出接口
 */
interface LoggerInterface {
    /**
     * 获取或更改日志最低等级
     */
    var minLevel: LogLevel // 如果日志等级小于这个值则不记录

    /**
     * 写入日志
     * @param traceInfo 日志记录信息
     */
    fun write(traceInfo: LogTraceInfo)

    /**
     * 调试日志
     */
    fun debug(message: String, vararg args: Any?) = log(LogLevel.DEBUG, message, *args)

    /**
     * 通知日志
     */
    fun notice(message: String, vararg args: Any?) = log(LogLevel.NOTICE, message, *args)

    /**
     * 信息日志
     */
    fun info(message: String, vararg args: Any?) = log(LogLevel.INFO, message, *args)

    /**
     * 警告日志
     */
    fun warning(message: String, vararg args: Any?) = log(LogLevel.WARNING, message, *args)

    /**
     * 错误日志
     */
    fun error(message: String, vararg args: Any?) = log(LogLevel.ERROR, message, *args)

    /**
     * 致命错误日志
     */
    fun fatal(message: String, vararg args: Any?) = log(LogLevel.FATAL, message, *args)

    /** 私有方法，日志门槛 */
    private fun log(level: LogLevel, message: String, vararg args: Any?) {
        // Uses enum declaration order, so with minLevel INFO both DEBUG and NOTICE are dropped.
        if (level < minLevel) return
        // Arguments are appended space-separated through their string form, so message "a" with
        // args 1 and null gives "a 1 null".
        write(LogTraceInfo(level, if (args.isEmpty()) message else "$message ${args.joinToString(" ")}"))
    }

    companion object {
        /**
         * 日志输出对象字典，key 值为日志输出器的名称
         */
        private var loggers = mutableMapOf<String, LoggerInterface>()

        /**
         * 默认日志输出器
         */
        private var defaultLogger: LoggerInterface = ConsoleLogger()

        /**
         * 安装外部日志输出器，key 值为输出器名称
         */
        fun install(name: String, logger: LoggerInterface) {
            // 如果日志对象已经安装，则不进行安装
            if (loggers.containsKey(name)) return

            // 安装日志输出对象
            try {
                loggers[name] = logger
            } catch (e: Throwable) {
                // 记录错误信息
                defaultLogger.write(LogTraceInfo(LogLevel.WARNING, "exception setting logger $name, e = $e"))
            }
        }

        /**
         * 根据名称获取日志输出对象
         * @param name 安装输出器时指定的名称
         */
        operator fun get(name: String): LoggerInterface? {
            return if (loggers.containsKey(name)) loggers[name] else null
        }

        /**
         * 遍历所有的日志输出对象
         * @param block 回调函数，参数为日志输出对象
         */
        fun foreach(block: (logger: LoggerInterface) -> Unit) {
            // The console default is not stored in the map, so it is called separately here and
            // still runs when no logger is installed.
            block(defaultLogger)
            for ((_, logger) in loggers) {
                block(logger)
            }
        }
    }
}
