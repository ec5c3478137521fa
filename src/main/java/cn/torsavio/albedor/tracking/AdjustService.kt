/*
 * Queues Adjust events in the game engine's event log storage and later replays them to the
 * engine. saveEvent and saveRevenueEvent build an AdjustEvent and store it under a fresh key.
 * startEventLogConsumer reads and parses each given key, looks up the event name in
 * Globals.thirdPartyTokens.adjust, and calls adjustLogRevenue or adjustLogEvent with the token.
 * The key index and the processing flag are instance state shared by these calls.
 */
package cn.torsavio.albedor.tracking

import cn.torsavio.albedor.entities.emptyJsonElement
import cn.torsavio.albedor.entities.toJsonElement
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.mp.timestamp

/**
 * Stores Adjust events in the event log storage and later sends them through the game engine.
 */
class AdjustService {
    /**
     * currentIndex of event log
     */
    private var eventLogCurrentIndex = 0

    /**
     * Whether the event log consumer loop is running
     */
    private var inConsumerProcessing = false

    /**
     * Every listed key that is reached is removed from storage, whether it was sent, had no token
     * or could not be parsed; keys stay in place only when the call returns early.
     */
    fun startEventLogConsumer(keyList: List<String>) {
        // 補充日誌消費者執行中
        if (inConsumerProcessing) {
            mdebug("[adjust-log-consumer] event post loop not finished")
            return
        }

        // Returning here, before the flag is set, leaves all keys stored so a later call can
        // consume them.
        val thirdPartyTokens = Globals.thirdPartyTokens ?: run {
            mdebug("[adjust-log-consumer] Historical data not found")
            return
        }

        // 標記為執行中
        inConsumerProcessing = true

        Globals.gameEngine?.let {
            for (key in keyList) {
                val eventString = it.eventLogStorage.get(key) ?: ""
                // An entry that fails to parse is dropped at once and never retried; a missing key
                // is read as an empty string and goes through the same parse.
                val event = try {
                    AdjustEvent.computeTimeShift(eventString)
                } catch (e: Exception) {
                    merror("[AlbeDor][AdjustService] log event consumer=adjust key=$key , event data cannot be parsed")
                    it.eventLogStorage.remove(key)
                    continue
                }
                mdebug("[AlbeDor][AdjustService] log event consumer=adjust event info=$event")

                // Events with no configured token are not sent but are still removed below.
                if (thirdPartyTokens.adjust.containsKey(event.event)) {
                    thirdPartyTokens.adjust[event.event]?.let {token ->
                        // 根據不同類型的事件發送
                        if (event.type == AdjustEventType.REVENUE) {
                            mdebug("[AlbeDor][AdjustService] log event consumer=adjust event=${event.event} token=$token item.type=${event.type} -> ${AdjustEventType.REVENUE}")
                            try {
                                // A price that is not a number, such as "abc", is logged as an
                                // error and not sent, yet the event is still removed.
                                it.adjustLogRevenue(token, event.price.toDouble(), event.currency, event.orderId)
                            } catch (e: NumberFormatException) {
                                merror("[AlbeDor][AdjustService] log event consumer=adjust event=${event.event} token=$token , price is not number format")
                            }
                        } else {
                            mdebug("[AlbeDor][AdjustService] log event consumer=adjust event=${event.event} token=$token item.type=${event.type} -> ${AdjustEventType.NORMAL}")
                            it.adjustLogEvent(token, AdjustEvent.parse(event.params))
                        }
                    }
                }

                // 發送後移除
                it.eventLogStorage.remove(key)
            }
        } ?: merror("gameEngine is null")

        mdebug("[AdjustService] log event consume finish")

        // 標記為結束
        inConsumerProcessing = false
    }

    fun saveEvent(eventName: String, params: Map<String, Any?>?) {
        val event = AdjustEvent(
            event = eventName,
            params = if (params.isNullOrEmpty()) emptyJsonElement else params.toJsonElement()
        )

        save(event)
    }

    fun saveRevenueEvent(eventName: String, price: String, currency: String, orderId: String) {
        val event = AdjustEvent(eventName, AdjustEventType.REVENUE)
        event.price = price
        event.currency = currency
        event.orderId = orderId

        save(event)
    }

    /**
     * The index is incremented before use, so the first key ends in _1; on reaching Int.MAX_VALUE
     * it is reset and that key ends in _0.
     */
    private fun getEventLogPersistentKey(): String {
        // 一個事件有唯一 key 就可以，避免記錄太大
        if (++eventLogCurrentIndex == Int.MAX_VALUE) {
            // 不太可能發生過多
            eventLogCurrentIndex = 0
        }

        return "adjust_event_log_$timestamp" + "_" + eventLogCurrentIndex
    }

    private fun save(event: AdjustEvent) {
        val key = getEventLogPersistentKey()
        val v = event.toString()

        // With no game engine the event is not stored at all, though the line below still prints
        // it.
        Globals.gameEngine?.eventLogStorage?.set(key, v)
        println("[AlbeDor][AdjustService-save] event=${event.event}, key=$key, data=$v")
    }
}
