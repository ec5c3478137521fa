/*
 * Wraps a closure that run() invokes on every call for CYCLE tasks, but only on the first call for
 * ONCE tasks.
 */
package cn.torsavio.albedor.tasking

/**
 * 用于管理定时器的任务类，分为循环任务与单次任务
 */
class TimerTask(val type: TimerTaskType, val run: () -> Unit) {
    // 执行间隔，计数器每次事件增加 10，能被此值整除时执行
    var interval: Int = 10

    private var isFinished: Boolean = false

    /**
     * 执行任务
     */
    fun run() {
        when (type) {
            TimerTaskType.CYCLE -> run.invoke()
            TimerTaskType.ONCE ->
                if (isFinished) return
                else {
                    run.invoke()
                    // Set only after a normal return, so a ONCE closure that throws is run again
                    // on the next call.
                    isFinished = true
                }
        }
    }
}
