/*
 * Routes analytics events from the game SDK to up to four destinations, chosen per call by a bit
 * mask: MData, Firebase, Facebook and Adjust. Most public entry points build an event name and
 * parameter map and funnel into the three-argument logEvent, which checks each flag in turn. MData
 * events are built by createMdataEvent, which fills device, channel, player and session fields
 * from Globals before submission. While Globals.isSandBox is set, each Adjust, Firebase and
 * Facebook dispatch is also mirrored to the sandbox service. Scene timing, cumulative ad revenue,
 * the purchase threshold flag and sequential network probes keep state across calls in the
 * in-memory map or Globals.persistent.
 */
package cn.torsavio.albedor.tracking

import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.entities.SdkChannelInfo
import cn.torsavio.albedor.entities.emptyJsonElement
import cn.torsavio.albedor.entities.toJsonElement
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.logging.minfo
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.mp.RunningPlatform
import cn.torsavio.albedor.mp.deviceCountryCode
import cn.torsavio.albedor.mp.millisTimestamp
import cn.torsavio.albedor.mp.platform
import cn.torsavio.albedor.mp.plus
import cn.torsavio.albedor.mp.timestamp
import cn.torsavio.albedor.payment.entities.PayChannelType
import cn.torsavio.albedor.utils.RemoteNotifications

/**
 * track event module
 *
 * It collects information while game is running
 * send to remote service
 */
class TrackingKit {
    /**
     * Consumers are single bits that can be OR-ed together and are tested with a mask, so one call
     * can reach several destinations at once.
     */
    class TrackingConsumer {
        companion object {
            const val MDATA = 1 shl 0
            const val FIREBASE = 1 shl 1
            const val FACEBOOK = 1 shl 2
            const val ADJUST = 1 shl 4
            /**
             * 31 has bits 0 through 4 set, so it covers every flag declared here.
             */
            const val ALL = 31
            const val DEFAULT = MDATA
        }
    }

    /**
     * Maps a lowercased scene name to the timestamp of its latest entry; logSceneExit reads it to
     * compute a duration.
     */
    private val sceneEntryEvents = mutableMapOf<String, Int>()

    /**
     * 默认的 TrackingConsumer
     */
    var defaultConsumer: Int = TrackingConsumer.DEFAULT

    /**
     * MDATA 与 FIREBASE 组合的 TrackingConsumer
     */
    var defaultConsumerMdataAndFirebase: Int = TrackingConsumer.MDATA or TrackingConsumer.FIREBASE

    /**
     * 发送数据采集事件
     * @param name 事件名
     * @param params 事件参数
     */
    fun logEvent(name: String, params: Map<String, Any?>? = null) {
        // With the default mask of MDATA only, events sent this way go to MData alone.
        logEvent(name, params, defaultConsumer)
    }

    /**
     * 发送数据采集事件
     * @param name 事件名
     * @param params 事件参数
     * @param consumer 采集数据消费方（MDATA/FIREBASE/FACEBOOK/ADJUST）
     */
    fun logEvent(name: String, params: Map<String, Any?>?, consumer: Int) {
        // adjust log
        if (consumer and TrackingConsumer.ADJUST == TrackingConsumer.ADJUST) {
            // Set only when the game engine exists to receive the call; a missing token or a
            // missing engine both lead to the event being cached by the Adjust service.
            var success = false
            // Adjust needs a per-event token, looked up by the event name itself, so names without
            // a configured token are never sent directly.
            val adjustToken = Globals.thirdPartyTokens?.adjust?.get(name)
            if (adjustToken != null) {
                println("[AlbeDor][tracing-kit] log event consumer=adjust event=$name token=$adjustToken params=$params")
                Globals.gameEngine?.apply {
                    adjustLogEvent(adjustToken, params)
                    success = true
                }
            }
            if (!success) {
                println("[AlbeDor][tracing-kit] event '$name' can't send to adjust, will be cached")
                ServiceManager.adjustService.saveEvent(name, params)
            }
            // Copies the parameters into a new map so that adding the app token does not alter the
            // caller's map or what was sent to Adjust; a null map becomes an empty copy.
            val sandboxParams = (params ?: mutableMapOf<String, Any?>()).toMutableMap()
            sandboxParams["adjust_app_token"] = Globals.packageSetting["adjust_app_token"]
            logSandboxEvent(name, "adjust", sandboxParams)
        }
        // mdata log
        if (consumer and TrackingConsumer.MDATA == TrackingConsumer.MDATA) {
            mdebug("[tracing-kit] log event consumer=mdata event=$name")
            mdataLogEvent(name, params)
        }
        // firebase log
        if (consumer and TrackingConsumer.FIREBASE == TrackingConsumer.FIREBASE) {
            mdebug("[tracing-kit] log event consumer=firebase event=$name")
            Globals.gameEngine?.firebaseLogEvent(name, params)
            logSandboxEvent(name, "firebase", params)
        }
        // facebook log
        if (consumer and TrackingConsumer.FACEBOOK == TrackingConsumer.FACEBOOK) {
            mdebug("[tracing-kit] log event consumer=facebook event=$name")
            Globals.gameEngine?.facebookLogEvent(name, params)
            logSandboxEvent(name, "facebook", params)
        }
    }

