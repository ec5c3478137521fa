/*
 * Starts a coroutine on the main dispatcher that fetches cloud device info; invoke returns at once
 * without waiting for it.
 */
package cn.torsavio.albedor.android.utils.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 在主线程协程中异步获取云设备信息
object CloudGameSetupAction : () -> Unit {
    override fun invoke() {
        CoroutineScope(Dispatchers.Main).launch {
            CloudGame.getMicroDeviceInfoAsync()
        }
    }
}
