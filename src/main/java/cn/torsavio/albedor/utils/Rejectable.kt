package cn.torsavio.albedor.utils

/**
 * Handed to a then-handler as its first argument: the promise that the handler's result settles,
 * so the handler can reject it instead of returning a value.
 */
interface Rejectable {
    fun reject(reason: Throwable)
}