    /**
     * 沙盒日志采集事件
     * @param name 事件名
     * @param params 事件参数
     */
    fun logSandboxEvent(name: String, params: Map<String, Any?>?) {
        logSandboxEvent(name, "sandbox", params)
    }

    /**
     * Sends nothing outside sandbox mode, so the mirrored logs cost nothing in normal builds.
     */
    private fun logSandboxEvent(name: String, platform: String, params: Map<String, Any?>?) {
        if (Globals.isSandBox) {
            ServiceManager.sandboxService.reportThirdPartyPlatformLog(platform, name, params)
        }
    }

    /**
     * Takes a simpler route than logEvent: revenue goes through adjustLogRevenue with the order
     * id, and the sandbox copy records the token used, or an empty string when the event was
     * cached.
     */
    private fun logRevenueToAdjust(eventName: String, price: String, currency: String, orderId: String) {
        val params = mutableMapOf("price" to price, "currency" to currency)
        val tokens = Globals.thirdPartyTokens
        val adjustTokens = tokens?.adjust
        val adjustToken = adjustTokens?.get(eventName)
        if (tokens != null && adjustTokens != null && adjustToken != null) {
            mdebug("[tracing-kit] event '$eventName' token'$adjustToken' send to adjust price '$price' currency '$currency'")
            Globals.gameEngine?.adjustLogRevenue(adjustToken, price.toDouble(), currency, orderId)
            params["token"] = adjustTokens[eventName] ?: ""
        } else {
            merror("[tracing-kit] event '$eventName' can't send to adjust,will be cached")
            ServiceManager.adjustService.saveRevenueEvent(eventName, price, currency, orderId)
            params["token"] = ""
        }
        logSandboxEvent(eventName, "adjust", params)
    }

    /**
     * sdk_revenue 表示录入真实的支付收入
     * @param price 支付金额
     * @param currency 支付金额的币种
     * @param orderId 订单号
     * @param channelType 支付渠道
     */
    fun logRevenue(price: String, currency: String, orderId: String, channelType: PayChannelType) {
        logRevenueToAdjust("sdk_revenue", price, currency, orderId)
        // Revenue reporting and the cumulative purchase check run independently; the second is
        // asynchronous and its result is not awaited here.
        logPurchasedIfReached(orderId, channelType.channel)
    }

