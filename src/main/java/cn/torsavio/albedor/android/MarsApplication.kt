/*
 * Sets up the app process on launch: runs the base setup, installs multidex support, then
 * pre-initializes MarsAlbeDor with English as its language.
 */
package cn.torsavio.albedor.android

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import cn.torsavio.albedor.globals.Language

/**
 * Replace your base application.
 */
class MarsApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        MarsAlbeDor.preInitialize(this, false, Language.ENGLISH)
    }
}
