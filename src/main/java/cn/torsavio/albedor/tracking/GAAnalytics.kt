/*
 * Sends analytics events to the tracking kit's FIREBASE consumer. Each helper turns its optional
 * arguments into a string map and passes it to logEvent. logEvent copies the base parameters, read
 * from Globals and the platform value, and overlays the caller's entries on them.
 */
package cn.torsavio.albedor.tracking

import cn.torsavio.albedor.entities.SdkReleaseInfo
import cn.torsavio.albedor.entities.SocialPlatform
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.mp.platform
import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.tracking.TrackingKit.TrackingConsumer

internal class GAAnalytics {
    companion object {
        /**
         * One shared instance; baseParams is built again for every event.
         */
        val INSTANCE = GAAnalytics()
    }

    data class Position(val x: Float, val y: Float)

    /**
     * Read on every access, so a player id or language changed later is picked up by this map.
     */
    private val baseParams get() = mapOf(
        "game_code" to Globals.clientInfo.gameCode,
        "player_id" to Globals.currentPlayerId,
        "device_id" to Globals.clientInfo.deviceId,
        "version" to Globals.clientInfo.clientVersion,
        "os" to platform.value,
        "browser" to "",
        "screen" to Globals.packageSetting.get("screen"),
        "manufacturer" to Globals.packageSetting.get("manufacturer"),
        "lang" to Globals.currentLanguage.lang,
        "device_model" to Globals.clientInfo.deviceModel,
        "sdk_version" to SdkReleaseInfo.version
    )

    internal fun logInit() {
        logEvent("sdk_init_done")
    }

    fun logFAB(eventName: String, original: Position? = null, target: Position? = null) {
        // Positions are sent only when both are given, so original (1.5, 2.0) becomes "1.5,2.0";
        // otherwise the event has only base parameters.
        val params = if (original != null && target != null) {
            val originalPosition = "${original.x},${original.y}"
            val targetPosition = "${target.x},${target.y}"
            mapOf("original_position" to originalPosition, "target_position" to targetPosition)
        } else {
            null
        }

        logEvent(eventName, params)
    }

    fun logShare(eventName: String, trigger: String? = null, platform: SocialPlatform? = null) {
        val params = mutableMapOf<String, String>()

        // Null arguments are left out of the map rather than sent as empty values.
        trigger?.let { params["trigger_platform"] = it }
        platform?.let { params["share_platform"] = it.platform }

        logEvent(eventName, params)
    }

    internal fun logPay(eventName: String, paymentPackage: PaymentPackage? = null, result: String? = null) {
        val params = mutableMapOf<String, String>()

        paymentPackage?.let {
            params["Channel"] = it.channel.code
            params["package"] = it.productId
            // pay_result is recorded only when a payment package is also given; a result alone is
            // dropped.
            result?.let { result -> params["pay_result"] = result }
        }

        logEvent(eventName, params)
    }

    fun logDialog(eventName: String, platform: String? = null) {
        val params = mutableMapOf<String, String>()

        platform?.let {
            params["platform"] = it
            // recommend_login_method is added only together with platform, and is empty when there
            // is no remote config or recommended platform.
            val platformOrDefault = Globals.remoteGameConfig?.recommendLoginPlatform?.platform ?: ""
            params["recommend_login_method"] = platformOrDefault
        }

        logEvent(eventName, params)
    }

    fun logEvent(eventName: String, params: Map<String, String>? = null) {
        // A copy, so the caller's entries can override base keys of the same name without changing
        // the base map.
        val eventParams = baseParams.toMutableMap()

        params?.let {
            for (key in it.keys) {
                eventParams[key] = it[key] ?: ""
            }
        }

        Globals.trackingKit.logEvent(eventName, eventParams, TrackingConsumer.FIREBASE)
    }
}