    /**
     * 记录累计金额
     */
    fun logPurchasedIfReached(orderId: String, channelCode: String) {
        // The persisted flag makes the threshold event fire at most once per install; once it
        // reads "true" the statistics request is skipped entirely.
        if (Globals.persistent["purchased_sev_reported"] == "true") {
            return
        }
        ServiceManager.paymentService.fetchPurchasedStatistics(orderId, channelCode)
            .then {
                val totalMoney = it.beforePurchasedTotal + it.currentOrderPrice
                // The comparison is strict: with 90 already purchased, a 15 order and a level of
                // 100, the total of 105 triggers the event, while a total of exactly 100 does not.
                if (totalMoney > Globals.purchasedReachedLevelMoney) {
                    logEvent("purchase_sev", mapOf(
                        "current_total" to totalMoney
                    ), TrackingConsumer.FIREBASE)
                    // The flag is written only on success, so a failed or below-threshold fetch
                    // lets the next order check again.
                    Globals.persistent["purchased_sev_reported"] = "true"
                    minfo("[tracing-kit] logFireBasePurchasedReached reach: $totalMoney")
                } else {
                    minfo("[tracing-kit] logFireBasePurchasedReached not reach")
                }
            }
            .otherwise {
                merror("[tracing-kit] logFireBasePurchasedReached error: $it")
            }
    }

    /**
     * 录入广告变现
     * @param currencyCode 货币代码
     * @param revenue 广告收入金额
     */
    fun logAdMobRevenue(currencyCode: String, revenue: Double) {
        // Zero or negative revenue is ignored and leaves the stored total untouched.
        if (revenue <= 0) {
            return
        }
        // admob revenue(USD)
        var usd = if (platform == RunningPlatform.JVM) revenue / 1000000 else revenue
        Globals.exchangeRate?.apply {
            if (currencyCode.uppercase() != "USD") {
                // A currency missing from the rate table leaves the amount unconverted rather than
                // dropping it.
                rate[currencyCode]?.let { rate ->
                    usd *= rate.toDouble()
                }
            }
        }
        // A missing, empty or unparsable stored total counts as 0.0, so corrupt storage restarts
        // the running total.
        val previousTotal = Globals.persistent["admob_revenue_for_device"].let {
            if (it.isEmpty())
                0.0
            else
                try {
                    it.toDouble()
                } catch (_: Exception) {
                    0.0
                }
        }
        val currentTotalCents = plus(usd, previousTotal)

        val feature = "Ad_income_"
        // Totals are compared in tenths, truncated by toInt: a total of 1.05 becomes 10.
        val totalCents = (currentTotalCents * 10).toInt()
        val stepCents = Globals.remoteGameConfig?.admobRevenueReportStep?.times(10)
        // The difference is taken against the total stored by the previous call, so a single
        // report must add at least one step. With a step of 0.1, a previous 0.95 (9) and a new
        // 1.05 (10) give 1 ≥ 1, and the event is named Ad_income_1.0. Without a remote step
        // nothing is logged.
        if (stepCents != null && totalCents - ((previousTotal * 10).toInt()) >= stepCents) {
            logEvent(
                "$feature${totalCents / 10.0f}",
                null,
                TrackingConsumer.MDATA or TrackingConsumer.FIREBASE
            )
        }
        // The running total is saved whether or not an event was sent.
        Globals.persistent["admob_revenue_for_device"] = currentTotalCents.toString()
    }

    /**
     * 记录场景进入
     * @param sceneName 场景进入名
     */
    fun logSceneEntry(sceneName: String) {
        logSandboxEvent("report_screen_start", mapOf(
            "scene" to sceneName
        ))
        // Re-entering a scene overwrites its earlier timestamp, so durations measure from the most
        // recent entry.
        sceneEntryEvents[sceneName.lowercase()] = timestamp
    }

    /**
     * 记录场景离开
     * @param sceneName 场景离开名
     */
    fun logSceneExit(sceneName: String) {
        logSandboxEvent("report_screen_exit", mapOf(
            "scene" to sceneName
        ))
        val name = sceneName.lowercase()
        // An exit with no recorded entry sends nothing to MData; the entry is not removed, so
        // repeated exits each measure from the same entry time.
        if (sceneEntryEvents.containsKey(name)) {
            val duration = timestamp - (sceneEntryEvents[name] ?: 0)
            logEvent("sdk_scene", mapOf(
                "scene" to sceneName,
                "duration" to duration
            ), TrackingConsumer.MDATA)
        }
    }

    /**
     * Created on first use; role, level, VIP and coin updates all go through this one listener
     * instance.
     */
    internal val roleUpdateEventListener by lazy {
        RoleUpdateEventListener(this)
    }

