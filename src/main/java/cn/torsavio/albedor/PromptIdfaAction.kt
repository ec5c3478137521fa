/*
 * Shows the IDFA prompt through the prompt manager with IDFAConfig.Odds.AFTER_START and returns
 * the prompt's promise.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.IDFAConfig
import cn.torsavio.albedor.prompt.PromptManager
import cn.torsavio.albedor.utils.PromiseInterface

internal object PromptIdfaAction : () -> PromiseInterface<Unit> {
    override fun invoke(): PromiseInterface<Unit> {
        return PromptManager.promptIDFA(IDFAConfig.Odds.AFTER_START)
    }
}
