/*
 * Resolves named package values and a persistent device id. get first answers a fixed set of live
 * keys: local IP, Adjust attribution fields, adID and network info. Other keys come from the map
 * filled by put, and after that from a string or integer resource of the same name in the
 * application. getDeviceId tries the id stored in MMKV, then two older shared-preference stores,
 * then adID, then the Android ID, and finally a timestamp value. The accepted id is written back
 * to MMKV under "notRegistUserName", so later calls take the first, cheapest branch.
 */
package cn.torsavio.albedor.android.entity

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.provider.Settings

import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.NetUtils
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.logging.minfo
import cn.torsavio.albedor.utils.DataValidUtil

import com.adjust.sdk.Adjust
import com.torsavio.sdk.R
import com.tencent.mmkv.MMKV

class PackageSettings {
    companion object {
        /**
         * Values set through put; they win over resources but never over the keys handled in the
         * when block of get.
         */
        private val values = mutableMapOf<String, String>()

        /**
         * Empty until set elsewhere in the module; read by get("adid") and used as a device id
         * source only when no stored id is accepted.
         */
        internal var adID = ""

        /**
         * A repeated key replaces the earlier value.
         */
        fun put(key: String, value: String) {
            values[key] = value
        }

        fun get(key: String): String {
            // An empty key returns "" without any lookup.
            if (key.isEmpty()) {
                return ""
            }
            var value = ""
            // These keys are computed on every call and return directly; a null Adjust attribution
            // yields "".
            when (key) {
                "client_ip" -> {
                    value = NetUtils.getLocalIp()
                    return value
                }

                "adgroup" -> {
                    return Adjust.getAttribution()?.adgroup ?: ""
                }

                "campaign" -> {
                    return Adjust.getAttribution()?.campaign ?: ""
                }

                "adid" -> {
                    return adID
                }

                "network_operator" -> {
                    return NetUtils.getSimNetworkOperator()
                }

                "network_environment" -> {
                    return NetUtils.getNetworkTypeString()
                }

                "creative" -> {
                    return Adjust.getAttribution()?.creative ?: ""
                }

                "network" -> {
                    return Adjust.getAttribution()?.network ?: ""
                }

                else -> {}
            }

            // A key stored through put with any value, even "", stops the resource lookup below.
            if (values.containsKey(key)) {
                value = values[key] ?: ""
                return value
            }
            // 尝试获取字符串
            val context = AlbeDorBridge.application
            // Without an application there is no resource lookup, so the result is "".
            if (context == null) {
                merror("application is null")
                return value
            }
            // getIdentifier returns 0 when no string resource matches, and getString(0) then
            // throws NotFoundException, which falls through to the integer lookup. For example, a
            // key defined only as an integer resource 42 returns "42".
            try {
                value = context.getString(
                    context.resources.getIdentifier(
                        key,
                        "string",
                        context.packageName
                    )
                )
            } catch (e: Resources.NotFoundException) {
                try {
                    // 尝试获取 int
                    val intId = context.resources.getIdentifier(key, "integer", context.packageName)

                    // An id of 0 means no integer resource either, so the result stays "".
                    if (intId != 0) {
                        value = context.resources.getInteger(intId).toString()
                    }
                } catch (e: Resources.NotFoundException) {
                    merror("error: ${e.message}")
                }
            } catch (e: Exception) {
                // Any other failure is logged and "" is returned.
                merror("error: ${e.message}")
            }
            return value
        }

        /**
         * 检查设备 ID 是否含有重复字符（含有则不合规）
         */
        private fun checkDeviceId(deviceId: String): Boolean {
            // Returns true when the id contains repeated characters, so true means the id is
            // rejected.
            return DataValidUtil.isContainsRepeatCharacter(deviceId)
        }

        @SuppressLint("HardwareIds")
        fun getDeviceId(context: Context): String {
            var deviceId: String? = ""
            // An id that was already persisted is reused first, which keeps the value stable
            // across calls.
            deviceId = MMKV.defaultMMKV().decodeString("notRegistUserName", "")
            minfo("MMKV deviceID: $deviceId")
            if (deviceId != null && deviceId.isNotEmpty() && !checkDeviceId(deviceId)) {
                return deviceId
            }

            // An accepted id from an older store is copied into MMKV so the next call returns at
            // the first check.
            deviceId = getOldDeviceIdForV5AndV6(context)
            if (deviceId.isNotEmpty() && !checkDeviceId(deviceId)) {
                MMKV.defaultMMKV().encode("notRegistUserName", deviceId)
                return deviceId
            }

            deviceId = getOldDeviceIdForV4(context)
            if (deviceId != null && deviceId.isNotEmpty() && !checkDeviceId(deviceId)) {
                MMKV.defaultMMKV().encode("notRegistUserName", deviceId)
                return deviceId
            }

            // A missing or rejected older id gives way to adID.
            deviceId = adID

            // adID is preferred; the Android ID is read only when adID is empty.
            if (deviceId.isEmpty()) {
                deviceId = getAndroidId(context)
                minfo("android id: $deviceId")
            }

            // A rejected adID or Android ID is cleared so that the timestamp fallback is used.
            if (deviceId.isNotEmpty() && checkDeviceId(deviceId)) {
                deviceId = ""
            }
            if (deviceId.isEmpty()) {
                // For example "SDK_ANDROID_" followed by the current nanoTime. This value cannot
                // be rebuilt, so the write below is what keeps it stable.
                deviceId = "SDK_ANDROID_" + System.nanoTime()
            }
            // Every path that reaches this point persists its result, including the generated
            // fallback.
            MMKV.defaultMMKV().encode("notRegistUserName", deviceId)
            return deviceId
        }

        /*
        * 原始 device_id 存在 sp「sdk_shared_preferences」的 notRegistUserName 中
        * */
        private fun getOldDeviceIdForV5AndV6(context: Context): String {
            val shared =
                context.getSharedPreferences("sdk_shared_preferences", Context.MODE_PRIVATE)
            // A missing or null entry reads as "".
            val deviceId = shared.getString("notRegistUserName", "")
            if (deviceId != null && deviceId.isNotEmpty())
                return deviceId
            return ""
        }

        /*
         * 更老版本的 device_id 存在 sp 的 notRegistUserName 中，sp 文件名由 R.array.old_device_file_name 的字符码拼出
         * */
        private fun getOldDeviceIdForV4(context: Context): String? {
            var deviceId: String? = ""
            try {
                val keys = context.resources.getIntArray(R.array.old_device_file_name)
                // Only an array of exactly five entries is used; any other size returns "".
                if (keys.size == 5) {
                    val names = StringBuilder()
                    for (key in keys) {
                        // Each integer is taken as a character code and appended to build the
                        // preference file name.
                        names.append(key.toChar())
                    }
                    val old_shared =
                        context.applicationContext.getSharedPreferences(
                            names.toString(),
                            Context.MODE_PRIVATE
                        )
                    deviceId = old_shared.getString("notRegistUserName", "")
                }
            } catch (e: Exception) {
                // A failure is only printed; the caller receives "" or whatever was read before
                // the exception.
                e.printStackTrace()
            }
            return deviceId
        }

        /**
         * 获取 androidID
         *
         * @param context 上下文
         * @return androidID
         */
        @SuppressLint("HardwareIds")
        fun getAndroidId(context: Context): String {
            // Settings.Secure.getString is declared nullable; a missing id reads as "".
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        }
    }
}
