/*
 * Routes login views and blocking dialogs through one shared PromptTaskQueue, tagged with a task
 * level. Most public methods wrap a call on gameEngine in a lambda and pass it to promptView or
 * promptDialog. These submit it as an async task at INTERACTION or FORCED level and return the
 * queue's promise for the engine's result. Some methods check their input first and then reject or
 * resolve at once without queuing anything. gameEngine must be assigned before any of these
 * lambdas run.
 */
package cn.torsavio.albedor.prompt

import cn.torsavio.albedor.AntiAddictionListener
import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.entities.IDFAConfig
import cn.torsavio.albedor.entities.LoginHistory
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.entities.RemoteGameConfig
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.mp.RunningPlatform
import cn.torsavio.albedor.mp.platform
import cn.torsavio.albedor.reasons.AgeAntiAddictionReason
import cn.torsavio.albedor.reasons.MaxTimeAntiAddictionReason
import cn.torsavio.albedor.reasons.TimePeriodAntiAddictionReason
import cn.torsavio.albedor.reasons.UnRealNameVerificationReason
import cn.torsavio.albedor.reasons.WillReachMaxTimeAntiAddictionReason
import cn.torsavio.albedor.tasking.PromptTaskQueue
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

object PromptManager {
    fun showQuickLoginView(): PromiseInterface<Player> {
        return cn.torsavio.albedor.prompt.PromptManager.promptView<Player> { gameEngine.showQuickLoginView() }
    }

    fun showLoginView(): PromiseInterface<Player> {
        return cn.torsavio.albedor.prompt.PromptManager.promptView { gameEngine.showLoginView() }
    }

    fun showLoginHistory(loginHistories: kotlin.Array<cn.torsavio.albedor.entities.LoginHistory>): PromiseInterface<Player> {
        return cn.torsavio.albedor.prompt.PromptManager.promptView { gameEngine.showLoginHistory(loginHistories) }
    }

    fun promptAutoLogin(loginHistory: LoginHistory): PromiseInterface<Player> {
        return cn.torsavio.albedor.prompt.PromptManager.promptView { gameEngine.promptAutoLogin(loginHistory) }
    }

    /**
     * Login views always use INTERACTION level. The engine call stays inside the lambda, so it
     * happens only when the queue invokes task, not when the public method is called.
     */
    private fun <T> promptView(task: () -> PromiseInterface<T>): PromiseInterface<T> {
        return cn.torsavio.albedor.prompt.PromptManager.promptTaskQueue.executeAsyncTask<T>(
            PromptTaskQueue.TaskLevel.INTERACTION,
            task
        )
    }

    /**
     * The IP, player and device block prompts all use FORCED level rather than the INTERACTION
     * default, and pass expToken through unchanged.
     */
    fun promptIPBlock(expToken: String): PromiseInterface<Unit> {
        return cn.torsavio.albedor.prompt.PromptManager.promptDialog<Unit>(PromptTaskQueue.TaskLevel.FORCED) {
            gameEngine.promptIPBlock(
                expToken
            )
        }
    }

    fun promptPlayerBlock(expToken: String): PromiseInterface<Unit> {
        return cn.torsavio.albedor.prompt.PromptManager.promptDialog<Unit>(PromptTaskQueue.TaskLevel.FORCED) {
            gameEngine.promptPlayerBlock(
                expToken
            )
        }
    }

    fun promptDeviceBlock(expToken: String): PromiseInterface<Unit> {
        return cn.torsavio.albedor.prompt.PromptManager.promptDialog<Unit>(PromptTaskQueue.TaskLevel.FORCED) {
            gameEngine.promptDeviceBlock(
                expToken
            )
        }
    }

    private fun <T> promptAlert(task: () -> T) {
        cn.torsavio.albedor.prompt.PromptManager.promptTaskQueue.executeSyncTask<T>(task)
    }

    /**
     * Token expiry uses the one-argument promptDialog, so it is queued at INTERACTION level.
     */
    fun promptPlayerTokenExpired(): PromiseInterface<Unit> {
        return cn.torsavio.albedor.prompt.PromptManager.promptDialog<Unit> { gameEngine.promptPlayerTokenExpired() }
    }

    /**
     * When no reason is given, the engine gets a new UnRealNameVerificationReason.
     * AntiAddictionListener.doRecording is chained with then onto the engine's promise, so it runs
     * after the dialog completes rather than when it is shown.
     */
    fun promptVerifyRealName(reason: Throwable = UnRealNameVerificationReason()): PromiseInterface<Unit> {
        return cn.torsavio.albedor.prompt.PromptManager.promptDialog<Unit> {
            gameEngine.promptVerifyRealName(reason).then {
                AntiAddictionListener.doRecording()
            }
        }
    }

