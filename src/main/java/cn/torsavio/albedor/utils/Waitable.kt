package cn.torsavio.albedor.utils

/**
 * Something a caller can block on until its work has finished. The base has nothing to wait for.
 */
open class Waitable {
    open fun await() {
    }
}
