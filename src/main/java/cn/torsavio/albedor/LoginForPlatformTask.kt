/*
 * Logs a player in with a given platform and credentials, and returns a new promise that settles
 * only after any follow-up prompt has run. When the player is flagged for account activation, that
 * prompt is shown first. kit.currentPlayer is set just before the promise resolves.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.PlatformCredentials
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.prompt.PromptManager
import cn.torsavio.albedor.reasons.AntiAddictionReason
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

internal class LoginForPlatformTask(
        private val platform: Platform,
        private val credentials: PlatformCredentials,
        private val thirdUuid: String,
        private val kit: BaseAlbeDor
) : () -> PromiseInterface<Player> {

    override fun invoke(): PromiseInterface<Player> {
        val promise = Promise<Player>()
        ServiceManager.loginService.login(platform, credentials, thirdUuid).then { player ->
            if (player.promptActivateAccount) {
                // The flag is cleared and the player is stored only when the activation prompt
                // succeeds. A failed prompt rejects the outer promise and leaves currentPlayer
                // unchanged.
                PromptManager.promptActivateAccount(player.playerToken).then {
                    player.promptActivateAccount = false
                    kit.currentPlayer = player
                    promise.resolve(player)
                }.otherwise { throwable -> promise.reject(throwable) }
            } else {
                kit.currentPlayer = player
                promise.resolve(player)
            }
        }.otherwise { throwable ->
            if (throwable is AntiAddictionReason) {
                // The anti-addiction notice is shown, and the original reason is passed on whether
                // that prompt succeeds or fails.
                PromptManager.promptAntiAddiction(throwable)
                        .eventually { promise.reject(throwable) }
            } else {
                promise.reject(throwable)
            }
        }
        return promise
    }
}
