/*
 * Callbacks added through then run in registration order on every notify; a Throwable from one is
 * logged with the event name, and later callbacks still run.
 */
package cn.torsavio.albedor.events

import cn.torsavio.albedor.logging.mwarning

/**
 * GameKit事件中心
 */
class EventHub<EventType : BackgroundEvent> {
    private val handlers = mutableListOf<(EventType) -> Unit>()

    fun notify(event: EventType) {
        handlers.forEach {
            try {
                it(event)
            } catch (e: Throwable) {
                mwarning("Event handler of [${event.name}] throws error: $e")
            }
        }
    }

    fun then(run: (EventType) -> Unit) {
        handlers += run
    }
}