    /**
     * 更新角色信息
     * @param newValue 角色信息
     */
    internal fun logUpdateRole(newValue: GameRole?) {
        roleUpdateEventListener.updateRole(newValue)
    }

    /**
     * 等级更新
     */
    fun logLevelUp(newLevel: Int) {
        roleUpdateEventListener.onLevelChanged(newLevel)
    }

    /**
     * VIP 等级更新
     */
    fun logVipLevelUp(newLevel: Int) {
        roleUpdateEventListener.onVipLevelChanged(newLevel)
    }

    /**
     * 金币更新
     */
    fun logCoinsChange(coins: Int) {
        roleUpdateEventListener.onCoinsChanged(coins)
    }

    internal val onlineEventListener by lazy {
        OnlineListener(this)
    }

    /**
     * Evaluated on the first createMdataEvent call at the latest, because every MData event reads
     * its paramCollection.
     */
    val commonParameters by lazy {
        EventParamCollection(this)
    }

    /**
     * 在线事件上报至 mdata
     */
    internal fun logOnline(
        eventName: String,
        playerId: String,
        serverId: String,
        params: Map<String, Any?>,
        userInfo: Map<String, String>,
    ) {
        val mdataService = ServiceManager.mdataService
        // The defaults filled in by createMdataEvent are then replaced with the caller's player
        // id, server id and user info.
        val event = createMdataEvent(eventName, params)
        event.uuid = playerId
        event.userInfo = userInfo
        event.serverId = serverId
        mdataService.submitEvent(event)
    }

    /**
     * 发送渠道
     */
    fun logChannel() {
        val mdataService = ServiceManager.mdataService
        // Sends up to three channel events, one each for the player id, the role id and the device
        // id; the first two are skipped when empty.
        if (Globals.currentPlayerId.isNotEmpty()) {
            mdataService.submitEvent(channelEvent("sdk_update_channel", Globals.currentPlayerId))
        }
        if (Globals.currentRoleId.isNotEmpty()) {
            mdataService.submitEvent(channelEvent("sdk_update_channel", Globals.currentRoleId))
        }
        ServiceManager.mdataService.submitEvent(
            channelEvent("sdk_update_channel", Globals.packageSetting["deviceId"])
        )
    }

    private fun channelEvent(eventName: String, uuid: String): MDataEvent {
        // The event is built from current globals, then only its uuid is swapped for the given
        // identifier.
        val event = createMdataEvent(eventName, null)
        event.uuid = uuid
        return event
    }

    private fun mdataLogEvent(name: String, params: Map<String, Any?>?) {
        ServiceManager.mdataService.submitEvent(createMdataEvent(name, params))
    }

    internal fun createMdataEvent(eventName: String, params: Map<String, Any?>?): MDataEvent {
        // A null or empty parameter map becomes the shared empty JSON element instead of an empty
        // object.
        val event = MDataEvent(eventName,
            if (params == null || params.isEmpty())
                emptyJsonElement
            else
                params.toJsonElement()
        )
        event.appid = Globals.packageSetting["mdata_app_id"]
        // Falls back to the device id when no player is logged in, so events before login are
        // still attributed to a device.
        event.uuid = Globals.currentPlayer?.playerId ?: Globals.packageSetting["deviceId"]
        event.udid = Globals.packageSetting["deviceId"]
        event.serverId = Globals.currentServerId
        event.mdataPackage = Globals.packageSetting["package_name"]
        event.version = Globals.packageSetting["osVersion"]
        event.channel = SdkChannelInfo.channel1
        event.subChannel = SdkChannelInfo.channel2
        event.locale = deviceCountryCode()
        event.browser = ""
        event.screen = Globals.packageSetting["screen"]
        event.manufacturer = Globals.packageSetting["manufacturer"]
        event.lang = Globals.currentLanguage.lang
        event.timeShift = 0f
        event.createTime = millisTimestamp
        event.status = mapOf(
            "device_model" to Globals.packageSetting["device_model"],
            "sdk_version" to "7.17.25",
            "game_version" to Globals.packageSetting["client_version"],
            "player_id" to Globals.currentPlayerId
        )
        event.userInfo = mapOf(
            "server_id" to Globals.currentServerId,
            "server_type" to (Globals.currentGameRole?.serverType?.platform ?: ""),
            "role_region" to "",
            "role_id" to Globals.currentRoleId,
            "reg_channel3" to SdkChannelInfo.channel3,
            "reg_channel4" to SdkChannelInfo.channel4
        )
        // Reads the common parameters at build time, so each event carries whatever values they
        // hold at that moment.
        event.sessionProperties = commonParameters.paramCollection
        return event
    }

