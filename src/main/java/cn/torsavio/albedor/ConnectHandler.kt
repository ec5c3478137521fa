/*
 * Callback that stores the Player from a platform connect as the current player of the held
 * BaseAlbeDor.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.utils.Rejectable

internal class ConnectHandler(private val albeDor: BaseAlbeDor) : (Rejectable, Player) -> Unit {
    override fun invoke(reject: Rejectable, payload: Player) {
        albeDor.currentPlayer = payload
    }
}
