/*
 * Stand-in for Facebook App Events (com.facebook:facebook-core, AppEventsLogger): keeps the events
 * logged, in order, so they can be read back; nothing is sent anywhere.
 */
package com.facebook.appevents

import android.content.Context
import android.os.Bundle

class AppEventsLogger private constructor() {
    fun logEvent(eventName: String) {
        events.add(eventName to null)
    }

    fun logEvent(eventName: String, parameters: Bundle?) {
        events.add(eventName to parameters?.let { Bundle(it) })
    }

    companion object {
        /** Events logged so far: name and parameters (null when logged without). */
        @JvmField
        val events: MutableList<Pair<String, Bundle?>> = java.util.Collections.synchronizedList(mutableListOf())

        @JvmStatic
        fun newLogger(context: Context) = AppEventsLogger()
    }
}
