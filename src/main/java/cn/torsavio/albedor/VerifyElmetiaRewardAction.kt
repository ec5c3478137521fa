package cn.torsavio.albedor

import cn.torsavio.albedor.manager.ServiceManager

/**
 * Action that asks the account service to verify a Elmetia reward for a user and message.
 */
class VerifyElmetiaRewardAction(
    private val gameUserId: String,
    private val messageId: String
) : () -> Unit {
    override fun invoke() {
        ServiceManager.accountService.verifyElmetiaReward(gameUserId, messageId)
    }
}
