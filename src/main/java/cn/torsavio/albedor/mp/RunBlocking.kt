/*
 * Blocking bridges from regular code into coroutines: runBlocking forwards to the kotlinx version,
 * and runInMain tries the main dispatcher before falling back.
 */
package cn.torsavio.albedor.mp

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

@Throws(InterruptedException::class)
fun <T> runBlocking(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T
): T = kotlinx.coroutines.runBlocking(context, block)

/**
 * 优先在主线程调度执行 [block]；主调度器不可用（抛出 IllegalStateException）时，
 * 退回到默认上下文中阻塞执行。
 */
@Throws(InterruptedException::class)
fun <T> runInMain(block: suspend () -> T): T {
    // This is set once block begins, so an IllegalStateException thrown by block itself is
    // rethrown instead of running block a second time.
    var started = false
    return try {
        kotlinx.coroutines.runBlocking(Dispatchers.Main) { started = true; block() }
    } catch (e: IllegalStateException) {
        if (started) throw e
        kotlinx.coroutines.runBlocking { block() }
    }
}
