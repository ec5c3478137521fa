package com.welviza.albedor.entities

import com.welviza.albedor.globals.Globals

/**
 * Reports the SDK version and publish date as fixed strings and whether the sandbox is active.
 * toString joins them into one message that names sandbox or production.
 */
object SdkReleaseInfo {
    val version: String
        get() {
            return "8.1.11"
        }
    val publishDate: String
        get() {
            return "2025-06-27"
        }
    val isSandBox: Boolean
        get() {
            return Globals.isSandBox()
        }
    override fun toString(): String {
        return "You are using is " + version + ", which was released on " + publishDate + ". Currently in a "+  (if(Globals.isSandBox()) "sandbox" else "production" ) + " environment"
    }
}
