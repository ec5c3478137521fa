/*
 * Sends SDK tracking events, adding timing data to start-up stages and flushing stored event logs
 * in batches. logEvent passes the eleven listed start-up names to sdkInitTrack, which stamps each
 * with the time since this helper was built and since its preceding stage, then submits it to
 * mdata and Firebase. All other names go straight to TrackingKit. doEventConsumer batches stored
 * mdata logs into one JSON array, collects Adjust keys, and hands each batch to its service.
 */
package cn.torsavio.albedor.tracking

import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.mp.getMillisTimestamp
import cn.torsavio.albedor.tracking.TrackingEventName.SDK_CONFIG_FAILED
import cn.torsavio.albedor.tracking.TrackingEventName.SDK_CONFIG_RETRY
import cn.torsavio.albedor.tracking.TrackingEventName.SDK_FETCH_CONFIG_RETRIEVED
import cn.torsavio.albedor.tracking.TrackingEventName.SDK_FETCH_CONFIG_STARTED
import cn.torsavio.albedor.tracking.TrackingEventName.SDK_INITIALIZE_DONE
import cn.torsavio.albedor.tracking.TrackingEventName.SDK_INITIALIZE_FAILED
import cn.torsavio.albedor.tracking.TrackingEventName.SDK_INITIALIZE_STARTED
import cn.torsavio.albedor.tracking.TrackingEventName.SDK_INIT_DONE
import cn.torsavio.albedor.tracking.TrackingEventName.SDK_SILENT_LOGGED_IN
import cn.torsavio.albedor.tracking.TrackingEventName.SDK_SILENT_LOGIN_FAILED
import cn.torsavio.albedor.tracking.TrackingEventName.SDK_SKIP_SILENT_LOGIN
import cn.torsavio.albedor.tracking.TrackingKit.TrackingConsumer

