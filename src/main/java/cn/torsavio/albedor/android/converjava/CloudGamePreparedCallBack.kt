/*
 * A single-method callback that hands over a MicroDeviceInfo; it has no failure method.
 */
package cn.torsavio.albedor.android.converjava

import cn.torsavio.albedor.android.utils.cloud.entity.MicroDeviceInfo

interface CloudGamePreparedCallBack {
    fun onSuccess(microDeviceInfo  : MicroDeviceInfo)
}
