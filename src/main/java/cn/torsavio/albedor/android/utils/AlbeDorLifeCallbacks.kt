/*
 * Declares three hooks, each given the Application, for a host to run code around SDK
 * initialization.
 */
package cn.torsavio.albedor.android.utils

import android.app.Application

interface AlbeDorLifeCallbacks {
    /**
     * sdk初始化之前调用
     */
    fun onAlbeDorInitBefore(application: Application)

    /**
     * sdk初始化完成后调用
     */
    fun onAlbeDorInitCompleted(application: Application)

    fun onAlbeDorInitLater(application: Application)
}
