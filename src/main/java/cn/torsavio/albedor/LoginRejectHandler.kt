/*
 * Rejection handler that ignores the incoming promise and throwable and rejects the captured
 * Player promise with a fixed agreement message, so the original error is not passed on.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

internal class LoginRejectHandler(private val promise: Promise<Player>) : (PromiseInterface<PromiseInterface<Player>>, Throwable) -> Unit {
    override fun invoke(promiseInterface: PromiseInterface<PromiseInterface<Player>>, throwable: Throwable) {
        promise.reject(Throwable("Please confirm agreement at first"))
    }
}
