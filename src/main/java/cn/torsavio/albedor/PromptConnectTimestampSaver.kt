/*
 * Stores the current timestamp as a string in persistent globals under last_login_time_for_device
 * each time it runs.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.mp.getTimestamp

internal object PromptConnectTimestampSaver : () -> Unit {
    override fun invoke() {
        Globals.persistent.set("last_login_time_for_device", getTimestamp().toString())
    }
}
