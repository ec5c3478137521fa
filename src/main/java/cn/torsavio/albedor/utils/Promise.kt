package cn.torsavio.albedor.utils

import java.util.concurrent.CancellationException

/**
 * The promise every service returns. The first resolve, reject or cancel settles it; later ones are
 * ignored. [waitFor] is the work that [await] blocks on (an HTTP request, for example).
 */
open class Promise<T>(private val waitFor: Waitable? = null) : PromiseInterface<T>, Rejectable {
    @Volatile
    final override var state: PromiseInterface.PromiseState = PromiseInterface.PromiseState.PENDING
        private set

    private var result: T? = null
    private var reason: Throwable? = null
    private val handlers = mutableListOf<() -> Unit>()

    /** Runs [handler] once settled: now when already settled, else when the promise settles. */
    private fun whenSettled(handler: () -> Unit) {
        synchronized(this) {
            if (state == PromiseInterface.PromiseState.PENDING) {
                handlers.add(handler)
                return
            }
        }
        handler()
    }

    private fun settle(newState: PromiseInterface.PromiseState, value: T?, error: Throwable?) {
        val pending: List<() -> Unit>
        synchronized(this) {
            if (state != PromiseInterface.PromiseState.PENDING) return
            result = value
            reason = error
            state = newState
            pending = handlers.toList()
            handlers.clear()
        }
        pending.forEach { it() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <R> chain(f: (Rejectable, T) -> R): PromiseInterface<R> {
        val next = Promise<R>()
        whenSettled {
            if (state == PromiseInterface.PromiseState.FULFILLED) {
                try {
                    next.resolve(f(next, result as T))
                } catch (e: Throwable) {
                    next.reject(e)
                }
            } else {
                next.reject(reason!!)
            }
        }
        return next
    }

    override fun <R> then(f: (Rejectable, T) -> R): PromiseInterface<R> = chain(f)

    override fun <R> then(f: (T) -> R): PromiseInterface<R> = chain { _, value -> f(value) }

    override fun otherwise(f: (PromiseInterface<T>, Throwable) -> Unit): PromiseInterface<T> {
        whenSettled { if (state == PromiseInterface.PromiseState.REJECTED) f(this, reason!!) }
        return this
    }

    override fun otherwise(f: (Throwable) -> Unit): PromiseInterface<T> = otherwise { _, e -> f(e) }

    override fun eventually(f: () -> Unit): PromiseInterface<T> {
        whenSettled(f)
        return this
    }

    @Suppress("UNCHECKED_CAST")
    override fun takeDelegation(delegate: Promise<T>): PromiseInterface<T> {
        whenSettled {
            if (state == PromiseInterface.PromiseState.FULFILLED) delegate.resolve(result as T) else delegate.reject(reason!!)
        }
        return this
    }

    override fun resolve(result: T) = settle(PromiseInterface.PromiseState.FULFILLED, result, null)

    override fun reject(reason: Throwable) = settle(PromiseInterface.PromiseState.REJECTED, null, reason)

    override fun cancel() = settle(PromiseInterface.PromiseState.REJECTED, null, CancellationException("promise cancelled"))

    override fun await() {
        waitFor?.await()
    }

    companion object {
        @JvmStatic
        fun <T> resolvedPromise(value: T): PromiseInterface<T> = Promise<T>().apply { resolve(value) }

        @JvmStatic
        fun <T> rejectedPromise(reason: Throwable): PromiseInterface<T> = Promise<T>().apply { reject(reason) }
    }
}
