/*
 * Read-only view of install attribution and device data. Values are fetched from
 * Globals.packageSetting on every access, so each read reflects the current settings, and the FCM
 * token is parsed from a persisted subscription record.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import kotlinx.serialization.json.Json

object SdkChannelInfo {

    val deviceId: String
        get() {
            return Globals.packageSetting.get("deviceId")
        }

    enum class ChannelType {
        Adjust
    }

    private val type: ChannelType
        get() = ChannelType.Adjust

    /**
     * The map is rebuilt on each access, mapping the network, campaign, adgroup and creative
     * settings to channel1 through channel4.
     */
    private val channel: Map<String, String>
        get() {
            return mapOf(
                "channel1" to Globals.packageSetting.get("network"),
                "channel2" to Globals.packageSetting.get("campaign"),
                "channel3" to Globals.packageSetting.get("adgroup"),
                "channel4" to Globals.packageSetting.get("creative")
            )
        }

    val channel1: String
        get() {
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
            val storeValue = Globals.persistent.get("remote_notification_subscribe")
            // A missing subscription yields "" without parsing, and a malformed record or a failed
            // construction is caught and also yields "".
            if (storeValue.isEmpty()) return ""
            return try {
                val subscribe = SubscribeInfo(Json.parseToJsonElement(storeValue))
                if (subscribe.deviceToken.isEmpty()) "" else subscribe.deviceToken
            } catch (ignored: Exception) {
                ""
            }
        }
}