class SdkTrackingHelper(
    private val trackingKit: TrackingKit
) {
    /**
     * Origin for from_origin, taken when the helper is constructed, not when
     * SDK_INITIALIZE_STARTED is logged.
     */
    private val sdkStartTime = getMillisTimestamp()
    /**
     * Holds the time each start-up event was last logged; a repeated event overwrites its entry,
     * so later stages measure from the latest one.
     */
    private val sdkInitQueue = mutableMapOf<String, Long>()

    fun logEvent(eventName: String, params: Map<String, Any>? = null) {
        if (eventName
            in arrayOf(
                SDK_INITIALIZE_STARTED,
                SDK_FETCH_CONFIG_STARTED,
                SDK_FETCH_CONFIG_RETRIEVED,
                SDK_CONFIG_FAILED,
                SDK_CONFIG_RETRY,
                SDK_SKIP_SILENT_LOGIN,
                SDK_SILENT_LOGIN_FAILED,
                SDK_SILENT_LOGGED_IN,
                SDK_INIT_DONE,
                SDK_INITIALIZE_DONE,
                SDK_INITIALIZE_FAILED,
            )
        ) sdkInitTrack(eventName, params) else trackingKit.logEvent(
            eventName, params
        )
    }

    fun doRecording() = trackingKit.onlineEventListener.doRecording()

    fun doEventConsumer() {
        val mdataBatchLogKeys = mutableListOf<String>()
        val adjustBatchLogKeys = mutableListOf<String>()
        var mdataBatchContent = "["
        // With no game engine or log storage, nothing is collected and neither consumer is
        // started.
        Globals.gameEngine?.eventLogStorage?.let { storage ->
            storage.allKeys().forEach { ekey ->
                if (ekey.startsWith("mdata_event_log_") &&
                    mdataBatchLogKeys.size < Globals.mdataBatchPostSize
                ) {
                    // A value is batched only if it looks like a JSON object; other non-null
                    // values are deleted. Keys are checked only while the mdata batch has room, so
                    // bad entries past the limit stay for a later run.
                    storage.get(ekey)?.let { evalue ->
                        if (evalue.isNotEmpty() && evalue.startsWith("{") && evalue.endsWith("}")) {
                            mdataBatchContent += "${MDataEvent.computeTimeShift(evalue)},"
                            mdataBatchLogKeys.add(ekey)
                        } else {
                            storage.remove(ekey)
                        }
                    }
                }
                // Adjust keys are gathered, up to 30, without reading their values.
                if (ekey.startsWith("adjust_event_log_") &&
                    adjustBatchLogKeys.size < 30
                ) adjustBatchLogKeys.add(ekey)

                if (mdataBatchLogKeys.size == Globals.mdataBatchPostSize &&
                    adjustBatchLogKeys.size == 30
                ) return@forEach
            }
        }

        // Drops the trailing comma and closes the array, e.g. two entries give [{...},{...}]; with
        // no entries the text is [] and nothing is sent.
        mdataBatchContent = mdataBatchContent.trimEnd(',') + "]"
        if (mdataBatchLogKeys.size > 0)
            ServiceManager.mdataService.startEventLogConsumer(
                Pair(mdataBatchContent, mdataBatchLogKeys)
            )

        if (adjustBatchLogKeys.size > 0)
            ServiceManager.adjustService.startEventLogConsumer(adjustBatchLogKeys)
    }

    /**
     * sdk初始化相关埋点
     */
    private fun sdkInitTrack(eventName: String, params: Map<String, Any>? = null) {
        val nowTime = getMillisTimestamp()
        sdkInitQueue[eventName] = nowTime

        // Example: with the helper built at 1000, SDK_INITIALIZE_STARTED at 1200 gives from_origin
        // 200 and from_prev 200; SDK_FETCH_CONFIG_STARTED at 1500 then gives 500 and 300.
        val timeFromOrigin = nowTime - sdkStartTime
        // from_prev stays 0 when the preceding stage has not been logged.
        var timeFromPrev = 0L
        when (eventName) {
            SDK_INITIALIZE_STARTED -> {
                timeFromPrev = timeFromOrigin
            }
            SDK_FETCH_CONFIG_STARTED -> {
                val prevTime = sdkInitQueue[SDK_INITIALIZE_STARTED]
                if (prevTime != null) timeFromPrev = nowTime - prevTime
            }
            SDK_FETCH_CONFIG_RETRIEVED, SDK_CONFIG_FAILED, SDK_CONFIG_RETRY -> {
                val prevTime = sdkInitQueue[SDK_FETCH_CONFIG_STARTED]
                if (prevTime != null) timeFromPrev = nowTime - prevTime
            }
            SDK_SKIP_SILENT_LOGIN, SDK_SILENT_LOGIN_FAILED
                , SDK_SILENT_LOGGED_IN -> {
                val prevTime = sdkInitQueue[SDK_FETCH_CONFIG_RETRIEVED]
                if (prevTime != null) timeFromPrev = nowTime - prevTime
            }
            SDK_INIT_DONE -> {
                val prevTime = sdkInitQueue[SDK_INITIALIZE_STARTED]
                if (prevTime != null) timeFromPrev = nowTime - prevTime
            }
            SDK_INITIALIZE_DONE, SDK_INITIALIZE_FAILED -> {
                // The previous stage is the first silent-login outcome found, in the order logged
                // in, skipped, failed.
                val prevTime = sdkInitQueue[TrackingEventName.SDK_SILENT_LOGGED_IN]
                    ?: sdkInitQueue[TrackingEventName.SDK_SKIP_SILENT_LOGIN]
                    ?: sdkInitQueue[TrackingEventName.SDK_SILENT_LOGIN_FAILED]
                if (prevTime != null) timeFromPrev = nowTime - prevTime
            }
        }
        val trackingParams = mutableMapOf<String, Any>()
        trackingParams["from_origin"] = timeFromOrigin
        trackingParams["from_prev"] = timeFromPrev
        // Caller params are copied after the timings, so a caller key named from_origin or
        // from_prev replaces the computed value.
        params?.forEach {
            trackingParams[it.key] = it.value
        }
        ServiceManager.mdataService.submitEvent(
            trackingKit.createMdataEvent(eventName, trackingParams).apply {
                // Start-up events are keyed by the deviceId in packageSetting, not by a role or
                // player id.
                uuid = Globals.packageSetting["deviceId"]
            }
        )

        trackingKit.logEvent(eventName, trackingParams, TrackingConsumer.FIREBASE)
        // Only SDK_INIT_DONE also goes to Adjust, with udid added.
        if (eventName == SDK_INIT_DONE) {
            trackingParams["udid"] = Globals.clientInfo.deviceId
            trackingKit.logEvent(eventName, trackingParams, TrackingConsumer.ADJUST)
        }
    }
}
