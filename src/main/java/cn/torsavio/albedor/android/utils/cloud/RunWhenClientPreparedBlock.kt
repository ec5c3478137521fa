/*
 * Wraps a MicroDeviceInfo callback in a named class and forwards each call's argument to it
 * unchanged.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.android.utils.cloud.entity.MicroDeviceInfo

class RunWhenClientPreparedBlock(
    private val block: (MicroDeviceInfo) -> Unit
) : (MicroDeviceInfo) -> Unit {

    override fun invoke(it: MicroDeviceInfo) {
        block(it)
    }
}