    /**
     * 网络 PING 探测
     */
    internal fun logNetworkDetectPing() {
        val service = ServiceManager.networkService
        if (!service.networkDetectConfig.pingAllowed) {
            mdebug("network detect ping not allowed")
            return
        }
        mdebug("start network detect ping")
        // Starts at index 0, so the target list must hold at least one entry.
        doPing(service, service.networkDetectConfig.pingTargetList.size, 0)
    }
    /**
     * The list argument is the number of targets. Probes run one at a time: the next target starts
     * only after the current probe settles, whether it succeeds or fails.
     */
    private fun doPing(service: NetworkDetectService, list: Int, current: Int) {
        val target = service.networkDetectConfig.pingTargetList[current]
        mdebug("[sdk_ping]: ping target = $target")
        service.doPingDetection(target)
            .then {
                // Each non-empty result becomes its own network_ping MData event; empty results
                // are only noted in the debug log.
                if (it.isNotEmpty()) {
                    logEvent("network_ping", it, TrackingConsumer.MDATA)
                } else
                    mdebug("[sdk_ping]: ping result is empty")
            }
            .eventually {
                if ((current + 1) < list) {
                    mdebug("[sdk_ping]: ping eventually target = $target current = ${current + 1}")
                    doPing(service, list, current + 1)
                }
            }
    }

    /**
     * 网络 traceroute 探测
     */
    internal fun logNetworkDetectTraceroute() {
        val service = ServiceManager.networkService
        if (!service.networkDetectConfig.tracerouteAllowed) {
            mdebug("network detect traceroute not allowed")
            return
        }
        mdebug("start network detect traceroute")
        // Same sequential pattern as the ping probe, starting from index 0 of the traceroute
        // target list.
        doTraceroute(service, service.networkDetectConfig.tracerouteTargetList.size, 0)
    }
    private fun doTraceroute(service: NetworkDetectService, list: Int, current: Int) {
        val target = service.networkDetectConfig.tracerouteTargetList[current]
        mdebug("[sdk_traceroute]: traceroute target = $target")
        // The configured maximum hop count is passed to every target's traceroute.
        service.doTracerouteDetection(target, service.networkDetectConfig.maxHop)
            .then {
                if (it.isNotEmpty()) {
                    logEvent("network_traceroute", it, TrackingConsumer.MDATA)
                } else
                    mdebug("[sdk_traceroute]: traceroute result is empty")
            }
            .eventually {
                if ((current + 1) < list) {
                    mdebug("[sdk_traceroute]: traceroute eventually target = $target current = ${current + 1}")
                    doTraceroute(service, list, current + 1)
                }
            }
    }

    /**
     * 异常监控事件上报
     * @param feature 功能模块
     * @param stackTrace 异常堆栈
     */
    fun logException(feature: AlbeDorFeatureName, stackTrace: String) {
        logEvent(
            name = "sdk_catch_exception",
            params = mapOf(
                "feature" to feature.value,
                "stackTrace" to stackTrace
            ),
            consumer = TrackingConsumer.MDATA
        )
    }

    /**
     * 接收到远程消息，无当前角色时先保存消息
     * @param params 消息参数
     */
    fun logReceiveRemoteNotification(params: Map<String, Any?>) {
        // Without a current role the notification is also saved locally; the MData event is sent
        // in both cases.
        if (Globals.currentGameRole == null) {
            RemoteNotifications.writeNotifications(params)
        }
        logEvent("sdk_received_notification", params, TrackingConsumer.MDATA)
    }
}
