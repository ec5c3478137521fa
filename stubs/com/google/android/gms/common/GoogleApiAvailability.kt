/*
 * Stand-in for GoogleApiAvailability of Play services base (play-services-base): says whether Play
 * services can be used on this device. ConnectionResult, ApiException and Status are the real
 * classes of play-services-basement, which the real play-services-tasks brings.
 */
package com.google.android.gms.common

import android.content.Context

class GoogleApiAvailability private constructor() {
    fun isGooglePlayServicesAvailable(context: Context): Int = connectionResult

    companion object {
        /** What the device answers; test code may set another ConnectionResult code (e.g. SERVICE_MISSING). */
        @JvmField
        var connectionResult = ConnectionResult.SUCCESS

        private val instance = GoogleApiAvailability()

        @JvmStatic
        fun getInstance() = instance
    }
}
