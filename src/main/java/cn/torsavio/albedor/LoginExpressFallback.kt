/*
 * Fallback continuation that ignores its Unit payload, starts LoginFlow.expressLogin for the held
 * BaseAlbeDor, and returns the result of calling takeDelegation with the captured outer Player
 * promise.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.Rejectable

import kotlin.Unit

internal class LoginExpressFallback(
    private val promise: Promise<Player>,
    private val albeDor: BaseAlbeDor
) : (Rejectable, Unit) -> PromiseInterface<Player> {
    override fun invoke(reject: Rejectable, payload: Unit): PromiseInterface<Player> {
        return LoginFlow.expressLogin(albeDor).takeDelegation(promise)
    }
}
