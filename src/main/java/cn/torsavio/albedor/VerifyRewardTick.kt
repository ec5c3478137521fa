package cn.torsavio.albedor

import cn.torsavio.albedor.manager.ServiceManager

internal object VerifyRewardTick : () -> Unit {
    /**
     * Runs the reward check silently, so periodic ticks never surface any UI.
     */
    override fun invoke() {
        // First two arguments use their defaults; only the third is set
        ServiceManager.accountService.verifyElmetiaReward(isBackgroundEvent = true)
    }
}
