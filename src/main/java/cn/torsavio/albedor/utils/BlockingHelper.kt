/*
 * Gate on a semaphore that starts empty: await blocks until release, and an earlier release is
 * remembered.
 */
package cn.torsavio.albedor.utils

import java.util.concurrent.Semaphore

class BlockingHelper : Waitable() {
    private val sem = Semaphore(1)

    init {
        sem.acquire()
    }

    override fun await() {
        sem.acquire()
    }

    fun release() {
        sem.release()
    }
}
