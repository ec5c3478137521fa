/*
 * Exposes fixed release metadata and the sandbox flag, which is read from Globals each time;
 * toString combines them into one sentence naming sandbox or production.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals

object SdkReleaseInfo {

    val version: String
        get() {
            return "7.17.25"
        }

    val publishDate: String
        get() {
            return "2024-09-05"
        }

    val isSandBox: Boolean
        get() {
            return Globals.isSandBox
        }

    override fun toString(): String {
        return "You are using is $version, which was released on $publishDate. " +
                "Currently in a ${if (isSandBox) "sandbox" else "production"} environment"
    }
}
