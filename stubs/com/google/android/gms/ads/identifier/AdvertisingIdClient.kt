/*
 * Stand-in for the Play services advertising id (play-services-ads-identifier): one random id
 * per device, kept in the app's own SharedPreferences so it stays the same between runs; ad
 * tracking is not limited.
 */
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

class AdvertisingIdClient private constructor() {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        @JvmStatic
        fun getAdvertisingIdInfo(context: Context): Info {
            val prefs = context.getSharedPreferences("advertising_id_stand_in", Context.MODE_PRIVATE)
            synchronized(this) {
                val id = prefs.getString("id", null) ?: UUID.randomUUID().toString().also {
                    prefs.edit().putString("id", it).apply()
                }
                return Info(id, false)
            }
        }
    }
}
