/*
 * Serves string settings by key and derives a persistent device identifier. `get` answers fixed
 * keys from attribution data, the `adID` field and network helpers. It then checks values stored
 * with `put`, and finally app resources with the same name. `getDeviceId` tries the MMKV cache
 * first, then two shared-preferences stores, then the advertising id or the Android ID. It writes
 * whichever candidate passes `checkDeviceId` back to MMKV, so later calls return it straight from
 * the cache.
 */
package com.welviza.albedor.android.entity

import android.content.Context
import android.content.res.Resources
import android.provider.Settings
import com.welviza.albedor.R
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.android.utils.NetUtils
import com.welviza.albedor.logging.merror
import com.welviza.albedor.logging.minfo
import com.welviza.albedor.utils.DataValidUtil
import com.tencent.mmkv.MMKV

class PackageSettings {

    companion object {

        /**
         * In-memory overrides filled by put. They live only as long as the process and are read by
         * get after the fixed keys.
         */
        private val values: MutableMap<String, String> = mutableMapOf()

        private const val DEVICE_ID_CACHE_KEY = "notRegistUserName"

        /**
         * Returned by get("adid") and used by getDeviceId as a fallback. It stays empty until
         * assigned elsewhere in the module.
         */
        internal var adID: String = ""

        /**
         * A later put with the same key replaces the earlier value.
         */
        fun put(key: String, value: String) {
            values[key] = value
        }

        fun get(key: String): String {
            if (key.isEmpty()) {
                return ""
            }
            // These keys are computed on every call and checked before values, so a value put
            // under one of them is never returned.
            when (key) {
                "network" -> {
                    return AlbeDorBridge.attribution?.network.orEmpty()
                }

                "campaign" -> {
                    return AlbeDorBridge.attribution?.campaign.orEmpty()
                }

                "adgroup" -> {
                    return AlbeDorBridge.attribution?.adgroup.orEmpty()
                }

                "creative" -> {
                    return AlbeDorBridge.attribution?.creative.orEmpty()
                }

                "adid" -> {
                    return adID
                }

                "client_ip" -> {
                    return NetUtils.getLocalIp()
                }

                "network_operator" -> {
                    return NetUtils.getSimNetworkOperator()
                }

                "network_environment" -> {
                    return NetUtils.getNetworkTypeString()
                }
            }

            // A key put with an empty string still stops the resource lookup and returns empty.
            if (values.containsKey(key)) {
                return values[key].orEmpty()
            }

            var result = ""

            // Fall back to a string resource, then an integer resource, with the same name
            AlbeDorBridge.application?.let {
                try {
                    // getIdentifier returns 0 when no string of that name exists, and getString(0)
                    // then throws Resources.NotFoundException, which moves on to the integer
                    // lookup. For example, an integer resource named "level" with value 3 yields
                    // "3".
                    val string = it.resources.getIdentifier(key, "string", it.packageName)
                    result = it.getString(string)
                }catch (e: Resources.NotFoundException){
                    try {
                        val integer = it.resources.getIdentifier(key, "integer", it.packageName)
                        // The zero check skips the lookup when no integer resource exists, leaving
                        // result empty.
                        if(integer != 0) result = it.resources.getInteger(integer).toString()
                    }catch (e: Resources.NotFoundException){
                        merror("error: ${e.message}")
                    }
                }catch (e: Exception) {
                    merror("error: ${e.message}")
                }
            } ?: merror("application is null")
            return result
        }

        /**
         * Returns true only when DataValidUtil.isContainsRepeatCharacter is false for the id, so
         * rejected ids are never returned or cached by getDeviceId.
         */
        private fun checkDeviceId(deviceId: String): Boolean {
            val check = DataValidUtil.isContainsRepeatCharacter(deviceId)
            return !check
        }

        fun getDeviceId(context: Context): String {
            // 从 MMKV 缓存中读取
            val mmkv = MMKV.defaultMMKV()
            // A null from decodeString becomes empty, so a missing entry and an empty one are
            // treated alike.
            val deviceId = mmkv.decodeString(DEVICE_ID_CACHE_KEY, "") ?: ""
            minfo("MMKV deviceID: $deviceId")
            if (deviceId.isNotEmpty() && checkDeviceId(deviceId)) {
                return deviceId
            }

            val oldDeviceIdForV5AndV6 = getOldDeviceIdForV5AndV6(context)
            if (oldDeviceIdForV5AndV6.isNotEmpty() && checkDeviceId(oldDeviceIdForV5AndV6)) {
                // Each accepted fallback is copied into MMKV so the next call stops at the first
                // check.
                MMKV.defaultMMKV().encode(DEVICE_ID_CACHE_KEY, oldDeviceIdForV5AndV6)
                return oldDeviceIdForV5AndV6
            }

            val oldDeviceIdForV4 = getOldDeviceIdForV4(context)
            if (oldDeviceIdForV4 != null && oldDeviceIdForV4.isNotEmpty()
                && checkDeviceId(oldDeviceIdForV4)) {
                MMKV.defaultMMKV().encode(DEVICE_ID_CACHE_KEY, oldDeviceIdForV4)
                return oldDeviceIdForV4
            }

            // adID is used next; getAndroidId runs only if
            // adID is empty.
            val advertisingID: String? = adID

            val android_id = if (advertisingID.isNullOrEmpty()) {
                getAndroidId(context).also {
                    minfo("Device id is android id: $it")
                }
            } else {
                advertisingID
            }

            val pass = if (!android_id.isNullOrEmpty() && checkDeviceId(android_id)) android_id else null

            if(pass != null){
                MMKV.defaultMMKV().encode(DEVICE_ID_CACHE_KEY, pass)
                return pass
            }else{
                // This is the last resort when no candidate passes: a fixed prefix plus
                // System.nanoTime(), stored so later calls return the same id while the cache
                // survives.
                val newId = "SDK_ANDROID_" + System.nanoTime()
                MMKV.defaultMMKV().encode(DEVICE_ID_CACHE_KEY, newId)
                return newId
            }
        }

        private fun getOldDeviceIdForV5AndV6(context: Context): String {
            val sharedPreferences = context.getSharedPreferences(
                "sdk_shared_preferences",
                Context.MODE_PRIVATE
            )
            // A missing key and a stored empty string both come back as "".
            val deviceId = sharedPreferences.getString(DEVICE_ID_CACHE_KEY, "")
            if (deviceId.isNullOrEmpty()) {
                return ""
            }
            return deviceId
        }

        private fun getOldDeviceIdForV4(context: Context): String? {
            try {
                // The preferences file name is stored as character codes
                val name_intArray = context.resources.getIntArray(R.array.old_device_file_name)
                // Only a five-element array is used; any other length, or any exception, yields
                // "".
                if (name_intArray.size == 5) {
                    val name_temp = StringBuilder()
                    name_intArray.forEach { i ->
                        name_temp.append(i.toChar())
                    }
                    return context.applicationContext.getSharedPreferences(
                        name_temp.toString(),
                        Context.MODE_PRIVATE
                    ).getString(DEVICE_ID_CACHE_KEY, "")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        fun getAndroidId(context: Context): String {
            // Reads the platform's ANDROID_ID secure setting for this device.
            return Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        }

    }

}
