/*
 * Routes error reasons posted to one shared hub to user prompts and state changes. Each listen
 * method appends one handler to the hub, so a handler exists only once its method has been called,
 * and calling a method twice makes its prompts fire twice. Every handler sees every posted event,
 * acts only on its own reason types and ignores the rest through its else branch.
 */
package cn.torsavio.albedor.manager

import cn.torsavio.albedor.AntiAddictionListener
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.prompt.PromptManager
import cn.torsavio.albedor.reasons.AgeAntiAddictionReason
import cn.torsavio.albedor.reasons.BadResponseReason
import cn.torsavio.albedor.reasons.DeviceAntiAddictionReason
import cn.torsavio.albedor.reasons.DeviceBlockReason
import cn.torsavio.albedor.reasons.IPBlockReason
import cn.torsavio.albedor.reasons.MaxTimeAntiAddictionReason
import cn.torsavio.albedor.reasons.NetworkErrorReason
import cn.torsavio.albedor.reasons.NoResponseReason
import cn.torsavio.albedor.reasons.PlayerBlockReason
import cn.torsavio.albedor.reasons.PlayerDeregisteredReason
import cn.torsavio.albedor.reasons.PlayerTokenInvalidReason
import cn.torsavio.albedor.reasons.RefreshTokenInvalidReason
import cn.torsavio.albedor.reasons.TimePeriodAntiAddictionReason

/**
 * 监听-原因
 */
internal object ReasonListener {
    /**
     * Shared by all three listen methods; an event posted here reaches every registered handler.
     */
    val event = ReasonEventHub<ReasonEvent>()

    /**
     * 响应设备状态相关原因
     */
    fun listenDeviceStatus() {
        event.add {
            when (it.reason) {
                //  网络错误
                is NetworkErrorReason -> {
                    PromptManager.promptNetworkError()
                }

                //  无响应错误
                is NoResponseReason -> {
                    merror(it.reason.message ?: "")
                }

                //  错误的响应
                is BadResponseReason -> {
                    merror(it.reason.message ?: "")
                }

                //  设备被封禁
                is DeviceBlockReason -> {
                    PromptManager.promptDeviceBlock(it.reason.token)
                }

                //  IP被封禁
                is IPBlockReason -> {
                    PromptManager.promptIPBlock(it.reason.token)
                }

                else -> {}
            }
        }
    }

    /**
     * 响应玩家状态相关原因
     */
    fun listenPlayerStatus() {
        event.add {
            when (it.reason) {
                //  玩家被封禁
                is PlayerBlockReason -> {
                    PromptManager.promptPlayerBlock(it.reason.token)
                }

                //  token无效或过期
                is PlayerTokenInvalidReason, is RefreshTokenInvalidReason, is PlayerDeregisteredReason -> {
                    if (Globals.currentPlayer == null)
                        // This ends only the current handler run for this event, so no prompt is
                        // shown when no player is set.
                        return@add
                    // Clearing the player and the new express login happen only after the expiry
                    // prompt resolves. Inside then, it still names the outer event because the
                    // then parameter is ignored, and the clear flag is true only for
                    // RefreshTokenInvalidReason.
                    PromptManager.promptPlayerTokenExpired().then { _ ->
                        Globals.clearPlayerWhenTokenInvalid(it.reason is RefreshTokenInvalidReason)
                        ServiceManager.loginService.expressLogin()
                    }
                }

                else -> {}
            }
        }
    }

    fun listenAntiAddiction() {
        event.add {
            when (it.reason) {
                is AgeAntiAddictionReason, is MaxTimeAntiAddictionReason -> {
                    PromptManager.promptAntiAddiction(it.reason)
                    // Only age and max-time reasons also set AntiAddictionListener.isAlive to
                    // false; time-period and device reasons just prompt.
                    AntiAddictionListener.isAlive = false
                }

                is TimePeriodAntiAddictionReason, is DeviceAntiAddictionReason -> {
                    PromptManager.promptAntiAddiction(it.reason)
                }

                else -> {}
            }
        }
    }
}