    fun promptAntiAddiction(reason: Throwable): PromiseInterface<Unit> {
        // Only these four reason types reach the engine, at FORCED level. Any other Throwable,
        // such as an UnRealNameVerificationReason, gets a rejected promise with an empty message
        // and no dialog.
        return if (reason is AgeAntiAddictionReason || reason is MaxTimeAntiAddictionReason || reason is TimePeriodAntiAddictionReason || reason is WillReachMaxTimeAntiAddictionReason) {
            cn.torsavio.albedor.prompt.PromptManager.promptDialog<Unit>(PromptTaskQueue.TaskLevel.FORCED) {
                gameEngine.promptAntiAddiction(
                    reason
                )
            }
        } else {
            Promise.rejectedPromise(Throwable(""))
        }
    }

    /**
     * Both overloads submit through executeAsyncTask. This one lets the caller choose the level.
     */
    private fun <T> promptDialog(
        level: PromptTaskQueue.TaskLevel,
        task: () -> PromiseInterface<T>
    ): PromiseInterface<T> {
        return cn.torsavio.albedor.prompt.PromptManager.promptTaskQueue.executeAsyncTask<T>(level, task)
    }

    /**
     * This overload defaults the level to INTERACTION.
     */
    private fun <T> promptDialog(task: () -> PromiseInterface<T>): PromiseInterface<T> {
        return cn.torsavio.albedor.prompt.PromptManager.promptDialog(
            PromptTaskQueue.TaskLevel.INTERACTION,
            task
        )
    }

    /**
     * The dialog is shown at FORCED level only when deregister exists and at least one of status,
     * shouldRepay or shouldUnsubscribe is true. Otherwise the method resolves with Unit at once,
     * so callers can chain on it either way. For example, a deregister with all three false
     * resolves without a dialog.
     */
    fun promptAccountDeletion(player: Player): PromiseInterface<Unit> {
        val deregister = player.deregister
        if (deregister != null && (deregister.status || deregister.shouldRepay || deregister.shouldUnsubscribe)) {
            return cn.torsavio.albedor.prompt.PromptManager.promptDialog<Unit>(PromptTaskQueue.TaskLevel.FORCED) {
                gameEngine.promptAccountDeletion(
                    deregister
                )
            }
        }

        return Promise.resolvedPromise<Unit>(Unit)
    }

    /**
     * Three checks run before queuing, and each failure rejects. A JVM platform gives "Not
     * Allowed". A mode other than UDP, including a missing config, gives "mode error". Odds that
     * differ from the config's gives "odds error".
     */
    fun promptIDFA(odds: IDFAConfig.Odds): PromiseInterface<Unit> {
        if (platform == RunningPlatform.JVM) {
            return Promise.rejectedPromise(Throwable("Not Allowed"))
        }

        val remoteGameConfig: RemoteGameConfig? = Globals.remoteGameConfig
        val mode: IDFAConfig.Mode? = remoteGameConfig?.idfaConfig?.mode
        if (mode != IDFAConfig.Mode.UDP) {
            return Promise.rejectedPromise(Throwable("mode error"))
        }

        val remoteGameConfig1: RemoteGameConfig? = Globals.remoteGameConfig
        val odds1: IDFAConfig.Odds? = remoteGameConfig1?.idfaConfig?.odds
        // !== compares references, so an Odds that is equal to the config's value but is a
        // separate object is rejected.
        if (odds !== odds1) {
            return Promise.rejectedPromise(Throwable("odds error"))
        }
        return cn.torsavio.albedor.prompt.PromptManager.promptDialog<Unit>(PromptTaskQueue.TaskLevel.FORCED) { gameEngine.promptIDFA() }
    }

    fun promptActivateAccount(playerToken: String): PromiseInterface<Unit> {
        return cn.torsavio.albedor.prompt.PromptManager.promptDialog<Unit>(PromptTaskQueue.TaskLevel.FORCED) {
            gameEngine.promptActivateAccount(
                playerToken
            )
        }
    }

    /**
     * Hands the network error on to the engine, which tells the player.
     */
    fun promptNetworkError() {
        // Unlike the other prompts, this call skips the queue and reaches the engine directly, and
        // it returns nothing to wait on.
        gameEngine.promptNetworkError()
    }

    /**
     * One queue is shared by every queued prompt in this object.
     */
    private val promptTaskQueue = PromptTaskQueue()
    /**
     * This must be assigned before any queued task runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gameEngine: AlbeDorEngineInterface
}
