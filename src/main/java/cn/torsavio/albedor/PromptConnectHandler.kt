/*
 * Continuation that ignores its Unit payload and starts LoginFlow.promptConnect for the captured
 * player and BaseAlbeDor, returning nothing to the chain.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.utils.Rejectable

import kotlin.Unit

internal class PromptConnectHandler(private val player: Player, private val albeDor: BaseAlbeDor) : (Rejectable, Unit) -> Unit {
    override fun invoke(reject: Rejectable, payload: Unit) {
        LoginFlow.promptConnect(albeDor, player)
    }
}
