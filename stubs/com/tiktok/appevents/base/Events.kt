/*
 * Stand-in for the TikTok Business SDK (com.tiktok.appevents.base): standard event names and an
 * event with properties.
 */
package com.tiktok.appevents.base

import org.json.JSONObject

enum class EventName {
    ACHIEVE_LEVEL,
    COMPLETE_TUTORIAL,
    CREATE_ROLE,
    JOIN_GROUP,
    LOGIN,
    REGISTRATION,
    SPEND_CREDITS,
}

class TTBaseEvent private constructor(val eventName: String, val properties: JSONObject) {
    class Builder internal constructor(private val eventName: String) {
        private val properties = JSONObject()
        fun addProperty(key: String, value: String): Builder = apply { properties.put(key, value) }
        fun build() = TTBaseEvent(eventName, properties)
    }

    companion object {
        @JvmStatic
        fun newBuilder(eventName: String) = Builder(eventName)
    }
}
