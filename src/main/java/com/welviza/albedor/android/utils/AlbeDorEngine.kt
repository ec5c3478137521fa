/*
 * Sends analytics events to Facebook App Events and Firebase Analytics, implementing hooks of
 * BaseAlbeDorEngine. Both paths need AlbeDorBridge.application; without it an error is logged and
 * nothing reaches that service. Params are copied into a Bundle by runtime type. Values other than
 * String, Boolean, Int, Long, Char, Float or Double are skipped with a warning.
 */
package com.welviza.albedor.android.utils

import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.welviza.albedor.logging.merror
import com.welviza.albedor.logging.minfo
import com.welviza.albedor.logging.mwarning
import com.google.firebase.analytics.FirebaseAnalytics

class AlbeDorEngine: BaseAlbeDorEngine() {
    override fun facebookLogEvent(name: String, params: Map<String, Any>?) {
        // fb上报
        val appEventsLogger = AlbeDorBridge.application?.let {
            AppEventsLogger.newLogger(it)
        } ?: run {
            merror("application is null")
            null
        }
        if (appEventsLogger != null) {
            appEventsLogger.logEvent(name)
        }

        // Each value's type picks the Bundle setter. For example, {"level": 3, "tags": a list}
        // keeps level as an Int and drops tags.
        val bundle = Bundle()
        if (params != null) {
            for (param in params) {
                val value = param.value
                when (value) {
                    is String -> bundle.putString(param.key, value)
                    is Boolean -> bundle.putBoolean(param.key, value)
                    is Int -> bundle.putInt(param.key, value)
                    is Long -> bundle.putLong(param.key, value)
                    is Char -> bundle.putChar(param.key, value)
                    is Float -> bundle.putFloat(param.key, value)
                    is Double -> bundle.putDouble(param.key, value)
                    else -> mwarning("LogEvent", "向Facebook上报${name}时，键(${param.key})对应的值(value)不是基础数据类型，上报时将被舍弃")
                }
            }
        }

        minfo("sdk -> facebook -> LogEvent -> ${name}")
        if (appEventsLogger != null) {
            appEventsLogger.logEvent(name, bundle)
        }
    }

    override fun firebaseLogEvent(name: String, params: Map<String, Any>?) {
        val bundle = Bundle()
        // Null or empty params leave the Bundle empty, but the event is still sent with no
        // parameters.
        if (params != null && params.isNotEmpty()) {
            for (param in params) {
                val value = param.value
                when (value) {
                    is String -> bundle.putString(param.key, value)
                    is Boolean -> bundle.putBoolean(param.key, value)
                    is Int -> bundle.putInt(param.key, value)
                    is Long -> bundle.putLong(param.key, value)
                    is Char -> bundle.putChar(param.key, value)
                    is Float -> bundle.putFloat(param.key, value)
                    is Double -> bundle.putDouble(param.key, value)
                    else -> mwarning("LogEvent", "向Firebase上报${name}时，键(${param.key})对应的值(value)不是基础数据类型，上报时将被舍弃")
                }
            }
        }

        minfo("sdk -> firebase -> LogEvent -> ${name} -> ${params}")
        // The FirebaseAnalytics instance is fetched from the application on each call, not cached.
        AlbeDorBridge.application?.let {
            FirebaseAnalytics.getInstance(it).logEvent(name, bundle)
        } ?: run {
            merror("current activity is null")
        }
    }
}
