/*
 * Runs prompt flows one at a time on a two-level priority scheme. Synchronous tasks bypass the
 * queue entirely. Async tasks are wrapped in a PromptTask and placed in blockQueue or
 * executingQueue, depending on how their level compares with the running task. The head of
 * executingQueue is the task in flight, and next() pops that head when its promise settles, so a
 * higher-priority task can run on top of a lower one that is still in progress. All of this state
 * is plain mutable lists and flags with no locking.
 */
package cn.torsavio.albedor.tasking

import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 一种**优先级**任务队列。它在以下两者间分发任务：
 *
 * 1. [executeSyncTask] —— 在当前线程同步执行。
 * 2. [executeAsyncTask] —— 把异步任务入队并返回它的 Promise；
 *    稍后按 [TaskLevel] 分发。
 *
 * 异步任务体被触发后，会在其 promise 的 `eventually` 中调用 next()
 * 推进队列（见 [addAsyncTask]）。
 */
class PromptTaskQueue {

    /** 一个入队的异步任务，外加它的执行状态。 */
    class PromptTask(
        public var level: TaskLevel,
        public var run: () -> Unit,
    ) {
        public var status: TaskStatus = TaskStatus.PENDING

        public fun reset() {
            this.status = TaskStatus.PENDING
        }
    }

    /**
     * The queue compares levels with enum compareTo, that is declaration order, so FORCED ranks
     * above INTERACTION; weight follows the same order but the queue never reads it.
     */
    public enum class TaskLevel(public val weight: Int) {
        /** 强制执行的流程。 */
        FORCED(weight = 0),

        /** 由用户对弹窗执行的交互式操作。支持排队。 */
        INTERACTION(weight = 1);
    }

    public enum class TaskStatus(public val value: String) {
        EXECUTING(value = "executing"),
        PENDING(value = "pending"),
        FAILED(value = "failed")
    }

    private val queue = mutableListOf<PromptTask>()

    /** 等待分发的任务。 */
    private val blockQueue = mutableListOf<PromptTask>()

    /** 已分发并正在运行的任务（前面可能跟着更高优先级任务）。 */
    private val executingQueue = mutableListOf<PromptTask>()

    /** 当前正在执行的 [PromptTask]；没有时为 null。 */
    private var currentTask: PromptTask? = null

    /** 由 [execute] 维护；标记队列正在运行，避免重复驱动。 */
    private var isExecuting: Boolean = false

    /** 使 execute() 分发即将到来的更高优先级任务。 */
    private var isForceDone: Boolean = false

    /**
     * 在当前线程同步执行 [task]。这就是优先流程使用的入口。
     */
    public fun <T> executeSyncTask(task: () -> T): T {
        // This never touches currentTask or the lists, so it can run while an async task is in
        // flight.
        return task()
    }

    /**
     * 入队异步任务 [task] 并驱动队列。返回的 [PromiseInterface] 会随
     * 任务 settle 的同时 resolve 或 reject，因此调用方可链式跟进。
     *
     * [task] 被调用时将执行实际工作。它必须返回一个 Promise。
     *
     * 通过这个入口入队的流程，可以被优先级更高的流程插队，
     * 或排在同等优先级之后，具体取决于 [level]。
     */
    public fun <T> executeAsyncTask(
        level: TaskLevel,
        task: () -> PromiseInterface<T>,
    ): PromiseInterface<T> {
        val res: Promise<T> = Promise()
        // The task must be enqueued before execute() runs, so that dispatch can find it; when the
        // queue is idle, execute() invokes task() synchronously before this method returns.
        val p: PromiseInterface<T> = this.addAsyncTask(level = level, task = task)
        p.takeDelegation(res)
        this.execute()
        return res
    }

