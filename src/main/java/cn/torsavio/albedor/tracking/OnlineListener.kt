/*
 * Tracks play sessions by comparing the current role, taken from Globals, with the session stored
 * under "online_data" in persistent storage, and reports start_play and end_play events through
 * TrackingKit. doRecording is the entry point: OnlineData.compare picks the case, and the matching
 * branch calls recording, refresh or clear on OnlineData instances. Invalid data is ignored, and
 * an end is reported only for a positive online duration.
 */
package cn.torsavio.albedor.tracking

import cn.torsavio.albedor.entities.OnlineData
import cn.torsavio.albedor.entities.OnlineData.ComparisonResult
import cn.torsavio.albedor.entities.SdkChannelInfo
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.logging.mdebug

import kotlinx.serialization.json.Json

/**
 * 1. 判断登录/退出游戏
 * 2. 判断换区、换大区等操作
 */
class OnlineListener(private val trackingKit: TrackingKit) {

    /**
     * With no current role, an empty OnlineData is returned.
     */
    private fun getCurrent(): OnlineData {
        val currentRole = Globals.currentGameRole
        return if (currentRole != null) {
            OnlineData(Globals.currentPlayerId, currentRole)
        } else OnlineData()
    }

    /**
     * An empty stored string yields a default OnlineData.
     */
    private fun getLast(): OnlineData {
        val raw = Globals.persistent["online_data"]
        return if (raw.isNotEmpty()) {
            OnlineData(Json.parseToJsonElement(raw))
        } else OnlineData()
    }

    fun doRecording() {
        // Skipped only when the engine reports isEnterBack; a null engine does not skip.
        if (Globals.gameEngine?.isEnterBack == true) {
            return
        }
        // 对比最新缓存的数据，判断游戏状态
        when(getCurrent().compare(getLast())) {
            // getCurrent and getLast are rebuilt on every call, so each branch rereads Globals and
            // storage instead of reusing the compared instances.
            ComparisonResult.START -> startPlay(getCurrent())
            ComparisonResult.CONTINUE -> getLast().refresh()
            // The old session ends before the new one starts, so end_play is logged before
            // start_play.
            ComparisonResult.RESTART -> {
                endPlay(getLast())
                startPlay(getCurrent())
            }
            ComparisonResult.END -> endPlay(getLast())
            else -> {}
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
        // With no positive duration, nothing is logged and the stored data is not cleared.
        if (data.onlineDuration <= 0) {
            return
        }
        logOnline("end_play", data)
        // clear local data
        data.clear()
    }

    private fun logOnline(eventName: String, data: OnlineData) {
        mdebug("[OnlineListener]: event = $eventName data = $data")
        // Any other event name sends an empty event map.
        val event = when(eventName) {
            "start_play" -> mapOf(
                "level" to data.level,
                "vip_level" to data.vipLevel,
            )
            "end_play" -> {
                mapOf(
                    "level" to data.level,
                    "vip_level" to data.vipLevel,
                    "online_time" to data.onlineDuration,
                    "latest_time" to data.recordTime
                )
            }
            else -> emptyMap()
        }
        // role_region is always sent as an empty string.
        val roleInfo = mapOf(
            "server_id" to data.serverID,
            "server_type" to data.serverType.platform,
            "role_region" to "",
            "role_id" to data.roleID,
            // 注册渠道
            "reg_channel3" to SdkChannelInfo.channel3,
            "reg_channel4" to SdkChannelInfo.channel4
        )
        trackingKit.logOnline(
            eventName,
            data.playerId,
            data.serverID,
            event,
            roleInfo
        )
    }
}
