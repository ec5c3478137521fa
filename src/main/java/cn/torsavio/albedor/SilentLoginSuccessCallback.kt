/*
 * On a successful silent login, logs a tracking event and the player id and stores the player on
 * the kit. The shared promise resolves only after that, so anyone waiting on it finds the player
 * set.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Rejectable

class SilentLoginSuccessCallback(
    private val kit: BaseAlbeDor,
    private val promise: Promise<Unit>
) : (Rejectable, Player) -> Unit {
    override fun invoke(rejectable: Rejectable, player: Player) {
        kit.trackingHelper.logEvent("sdk_silent_logged_in")
        mdebug("[silent login] pid=${player.playerId}")
        kit.currentPlayer = player
        promise.resolve(Unit)
    }
}