    private fun <T> addAsyncTask(
        level: TaskLevel,
        task: () -> PromiseInterface<T>,
    ): PromiseInterface<T> {
        val res: Promise<T> = Promise()
        val t = PromptTask(level = level) {
            val started: PromiseInterface<T> = try {
                task()
            } catch (exception: Exception) {
                // The caller's promise is rejected first, and then the exception is rethrown so
                // that doTask's catch advances the queue.
                res.reject(exception)
                throw exception
            }
            started
                .then { value: T ->
                    res.resolve(value)
                }
                .otherwise { exception ->
                    res.reject(exception)
                }
                .eventually {
                    // This is the only normal path that advances the queue, so a returned promise
                    // that never settles keeps every later task waiting.
                    this.next()
                }
        }
        // A null currentTask means the queue is idle; the task waits in blockQueue until execute()
        // moves it to executingQueue and runs it.
        when (this.currentTask) {
            null -> {
                this.blockQueue.add(t)
            }
            else -> {
                // 优先级高于当前任务：插到执行队列最前面，并强制重新分发
                if (t.level < this.currentTask!!.level) {
                    // Example: INTERACTION task A is running as executingQueue [A], and FORCED
                    // task B arrives, giving [B, A]. The force flag lets execute() run B at once.
                    // When B settles, next() removes B, and A, already EXECUTING, simply becomes
                    // currentTask again.
                    this.executingQueue.add(0, t)
                    this.isForceDone = true
                }
                // 优先级高于阻塞队列首个任务时进入执行队列，否则排到阻塞队列
                else if (this.blockQueue.isNotEmpty()) {
                    val firstBlocked: PromptTask = this.blockQueue.first()
                    if (t.level < firstBlocked.level) {
                        // Appended behind the running head, so it runs once the current task ends,
                        // ahead of everything still in blockQueue.
                        this.executingQueue.add(t)
                    } else {
                        this.blockQueue.add(t)
                    }
                } else {
                    this.blockQueue.add(t)
                }
            }
        }
        return res
    }

    private fun execute() {
        if (this.isExecuting && !this.isForceDone) {
            // 队列正在运行且没有需要插队的任务，新任务等 next() 被调用时再分发。
            return
        }
        // The flag is cleared so that one preemption triggers exactly one redispatch.
        this.isForceDone = false
        this.isExecuting = true
        this.matchExecuteTask()
    }

    /// 负责推进队列，在异步任务结束后（eventually）或任务执行抛出异常时调用。
    internal fun next() {
        // Assumes the task that just finished sits at index 0 of executingQueue.
        this.executingQueue.removeAt(0)
        this.currentTask = null
        this.matchExecuteTask()
    }

    /// 确定下一个要执行的流程，将其放入 executingQueue 并执行。
    private fun matchExecuteTask() {
        val task: PromptTask?
        if (this.executingQueue.isNotEmpty()) {
            task = this.executingQueue.first()
            // The head may be a preempted task that is already EXECUTING, in which case doTask
            // only marks it as current again.
            this.doTask(task)
        }
        // 执行队列为空但阻塞队列中有任务，则将其加入执行队列并执行
        else if (this.blockQueue.isNotEmpty()) {
            task = this.blockQueue.first()
            // Moved into executingQueue before running so that next() can later remove it at index
            // 0.
            this.executingQueue.add(task)
            this.blockQueue.removeAt(0)
            this.doTask(task)
        } else {
            // Marks the queue idle so that the next executeAsyncTask dispatches immediately.
            this.currentTask = null
            this.isExecuting = false
        }
    }

    private fun doTask(task: PromptTask) {
        this.currentTask = task
        when (task.status) {
            // 任务已在执行中，不做处理。
            TaskStatus.EXECUTING -> {
            }
            TaskStatus.PENDING -> {
                try {
                    // The status is set before run so that a later redispatch of the same head
                    // skips it instead of running it twice.
                    this.currentTask?.status = TaskStatus.EXECUTING
                    this.currentTask?.run?.invoke()
                } catch (exception: Throwable) {
                    this.next()
                }
            }
            else -> {
                // 其他状态（如 FAILED）直接跳过，推进到下一个任务。
                this.next()
            }
        }
    }

}
