/*
 * Forwards analytics events to Facebook and Firebase, converting each optional parameter map into
 * a Bundle. Only String, Boolean, Int, Long, Char, Float and Double values are copied; any other
 * value, including null, is dropped with a warning. Both methods need AlbeDorBridge.application
 * and log an error when it is null.
 */
package cn.torsavio.albedor.android.utils

import android.os.Bundle
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.logging.minfo
import cn.torsavio.albedor.logging.mwarning
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

class AlbeDorEngine : BaseAlbeDorEngine() {

    override fun facebookLogEvent(name: String, params: Map<String, Any?>?) {
        val application = AlbeDorBridge.application
        // With no application the logger stays null, so both logEvent calls below are skipped
        // after the error is logged.
        val logger: AppEventsLogger? = application?.let { AppEventsLogger.newLogger(application) }
        if (application == null) {
            merror("application is null")
        }
        logger?.logEvent(name)
        val bundle = Bundle()

        params?.forEach {
            // Example: {"level": 3, "vip": true, "items": listOf(1)} puts level as Int and vip as
            // Boolean and drops items; Short or Byte values are dropped too.
            when(it.value) {
                is String -> bundle.putString(it.key, it.value as String)
                is Boolean -> bundle.putBoolean(it.key, it.value as Boolean)
                is Int -> bundle.putInt(it.key, it.value as Int)
                is Long -> bundle.putLong(it.key, it.value as Long)
                is Char -> bundle.putChar(it.key, it.value as Char)
                is Float -> bundle.putFloat(it.key, it.value as Float)
                is Double -> bundle.putDouble(it.key, it.value as Double)
                else -> mwarning("LogEvent", "向Facebook上报${name}时，键(${it.key})对应的值(value)不是基础数据类型，上报时将被舍弃")
            }
        }
        minfo("sdk -> facebook -> LogEvent -> " + name)
        logger?.logEvent(name, bundle)
    }

    override fun firebaseLogEvent(name: String, params: Map<String, Any?>?) {
        val bundle = Bundle()

        // Null or empty params send the event with an empty bundle.
        if (!params.isNullOrEmpty()) {
            params.forEach {
                when(it.value) {
                    is String -> bundle.putString(it.key, it.value as String)
                    is Boolean -> bundle.putBoolean(it.key, it.value as Boolean)
                    is Int -> bundle.putInt(it.key, it.value as Int)
                    is Long -> bundle.putLong(it.key, it.value as Long)
                    is Char -> bundle.putChar(it.key, it.value as Char)
                    is Float -> bundle.putFloat(it.key, it.value as Float)
                    is Double -> bundle.putDouble(it.key, it.value as Double)
                    else -> mwarning("LogEvent", "向Firebase上报${name}时，键(${it.key})对应的值(value)不是基础数据类型，上报时将被舍弃")
                }
            }
        }
        // The logged params are the original map, so they may include values left out of the
        // bundle.
        minfo("sdk -> firebase -> LogEvent -> $name -> $params")
        val application = AlbeDorBridge.application
        if (application != null) {
            FirebaseAnalytics.getInstance(application).logEvent(name, bundle)
        } else {
            merror("current activity is null")
        }
    }
}
