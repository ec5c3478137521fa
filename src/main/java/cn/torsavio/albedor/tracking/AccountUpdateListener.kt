/*
 * Reports account events to the tracking kit and refreshes client state after a login or a
 * platform connect. onLoginSuccess and onConnectSuccess are the entry points: each logs its
 * tracking events first, then asks CacheDataManager to reset cached data, and only login also
 * requests payment packages. The private helpers build string-keyed parameter maps from the Player
 * and pass them to Globals.trackingKit with an event name and a consumer value.
 */
package cn.torsavio.albedor.tracking

import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.manager.CacheDataManager
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.tracking.TrackingKit.TrackingConsumer

object AccountUpdateListener {

    /**
     * Logs the login event, resets the cached data and fetches the payment packages.
     */
    fun onLoginSuccess(player: Player, platform: Platform?) {
        logLoginEvent(player, platform, "login")
        resetDataOnLoginSuccess()
        ServiceManager.paymentService.getPackages()
    }

    /**
     * Connect path: logs sdk_connected, then sdk_login with action "connect", then resets cached
     * data; unlike login it does not request payment packages.
     */
    fun onConnectSuccess(player: Player, platform: Platform) {
        logConnectEvent(player, platform)
        logLoginEvent(player, platform, "connect")
        resetDataOnConnectSuccess()
    }

    private fun resetDataOnLoginSuccess() {
        CacheDataManager.resetDataOnLoginSuccess()
    }

    private fun resetDataOnConnectSuccess() {
        CacheDataManager.resetDataOnConnectSuccess()
    }

    /**
     * Issues the account, login-history and news fetches in this order; nothing here waits for or
     * returns their results.
     */
    fun reloadData() {
        // services
        ServiceManager.accountService.fetchConnectedPlatforms()
        ServiceManager.loginService.fetchLoginHistory()
        ServiceManager.noticeService.fetchNews()
    }

    private fun logConnectEvent(player: Player, platform: Platform) {
        val params = mapOf(
            "platform" to player.platform.platform, // sdk login method
            "login_method" to platform.platform, // connect login method
            "platform_uuid" to player.uuid,
            "platform_user_data" to "",
        )
        Globals.trackingKit.logEvent("sdk_connected", params, TrackingConsumer.MDATA)
    }

    private fun logLoginEvent(player: Player, platform: Platform?, action: String) {
        // A null platform is sent as an empty login_method rather than being left out.
        val paramTrackingPlatform = platform?.platform ?: ""
        val params = mutableMapOf(
            "player_id" to player.playerId,
            "udid" to Globals.clientInfo.deviceId,
            "login_platform" to player.platform.platform,
            "login_method" to paramTrackingPlatform,
            "action" to action,
            "uuid" to player.uuid
        )
        // Added after construction as the string "true" or "false", so every value in the map
        // stays a String.
        params["is_social_identified"] = "${player.antiAddiction.isSocialIdentified}"
        // When the platform is REGISTRATION, sdk_new_user is logged before sdk_login, so a new
        // account produces both events.
        val isRegistration = platform == Platform.REGISTRATION
        if (isRegistration) {
            logRegistration(player)
        }

        Globals.trackingKit.logEvent(
            "sdk_login",
            params,
            19
        )
    }

    private fun logRegistration(player: Player) {
        val params = mapOf(
            "login_platform" to player.platform.platform,
            "username" to player.email,
            "uuid" to player.uuid
        )
        Globals.trackingKit.logEvent(
            "sdk_new_user",
            params,
            17
        )
        // GAAnalytics.logEvent still attaches its base parameters to this event.
        GAAnalytics.INSTANCE.logEvent("sdk_new_user") // GA 不携带任何参数
    }
}
