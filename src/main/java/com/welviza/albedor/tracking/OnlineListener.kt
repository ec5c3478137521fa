/*
 * Tracks role play sessions by comparing the current role with the last one kept in persistent
 * storage, and emits start_play and end_play online events through TrackingKit. doRecording is the
 * entry point: it uses OnlineData.compare to choose start, continue, restart or end, then calls
 * startPlay or endPlay. Those two drop invalid data before logOnline builds the event attributes.
 */
package com.welviza.albedor.tracking

import com.welviza.albedor.entities.OnlineData
import com.welviza.albedor.entities.SdkChannelInfo
import com.welviza.albedor.globals.Globals
import com.welviza.albedor.logging.mdebug
import kotlinx.serialization.json.Json

class OnlineListener (private val trackingKit: TrackingKit){
    private fun getCurrent(): OnlineData {
        return Globals.currentGameRole?.let {
            OnlineData(
                Globals.currentPlayerId,
                it,
            )
        } ?: OnlineData()
    }

    private fun getLast(): OnlineData {
        val onlineData = Globals.persistent.get("online_data")
        if (onlineData.isNotEmpty()) {
            // Each call reads and parses the stored JSON again, so every getLast() returns a fresh
            // OnlineData, and an empty stored value gives a default one.
            return OnlineData(Json.parseToJsonElement(onlineData))
        }

        return OnlineData()
    }

    fun doRecording() {
        // Nothing is recorded while the engine is in the background; a null engine does not stop
        // recording.
        if (Globals.gameEngine?.isEnterBack == true) {
            return
        }
        val current = getCurrent()
        when (current.compare(getLast())) {
            // 启动之后的第一次记录
            OnlineData.ComparisonResult.START -> {
                startPlay(getCurrent())
            }
            // 角色的状态没有发生变化，更新内存中的值
            OnlineData.ComparisonResult.CONTINUE -> {
                getLast().refresh()
            }
            // 角色的状态发生变化，重新打印一次
            OnlineData.ComparisonResult.RESTART -> {
                // The old session is ended before the new one starts, so end_play for the previous
                // role is sent before start_play for the current one.
                endPlay(getLast())
                startPlay(getCurrent())
            }

            OnlineData.ComparisonResult.END -> {
                endPlay(getLast())
            }
        }
    }

    private fun startPlay(data: OnlineData) {
        if (data.isInvalid()) {
            return
        }
        data.recording()
        logOnline("start_play", data)
    }

    private fun endPlay(data: OnlineData) {
        if (data.isInvalid()) {
            return
        }
        // A session with no positive online duration sends no end_play event and is not cleared.
        if (data.onlineDuration <= 0) {
            return
        }
        // The event is logged before clear() is called, so it is built from the data as it stood.
        logOnline("end_play", data)
        data.clear()
    }

    private fun logOnline(
        eventName: String,
        data: OnlineData,
    ) {
        mdebug("[OnlineListener]: event = $eventName data = $data")

        val bodyAttrs: Map<String, Any> = if (eventName == "start_play") {
            mapOf(
                "level" to data.level,
                "vip_level" to data.vipLevel,
            )
        } else if (eventName == "end_play") {
            mapOf(
                "level" to data.level,
                "vip_level" to data.vipLevel,
                "online_time" to data.onlineDuration,
                "latest_time" to data.recordTime,
            )
        } else {
            mapOf()
        }

        // role_region is always sent as an empty string.
        val extraAttrs: Map<String, Any> = mapOf(
            "server_id" to data.serverID,
            "server_type" to data.serverType.platform,
            "role_region" to "",
            "role_id" to data.roleID,
            "reg_channel3" to SdkChannelInfo.channel3,
            "reg_channel4" to SdkChannelInfo.channel4,
        )

        trackingKit.logOnline(eventName, data.playerId, data.serverID, bodyAttrs, extraAttrs)
    }
}
