/*
 * Express login callback that first stores the Player as current, then starts
 * LoginFlow.checkPrompt with the same player.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.utils.Rejectable

internal class ExpressLoginHandler(private val albeDor: BaseAlbeDor): (Rejectable, Player) -> Unit {
    override fun invoke(reject: Rejectable, payload: Player) {
        albeDor.currentPlayer = payload
        LoginFlow.checkPrompt(albeDor, payload)
    }
}
