/*
 * A promise step that stores the resolved player as the kit's current player, ignoring the
 * rejectable.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.utils.Rejectable

internal class SetCurrentPlayerAction(private val kit: BaseAlbeDor) : (Rejectable, Player) -> Unit {

    override fun invoke(rejectable: Rejectable, player: Player) {
        kit.currentPlayer = player
    }
}
