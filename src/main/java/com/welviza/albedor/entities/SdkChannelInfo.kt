package com.welviza.albedor.entities

import com.welviza.albedor.globals.Globals
import kotlinx.serialization.json.Json

/**
 * Exposes the device id, four attribution channel values and the FCM token. Each is read fresh
 * from package settings or persistent storage on every access. The channel getters all go through
 * a map that is rebuilt on each call, and missing values become empty strings.
 */
object SdkChannelInfo {
    enum class ChannelType {
        Adjust
    }

    val deviceId: String
        get() {
            return Globals.packageSetting.get("deviceId")
        }

    private val type: ChannelType
        get() {
            return ChannelType.Adjust
        }

    private val channel: Map<String, String?>
        get() {
            return mapOf(
                "channel1" to Globals.packageSetting.get("network"),
                "channel2" to Globals.packageSetting.get("campaign"),
                "channel3" to Globals.packageSetting.get("adgroup"),
                "channel4" to Globals.packageSetting.get("creative"))
        }
    // channel is following adjust definition, here are the mappings:
    // network: channel1
    // campaign: channel2
    // adgroup: channel3
    // creative: channel4
    val channel1: String
        get() {
            // A null entry becomes the empty string, so none of the channel getters returns null.
            return channel["channel1"] ?: ""
        }
    val channel2: String
        get() {
            return channel["channel2"] ?: ""
        }
    val channel3: String
        get() {
            return channel["channel3"] ?: ""
        }
    val channel4: String
        get() {
            return channel["channel4"] ?: ""
        }
    val fcmToken: String
        get() {
            // The stored subscribe info is JSON text, and an empty value gives an empty token
            // without any parsing.
            val value = Globals.persistent.get("remote_notification_subscribe")
            val subscribeInfo =  if (value.isEmpty()) {
                ""
            } else {
                // Malformed JSON, or any other exception while building SubscribeInfo, is caught
                // and yields an empty string.
                try {
                    val subscribeInfo = SubscribeInfo(Json.parseToJsonElement(value))
                    val fcmToken = subscribeInfo.deviceToken ?: ""
                    if (fcmToken.isEmpty())  "" else fcmToken
                } catch (e: Exception) {
                    ""
                }
            }
            return subscribeInfo
        }
}
