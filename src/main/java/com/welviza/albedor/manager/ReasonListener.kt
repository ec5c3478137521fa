/*
 * Sorts failure reasons published on a shared event hub into user prompts, log lines or session
 * changes. Each of the three listen methods passes its own handler to the same `event` hub. One
 * covers device and network failures, one covers player account state and one covers
 * anti-addiction limits. Each handler checks the reason's type and leaves unmatched reasons to an
 * empty branch, so it ignores what the others handle.
 */
package com.welviza.albedor.manager

import com.welviza.albedor.AntiAddictionListener
import com.welviza.albedor.globals.Globals
import com.welviza.albedor.logging.merror
import com.welviza.albedor.prompt.PromptManager
import com.welviza.albedor.reasons.AgeAntiAddictionReason
import com.welviza.albedor.reasons.BadResponseReason
import com.welviza.albedor.reasons.DeviceAntiAddictionReason
import com.welviza.albedor.reasons.DeviceBlockReason
import com.welviza.albedor.reasons.IPBlockReason
import com.welviza.albedor.reasons.MaxTimeAntiAddictionReason
import com.welviza.albedor.reasons.NetworkErrorReason
import com.welviza.albedor.reasons.NoResponseReason
import com.welviza.albedor.reasons.PlayerBlockReason
import com.welviza.albedor.reasons.PlayerDeregisteredReason
import com.welviza.albedor.reasons.PlayerTokenInvalidReason
import com.welviza.albedor.reasons.RefreshTokenInvalidReason
import com.welviza.albedor.reasons.SenselessDeviceLoginInvalidReason
import com.welviza.albedor.reasons.TimePeriodAntiAddictionReason

internal object ReasonListener {
    val event = ReasonEventHub<ReasonEvent>()
    fun listenDeviceStatus() {
        event.add {
            when (it.reason) {
                is NetworkErrorReason -> {
                    // A network error is the only device-level reason that prompts without a
                    // token.
                    PromptManager.promptNetworkError()
                }
                is NoResponseReason -> {
                    // No-response and bad-response reasons are only logged, with an empty string
                    // when the message is null.
                    merror(it.reason.message ?: "")
                }
                is BadResponseReason -> {
                    merror(it.reason.message ?: "")
                }
                is DeviceBlockReason -> {
                    PromptManager.promptDeviceBlock(it.reason.token)
                }
                is IPBlockReason -> {
                    PromptManager.promptIPBlock(it.reason.token)
                }
                else -> {
                }
            }
        }
    }

    fun listenPlayerStatus() {
        // Keeps the player block prompt from being shown again while it is still open
        var playerBlockPrompted = false
        event.add { reasonEvent ->
            when (reasonEvent.reason) {
                is PlayerBlockReason -> {
                    if (playerBlockPrompted) {
                        return@add
                    }
                    playerBlockPrompted = true
                    // The flag is reset in eventually, so the prompt can show again however the
                    // earlier one finished.
                    PromptManager.promptPlayerBlock(reasonEvent.reason.token).eventually {
                        playerBlockPrompted = false
                    }
                }
                is PlayerTokenInvalidReason,
                is RefreshTokenInvalidReason,
                is PlayerDeregisteredReason,
                is SenselessDeviceLoginInvalidReason -> {
                    // Nothing happens without a current player, so a repeat reason after the
                    // player is cleared shows no second prompt.
                    if (Globals.currentPlayer != null) {
                        PromptManager.promptPlayerTokenExpired().then {
                            // The player is cleared before expressLogin starts, and the flag says
                            // whether the refresh token was the invalid one.
                            Globals.clearPlayerWhenTokenInvalid(reasonEvent.reason is RefreshTokenInvalidReason)
                            ServiceManager.loginService.expressLogin()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    fun listenAntiAddiction() {
        event.add {
            when (it.reason) {
                is AgeAntiAddictionReason,
                is MaxTimeAntiAddictionReason -> {
                    PromptManager.promptAntiAddiction(it.reason)
                    // Only age and max-time reasons also set alive to false; time-period and
                    // device reasons just prompt.
                    AntiAddictionListener.alive = false
                }
                is TimePeriodAntiAddictionReason,
                is DeviceAntiAddictionReason -> {
                    PromptManager.promptAntiAddiction(it.reason)
                }
                else -> {
                }
            }
        }
    }
}
