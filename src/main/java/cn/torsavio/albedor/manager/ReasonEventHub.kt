/*
 * Keeps an ordered list of handlers and runs each of them, in the order they were added, for every
 * posted event.
 */
package cn.torsavio.albedor.manager

import cn.torsavio.albedor.logging.mwarning

/**
 * 内部使用的事件总线
 */
internal class ReasonEventHub<T : BaseEvent> {
    private val handlers: MutableList<(T) -> Unit> = mutableListOf()
    fun post(event: T) {
        this.handlers.forEach {
            // A throwing handler is logged and skipped, so later handlers still run.
            try {
                it(event)
            } catch (exception: Throwable) {
                mwarning("Event handler of [${event.name}] throws error: $exception")
            }
        }
    }

    fun add(run: (T) -> Unit) {
        this.handlers.add(run)
    }
}
