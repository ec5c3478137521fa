/*
 * Continuation that ignores its Unit payload, runs the anti-addiction prompt for the captured
 * player, then chains PromptConnectHandler for the connect prompt, returning that chained promise.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.Rejectable

import kotlin.Unit

internal class CheckPromptHandler(private val player: Player, private val albeDor: BaseAlbeDor) : (Rejectable, Unit) -> PromiseInterface<Unit> {
    override fun invoke(reject: Rejectable, payload: Unit): PromiseInterface<Unit> {
        return LoginFlow.promptAntiAddiction(player)
            .then(PromptConnectHandler(player, albeDor))
    }
}
