/*
 * Starts listening for device status, then player status, in that order.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.manager.ReasonListener

internal object ListenStatusAction : () -> Unit {
    override fun invoke() {
        ReasonListener.listenDeviceStatus()
        ReasonListener.listenPlayerStatus()
    }
}
