/*
 * Stand-in for Twitter Kit core (com.twitter.sdk.android:twitter-core): session, token, result,
 * callback and exception types. Sign-in itself is in identity/TwitterAuthClient.kt.
 */
package com.twitter.sdk.android.core

class TwitterAuthToken(@JvmField val token: String, @JvmField val secret: String)

class TwitterSession(val authToken: TwitterAuthToken, val userId: Long, val userName: String)

class Result<T>(@JvmField val data: T)

open class TwitterException(message: String?) : RuntimeException(message)

abstract class Callback<T> {
    abstract fun success(result: Result<T>?)
    abstract fun failure(exception: TwitterException?)
}
