package cn.torsavio.albedor.tasking

import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 顺序任务队列
 * <p>
 * 用于处理需要顺序执行的任务队列，任务包括异步任务（田内Promise）和同步任务。
 *
 * 添加异步任务：调用 addAsyncTask 方法传入 Promise 给队列管理器。此任务是个 Promise，当 then 时结束任务，中断时（otherwise）中断整个队列；此方法返回一个
 * Promise，返回值是由传入的异步任务提供的，仅添加时不会被执行。
 *
 * 添加同步任务：使用 addTask 添加，使用闭包，如果不导致异常则执行后将自动进入下一个队列项，如果导致异常则中断任务链；此方法返回一个 Promise，返回值将被此 Promise
 * 通过 resolve 返回。
 *
 * 启动队列：当所有任务添加完成后，可以调用 execute 方法来启动队列。队列启动后，将顺序执行队列中的每个任务。任务完成后，将自动进入下一个任务。
 *
 * 队列管理：队列管理器将按照添加任务的顺序执行任务。任务可以是异步的（田内Promise）或同步的闭包。队列管理器将在任务完成或中断时自动处理后续任务。
 */
class SequentialTaskQueue {
    class SyncTask(val run: () -> Unit, val fail: (Throwable) -> Unit)

    private var started: Boolean = false

    private val queue: MutableList<SyncTask> = mutableListOf()

    private val executionPromise: Promise<Unit> = Promise<Unit>()

    /**
     * 添加同步任务到队列
     * @param task：任务，使用闭包来定义，如果任务抛出异常，则中断整个队列；此方法返回一个 Promise，返回值将被这个 Promise 通过 resolve 方法返回。
     */
    @Synchronized
    fun <T> addTask(task: () -> T): Promise<T> {
        val promise = Promise<T>()

        queue.add(SyncTask(
            run = {
                promise.resolve(task())
                next()
            },
            fail = { promise.reject(it) },
        ))

        return promise
    }

    /**
     * 添加异步任务到队列
     * @param task：异步任务，通过传入一个 Promise 来管理。如果任务 resolve，则结束任务；如果 reject，则中断整个队列。此方法返回一个 Promise，返回值由添加的异步任务提供。
     */
    @Synchronized
    fun <T> addAsyncTask(task: () -> PromiseInterface<T>): PromiseInterface<T> {
        val promise = Promise<T>()

        queue.add(SyncTask(
            // A task that failRest has already failed is passed over when the queue runs later.
            run = {
                if (promise.state != PromiseInterface.PromiseState.PENDING) next()
                else task().then { _, value ->
                    promise.resolve(value)
                    // next() runs only after the caller's promise resolves, so queued tasks start
                    // in order, one after another.
                    next()
                }.otherwise { _, reason ->
                    promise.reject(reason)
                    // An async rejection does not throw into next(), so the remaining tasks and
                    // the whole queue must be failed here.
                    failRest(reason)
                }
            },
            fail = { promise.reject(it) },
        ))

        return promise
    }

    /**
     * 启动队列
     * @return：如果当前队列已经启动，则抛出异常；如果队列启动成功，则返回一个 PromiseInterface，在全部任务完成或中断时结束。
     */
    fun execute(): PromiseInterface<Unit> {
        // started is checked without synchronisation, unlike addTask and addAsyncTask.
        if (started) throw IllegalStateException("Queue is already started")

        started = true

        next()

        return executionPromise
    }

    /**
     * 递归执行下一个协程/任务
     */
    internal fun next() {
        // With no tasks, execute() resolves the queue promise at once.
        if (queue.isEmpty()) {
            executionPromise.resolve(Unit)
        } else {
            val task = queue.first()
            // The task is removed before it runs, so a nested next() call from inside run starts
            // the following task rather than repeating this one.
            queue.removeAt(0)

            try {
                task.run()
            } catch (e: Throwable) {
                // A throw from task() or from a later task started by the nested next() both land
                // here, failing this task and everything still queued.
                task.fail(e)
                failRest(e)
            }
        }
    }

    /**
     * 在某个协程/任务中触发中断时，中断后续所有协程/任务
     */
    internal fun failRest(reason: Throwable) {
        // Failed tasks stay in the list, so a later next() call still runs the sync ones and passes
        // over the async ones.
        for (task in queue) {
            task.fail(reason)
        }

        executionPromise.reject(reason)
    }
}
