/*
 * Stores the player from a successful password change as the kit's current player.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.utils.Rejectable

internal class SetPasswordPlayerCallback(
    private val kit: BaseAlbeDor
) : (Rejectable, Player) -> Unit {
    override fun invoke(rejectable: Rejectable, player: Player) {
        kit.currentPlayer = player
    }
}
