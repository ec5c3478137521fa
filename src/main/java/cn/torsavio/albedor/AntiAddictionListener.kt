/*
 * Tracks a logged-in player's remaining active time and raises one warning before the limit and
 * one when it is reached. Login or resetData stores the record in current. Each doRecording call
 * refreshes it by an interval, checks the thresholds and reports activity through udpService. All
 * state lives in this singleton, so every caller shares one record and one pair of prompt flags.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.ActionType
import cn.torsavio.albedor.entities.AntiAddiction
import cn.torsavio.albedor.entities.AntiAddictionConfig
import cn.torsavio.albedor.entities.AntiAddictionOnline
import cn.torsavio.albedor.entities.InChargeBy
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.prompt.PromptManager
import cn.torsavio.albedor.reasons.MaxTimeAntiAddictionReason
import cn.torsavio.albedor.reasons.WillReachMaxTimeAntiAddictionReason

internal object AntiAddictionListener {

    private val config: AntiAddictionConfig?
        get() = Globals.remoteGameConfig?.antiAddictionConfig

    // Missing data, a stopped listener, an overdrawn time budget or a missing/disabled config all count as invalid
    private fun isInvalid(): Boolean =
        current?.antiAddiction == null ||
                !isAlive ||
                current?.antiAddiction?.let { it.leftActiveTimeDuration < 0 } ?: true ||
                config?.isAvailable != true

    /**
     * Stays null until a login with an available config or a resetData call stores a record.
     */
    var current: AntiAddictionOnline? = null

    var isAlive = true

    /**
     * When the config is missing or disabled, the previous current is kept unchanged.
     */
    fun checkDataOnLoginSuccess(antiAddiction: AntiAddiction?) {
        if (config?.isAvailable == true) {
            isAlive = true
            current = AntiAddictionOnline().apply {
                this.antiAddiction = antiAddiction
            }
        }
    }

    fun resetStatus() {
        isAlive = true
        hasShowWillReachMaxLimit = false
        hasShowReachMaxLimit = false
    }

    /**
     * Unlike the login path, this skips the config check and also updates the global player
     * record.
     */
    fun resetData(antiAddiction: AntiAddiction) {
        resetStatus()
        Globals.currentPlayer?.antiAddiction = antiAddiction
        current = AntiAddictionOnline().apply {
            this.antiAddiction = antiAddiction
        }
    }

    /**
     * interval is passed to refresh before any threshold is checked, so the thresholds see the new
     * remaining time.
     */
    fun doRecording(interval: Int = 10) {
        if (isInvalid()) return

        current?.refresh(interval)

        val antiAddiction = current?.antiAddiction ?: return

        // Reaching the limit wins over the warning, so a remaining time of 0 never triggers the
        // "will reach" prompt.
        if (!hasShowReachMaxLimit && antiAddiction.leftActiveTimeDuration <= 0) {
            hasShowReachMaxLimit = true

            if (antiAddiction.isSocialIdentified) {
                ServiceManager.udpService.reportAntiAddictionOfflineEvent(ActionType.IMMEDIATELY, InChargeBy.SDK)
                PromptManager
                    .promptAntiAddiction(MaxTimeAntiAddictionReason())
                    .eventually {
                        // Clearing the flag when the prompt ends lets the prompt fire again on a
                        // later tick if time is still used up.
                        hasShowReachMaxLimit = false
                    }
            }
            logActive()
        } else {
            val config = config ?: return

            // For example, with preForceNotice 300 a remaining time of 250 warns once, but 0 falls
            // to the branch above.
            if (!hasShowWillReachMaxLimit &&
                antiAddiction.leftActiveTimeDuration > 0 &&
                antiAddiction.leftActiveTimeDuration <= config.preForceNotice
            ) {
                hasShowWillReachMaxLimit = true

                if (antiAddiction.isSocialIdentified) {
                    ServiceManager.udpService.reportAntiAddictionOfflineEvent(ActionType.X_MIN_LATER, InChargeBy.SDK)
                    PromptManager
                        .promptAntiAddiction(WillReachMaxTimeAntiAddictionReason())
                }
                doLogActive()
            }
        }
    }

    fun doLogActive() {
        if (isInvalid()) return

        logActive()
    }

    private fun logActive() {
        val antiAddiction = current?.antiAddiction ?: return
        // The local record is replaced only when identifyId or launchTime changes; otherwise the
        // refreshed local record is kept.
        ServiceManager.udpService.logClientActive(antiAddiction).then { newAntiAddiction ->
            if (antiAddiction.identifyId != newAntiAddiction.identifyId ||
                antiAddiction.launchTime != newAntiAddiction.launchTime) {
                current?.antiAddiction = newAntiAddiction
            }
        }
    }

    /**
     * Each flag allows its prompt once until resetStatus clears it.
     */
    private var hasShowReachMaxLimit = false
    private var hasShowWillReachMaxLimit = false
}
