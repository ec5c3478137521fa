/*
 * Suspends until CloudGame.getMicroDeviceInfo settles, then stores the info on CloudGame and runs
 * the hooks waiting for it. On success the coroutine resumes with the value. On failure it resumes
 * with a generic Exception that propagates out of this function, so nothing after the suspension
 * runs.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.android.utils.cloud.entity.MicroDeviceInfo
import cn.torsavio.albedor.logging.merror
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun loadMicroDeviceInfo(){
    val result = suspendCancellableCoroutine<MicroDeviceInfo> { continuation ->
        CloudGame.getMicroDeviceInfo()
            .then { result ->
                if (continuation.isActive) continuation.resume(result)  // 成功时恢复协程
            }
            .otherwise {
                // The isActive checks stop a cancelled continuation from being resumed.
                if (continuation.isActive) continuation.resumeWithException(Exception("Error getting micro device info"))  // 错误时恢复协程
            }

        // 如果协程被取消，可以在这里添加清理逻辑
        continuation.invokeOnCancellation { e ->
            merror("getMicroDeviceInfoAsync cancelled: ${e?.message}")
        }
    }
    CloudGame.microDeviceInfo = result
    CloudGame.microDeviceInfo?.let {
        CloudGame.setupCompleted?.invoke(it)
        CloudGame.clientPreparedTasks.forEach { task -> task.invoke(it) }
        // Clearing the list after the loop means each queued task runs once per load.
        CloudGame.clientPreparedTasks.clear()
    }
        ?: merror("getMicroDeviceInfoAsync failed")
}
