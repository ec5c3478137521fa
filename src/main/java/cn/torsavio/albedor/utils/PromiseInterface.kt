package cn.torsavio.albedor.utils

/**
 * A value that settles later, once: fulfilled with a result or rejected with a reason.
 *
 * Handlers run on the thread that settles the promise, or at once when it has already settled.
 * [then] does not flatten: a handler that returns a promise gives a promise of a promise.
 * A rejection passes down a chain of [then] to the first [otherwise].
 */
interface PromiseInterface<out T> {
    enum class PromiseState { PENDING, FULFILLED, REJECTED }

    val state: PromiseState

    /** Runs [f] with the result; the returned promise gets what [f] returns, or what it throws. */
    fun <R> then(f: (Rejectable, T) -> R): PromiseInterface<R>

    fun <R> then(f: (T) -> R): PromiseInterface<R>

    /** Runs [f] with the reason when this promise rejects; returns this promise. */
    fun otherwise(f: (PromiseInterface<T>, Throwable) -> Unit): PromiseInterface<T>

    fun otherwise(f: (Throwable) -> Unit): PromiseInterface<T>

    /** Runs [f] once this promise has settled either way; returns this promise. */
    fun eventually(f: () -> Unit): PromiseInterface<T>

    /** Hands this promise's outcome on to [delegate]; returns this promise. */
    fun takeDelegation(delegate: Promise<@UnsafeVariance T>): PromiseInterface<T>

    fun resolve(result: @UnsafeVariance T)

    fun reject(reason: Throwable)

    fun cancel()

    fun await()
}
