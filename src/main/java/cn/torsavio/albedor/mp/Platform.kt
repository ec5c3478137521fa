/*
 * JVM versions of small platform helpers: platform identity, delayed and blocking execution, clock
 * readings, locale country, UTF-8 URL encoding and decoding, and decimal-exact addition. The
 * functions share no state, and each delayExecute call owns its own Timer.
 */
package cn.torsavio.albedor.mp

import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

val platform: RunningPlatform get() = RunningPlatform.JVM

@Throws(Throwable::class)
fun <T> enforceSdkThreadRun(block: () -> T): T = block()

fun delayExecute(time: Long, invoke: () -> Unit) {
    // A new Timer per call starts its own background thread, and cancelling it in finally ends
    // that thread after the single run, even when invoke throws.
    val timer = Timer()
    timer.schedule(object : TimerTask() {
        override fun run() {
            try {
                invoke()
            } finally {
                timer.cancel()
            }
        }
    }, time)
}

/**
 * Whole seconds since the epoch, truncated by the integer division and then narrowed to Int.
 */
val timestamp: Int get() = (System.currentTimeMillis() / 1000L).toInt()
val millisTimestamp: Long get() = System.currentTimeMillis()

fun deviceCountryCode(): String {
    return Locale.getDefault().country
}

fun urlEncode(url: String): String {
    return URLEncoder.encode(url, Charsets.UTF_8.name()) ?: ""
}

@Throws(UnsupportedEncodingException::class)
fun urlDecode(url: String): String {
    return try {
        URLDecoder.decode(url, Charsets.UTF_8.name()) ?: ""
    } catch (e: IllegalArgumentException) {
        // malformed percent-encoding: return the input unchanged
        url
    }
}

fun sleepThread(milliseconds: Long) {
    Thread.sleep(milliseconds)
}

fun plus(value1: Double, value2: Double): Double {
    // Parsing each value's decimal string keeps the sum exact, so plus(0.1, 0.2) gives 0.3 rather
    // than 0.30000000000000004.
    return BigDecimal(value1.toString()).add(BigDecimal(value2.toString())).toDouble()
}

// Function forms of the values above, as callers name them; the JVM names keep clear of the getters.
@JvmName("timestampNow")
fun getTimestamp(): Int = timestamp

@JvmName("millisTimestampNow")
fun getMillisTimestamp(): Long = millisTimestamp

@JvmName("runningPlatform")
fun getPlatform(): RunningPlatform = platform

@JvmName("urlEncodeText")
fun String.urlEncode(): String = urlEncode(this)
