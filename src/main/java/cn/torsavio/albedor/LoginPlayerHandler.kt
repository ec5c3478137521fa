/*
 * Login success callback that stores the Player as current on BaseAlbeDor, then starts
 * LoginFlow.checkPrompt for that player.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.utils.Rejectable

internal class LoginPlayerHandler(private val albeDor: BaseAlbeDor) : (Rejectable, Player) -> Unit {
    override fun invoke(reject: Rejectable, payload: Player) {
        albeDor.currentPlayer = payload
        LoginFlow.checkPrompt(albeDor, payload)
    }
}
