/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): values come from the
 * in-app defaults (an XML resource in the <defaultsMap><entry><key/><value/></entry> form) and
 * from what the console holds ([console], empty unless test code sets values there): a fetch
 * activates the console's values and tells whether any changed.
 */
package com.google.firebase.remoteconfig

import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 43200L
        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

class FirebaseRemoteConfig internal constructor() {
    private val defaults = java.util.concurrent.ConcurrentHashMap<String, String>()
    private val active = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** What the Firebase console holds for this app. */
    val console = java.util.concurrent.ConcurrentHashMap<String, String>()

    var settings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Reads the defaults XML resource of the running app. */
    fun setDefaultsAsync(resourceId: Int): Task<Void> = try {
        // The SDK gives no Context here; the real library takes it from its FirebaseApp.
        val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as android.app.Application
        app.resources.getXml(resourceId).use { defaults.putAll(readDefaults(it)) }
        Tasks.forResult(null)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    fun fetchAndActivate(): Task<Boolean> {
        val changed = console != active
        active.clear()
        active.putAll(console)
        return Tasks.forResult(changed)
    }

    fun getBoolean(key: String): Boolean =
        (active[key] ?: defaults[key])?.lowercase() in setOf("1", "true", "t", "yes", "y", "on")

    private fun readDefaults(parser: XmlResourceParser): Map<String, String> {
        val map = HashMap<String, String>()
        var tag: String? = null
        var key: String? = null
        var value: String? = null
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlResourceParser.START_TAG -> tag = parser.name
                XmlResourceParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> value = parser.text.trim()
                }
                XmlResourceParser.END_TAG -> {
                    if (parser.name == "entry" && key != null) map[key] = value ?: ""
                    if (parser.name == "entry") { key = null; value = null }
                    tag = null
                }
            }
        }
        return map
    }
}
