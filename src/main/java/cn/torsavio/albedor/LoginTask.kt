/*
 * Runs the main login flow and returns a promise of the logged-in player. A stored player who is
 * not expired is reused unless a switch or a fresh login is forced. A forced switch goes straight
 * to express switch login. In every other case the agreement check runs first, and its outcome
 * decides through separate handlers how the result settles. The companion functions hold the
 * prompt steps used around login: protocol, real-name, anti-addiction, connect-account and
 * agreement confirmation.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.IDFAConfig
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.mp.getTimestamp
import cn.torsavio.albedor.prompt.PromptManager
import cn.torsavio.albedor.reasons.MaxTimeAntiAddictionReason
import cn.torsavio.albedor.tracking.AccountUpdateListener
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

internal class LoginTask(
        private val isSwitchEnforced: Boolean,
        private val isLoginEnforced: Boolean,
        private val kit: BaseAlbeDor
) : () -> PromiseInterface<Player> {

    override fun invoke(): PromiseInterface<Player> {
        // Reuse applies only when neither flag is set and the stored player is present and not
        // marked expired.
        if (!isSwitchEnforced && !isLoginEnforced && kit.currentPlayer != null && kit.currentPlayer?.isExpired != true) {
            // currentPlayer is read again through let, so if it is null at this point a rejected
            // promise is returned instead.
            return kit.currentPlayer?.let { player ->
                checkPrompt(kit, player)
                AccountUpdateListener.onLoginSuccess(player, null)
                Promise.resolvedPromise(player)
            } ?: Promise.rejectedPromise(Throwable("current player is null"))
        }

        if (isSwitchEnforced) {
            kit.trackingKit.logSandboxEvent("switch_account", null)
            val switchLogin = ServiceManager.loginService.expressSwitchLogin()
            // The switch callback is attached as a side handler, and the caller gets the same
            // login promise rather than a new one.
            switchLogin.then(switchAccountCallback(kit))
            return switchLogin
        }

        // result stays pending until the agreement step finishes. The handlers built from
        // confirmAgreementThen and confirmAgreementOtherwise then settle it.
        val result = Promise<Player>()
        confirmAgreement(kit)
                .then(confirmAgreementThen(result, kit))
                .otherwise(confirmAgreementOtherwise(result))
        return result
    }

    companion object {

        private fun promptRealName(player: Player): PromiseInterface<Unit> {
            // Asks for real-name verification only when the player is not socially identified, and
            // resolves at once otherwise.
            return if (!player.antiAddiction.isSocialIdentified) {
                PromptManager.promptVerifyRealName()
            } else Promise.resolvedPromise(Unit)
        }

        fun promptAntiAddiction(player: Player): PromiseInterface<Unit> {
            val antiAddiction = player.antiAddiction
            // The checks run in order, so a missing identification wins over an exhausted
            // allowance and at most one prompt is shown. For example, an identified player with
            // leftActiveTimeDuration 0 gets the max-time notice.
            return if (!antiAddiction.isSocialIdentified) {
                PromptManager.promptVerifyRealName()
            } else if (antiAddiction.leftActiveTimeDuration <= 0) {
                PromptManager.promptAntiAddiction(MaxTimeAntiAddictionReason())
            } else Promise.resolvedPromise(Unit)
        }

        fun promptConnect(kit: BaseAlbeDor, player: Player) {
            if (!player.promptConnectAccount) return
            // The stored value is parsed as an integer and compared with getTimestamp(). This
            // function only reads it and never writes it.
            val lastLoginTime = Globals.persistent.get("last_login_time_for_device")
            // 604800 seconds: prompt again once a week has passed
            if (lastLoginTime.isEmpty() || (getTimestamp() - lastLoginTime.toInt() > 604800)) {
                kit.engine.showConnectNoticeView().eventually(connectNoticeCallback)
                Globals.trackingKit.logEvent("sdk_connect_prompted", null, Globals.trackingKit.defaultConsumerMdataAndFirebase)
            }
        }

        private fun promptProtocol(kit: BaseAlbeDor, player: Player): PromiseInterface<Unit> {
            val result = Promise<Unit>(null)
            // On acceptance the step logs, reports privacy acceptance and resolves. On refusal it
            // logs the login method and rejects with the view's error.
            if (player.promptProtocol) {
                kit.engine.showConfirmAgreementView().then {
                    Globals.trackingKit.logEvent("sdk_accept_agreement", null, Globals.trackingKit.defaultConsumerMdataAndFirebase)
                    kit.reportPrivacyAcceptance()
                    result.resolve(Unit)
                }.otherwise { throwable ->
                    Globals.trackingKit.logEvent("sdk_confirm_reject_agreement", mapOf("login_method" to player.platform.platform), Globals.trackingKit.defaultConsumerMdataAndFirebase)
                    result.reject(throwable)
                }
            } else {
                result.resolve(Unit)
            }
            return result
        }

        fun checkPrompt(kit: BaseAlbeDor, player: Player) {
            // The account-deletion and IDFA prompts fire without waiting. Only the protocol step
            // is chained, and checkPromptThen runs only if that step resolves, because no
            // otherwise handler is attached.
            PromptManager.promptAccountDeletion(player)
            PromptManager.promptIDFA(IDFAConfig.Odds.AFTER_LOGIN)
            promptProtocol(kit, player)
                    .then(checkPromptThen(player, kit))
        }

        fun expressLogin(kit: BaseAlbeDor): PromiseInterface<Player> {
            val login = ServiceManager.loginService.expressLogin()
            // As on the switch path, the callback is attached and the original login promise is
            // returned.
            login.then(expressLoginCallback(kit))
            return login
        }

        private fun confirmAgreement(kit: BaseAlbeDor): PromiseInterface<Unit> {
            val result = Promise<Unit>(null)
            val remoteGameConfig = Globals.remoteGameConfig
            // Confirmation is asked only when a remote config exists and requires it. Acceptance
            // is saved under priority-accept-policy, and refusal rejects with a fixed message.
            if (null != remoteGameConfig && remoteGameConfig.shouldConfirmAgreement) {
                kit.engine.showConfirmAgreementView().then {
                    Globals.trackingKit.logEvent("sdk_accept_agreement", null, Globals.trackingKit.defaultConsumerMdataAndFirebase)
                    Globals.persistent.set("priority-accept-policy", "true")
                    result.resolve(Unit)
                }.otherwise {
                    Globals.trackingKit.logEvent("sdk_confirm_reject_agreement", mapOf("login_method" to ""), Globals.trackingKit.defaultConsumerMdataAndFirebase)
                    result.reject(Throwable("Please confirm agreement at first"))
                }
            } else {
                result.resolve(Unit)
            }
            return result
        }
    }
}
