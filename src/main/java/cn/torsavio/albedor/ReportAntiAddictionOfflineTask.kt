/*
 * Defers an offline anti-addiction report. Invoking the task sends the action type and the
 * responsible party through the UDP service.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.ActionType
import cn.torsavio.albedor.entities.InChargeBy
import cn.torsavio.albedor.manager.ServiceManager

internal class ReportAntiAddictionOfflineTask(
        private val actionType: ActionType,
        private val inChargeBy: InChargeBy
) : () -> Unit {

    override fun invoke() {
        ServiceManager.udpService.reportAntiAddictionOfflineEvent(actionType, inChargeBy)
    }
}
