package cn.torsavio.albedor.tasking

import cn.torsavio.albedor.utils.TimerEngine

/**
 * 定时器异步任务队列
 * <p>
 * 用于处理需要定时执行的异步任务队列，包括循环任务和单次任务。
 * <p>
 * 添加循环任务：使用 `addCycleTask` 方法，传入时间间隔和任务。当任务触发时，将执行任务闭包。
 *
 * 添加单次任务：使用 `addTask` 方法，传入单次任务对象。
 *
 * 执行队列：使用 `execute` 方法开始执行队列中的所有任务。队列将按照添加任务的顺序定期执行这些任务。
 *
 * 队列管理：队列管理器会自动处理定时任务的触发，无需手动干预。任务可以通过循环任务或单次任务的方式定义和执行。
 *
 * 注意：`execute` 只能调用一次，重复调用将抛出异常，确保在调用前添加所有所需的任务。
 */
class TimerTaskQueue(var engine: TimerEngine) {
    // 计数器
    private var number: Int = 0

    // 用于记录队列是否已经启动
    private var started: Boolean = false

    // 准备运行的流程队列
    private val queue: MutableList<TimerTask> = mutableListOf()

    /**
     * 添加时间队列的循环任务
     * @param interval：时间间隔
     * @param task：任务闭包
     */
    fun addCycleTask(interval: Int = 10, task: () -> Unit) {
        addTask(TimerTask(TimerTaskType.CYCLE, task).also { it.interval = interval })
    }

    /**
     * 添加时间队列的任务对象（可以是 ONCE 类型）
     * @param task：单次任务对象
     */
    fun addTask(task: TimerTask) {
        queue.add(task)
    }

    /**
     * 传入延时任务，交由引擎调度
     */
    fun schedule(task: () -> Unit) {
        engine.schedule(task)
    }

    /**
     * 执行所有添加的任务，重复调用将抛出异常
     */
    fun execute() {
        if (started) throw IllegalStateException("Queue is already started")

        started = true

        // The handler is registered before resume(), so the first event is not missed.
        engine.event {
            // Each engine event adds 10, so an interval of 30 fires on ticks 30, 60 and so on.
            number += 10

            queue.forEach {
                // 调用 TimerTask.run()，使单次任务只执行一次
                if (number % it.interval == 0) it.run()
            }
        }

        engine.resume()
    }
}
