package cn.torsavio.albedor.utils

/**
 * 计时器接口: the engine's clock. [event] runs a task on the regular tick, [schedule] on a tick of
 * its own.
 */
interface TimerEngine {
    fun resume()

    fun suspend()

    fun event(task: () -> Unit)

    fun cancel()

    fun schedule(task: () -> Unit)
}
