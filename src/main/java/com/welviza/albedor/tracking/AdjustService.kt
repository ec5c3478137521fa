/*
 * Queues Adjust tracking events in the game engine's event log storage and later sends them
 * through the engine. saveEvent and saveRevenueEvent build an AdjustEvent and serialize it with
 * toString. It is stored under a key made from a timestamp and a counter. startEventLogConsumer
 * takes a list of those keys and rebuilds each event with AdjustEvent.computeTimeShift. It maps
 * the event name to a token from Globals.thirdPartyTokens, calls adjustLogRevenue or
 * adjustLogEvent, and deletes the stored entry. Both the counter and the busy flag live on the
 * instance.
 */
package com.welviza.albedor.tracking

import com.welviza.albedor.entities.emptyJsonElement
import com.welviza.albedor.entities.toJsonElement
import com.welviza.albedor.globals.Globals
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.logging.merror
import com.welviza.albedor.mp.timestamp

class AdjustService {

    /**
     * Blocks a second pass while one is running. It is set only once tokens exist and is cleared
     * after the loop.
     */
    private var inConsumerProcessing = false
    /**
     * Gives events saved within the same timestamp distinct storage keys.
     */
    private var eventLogCurrentIndex = 0


    /**
     * Sends the stored events for the given keys to Adjust and removes them from storage.
     */
    fun startEventLogConsumer(keyList: List<String>) {

        if (inConsumerProcessing) {
            mdebug("[adjust-log-consumer] event post loop not finished")
            return
        }

        val thirdPartyTokens = Globals.thirdPartyTokens
        // Without tokens nothing is read or removed, so stored events wait for a later call.
        if (thirdPartyTokens != null) {

            inConsumerProcessing = true

            val engine = Globals.gameEngine
            if (engine != null) {
                for (key in keyList) {
                    val adjustEvent = try {
                        AdjustEvent.computeTimeShift(engine.eventLogStorage.get(key))
                    } catch (e: Exception) {
                        merror("[AlbeDor][AdjustService] log event consumer=adjust key=$key , event data cannot be parsed")
                        engine.eventLogStorage.remove(key)
                        continue
                    }
                    mdebug("[AlbeDor][AdjustService] log event consumer=adjust event info=${adjustEvent}")

                    // Events with no configured token are not sent, but their key is still removed
                    // below.
                    if (thirdPartyTokens.adjust.containsKey(adjustEvent.event)) {
                        val eventToken = thirdPartyTokens.adjust[adjustEvent.event]

                        if (eventToken != null) {
                            if (adjustEvent.type === AdjustEventType.REVENUE) {
                                mdebug("[AlbeDor][AdjustService] log event consumer=adjust event=${adjustEvent.event} token=${eventToken} item.type=${adjustEvent.type} -> ${AdjustEventType.REVENUE}")

                                try {
                                    engine.adjustLogRevenue(eventToken, adjustEvent.price.toDouble(), adjustEvent.currency, adjustEvent.orderId)
                                } catch (e: NumberFormatException) {
                                    merror("[AlbeDor][AdjustService] log event consumer=adjust event=${adjustEvent.event} token=${eventToken} , price is not number format")
                                }
                            } else {
                                mdebug("[AlbeDor][AdjustService] log event consumer=adjust event=${adjustEvent.event} token=${eventToken} item.type=${adjustEvent.type} -> ${AdjustEventType.NORMAL}")
                                engine.adjustLogEvent(eventToken, AdjustEvent.parse(adjustEvent.params))
                            }
                        }
                    }
                    // Every key is removed whether it was sent, had no token or had a bad price (an
                    // unparsable entry is removed above), so each stored entry is consumed at most
                    // once.
                    engine.eventLogStorage.remove(key)
                }
            } else {
                merror("gameEngine is null")
            }

            mdebug("[AdjustService] log event consume finish")

            inConsumerProcessing = false

        } else {
            mdebug("[adjust-log-consumer] Historical data not found")
        }

    }

    fun saveEvent(eventName: String, params: Map<String, Any?>?) {
        // Null and empty maps both fall back to emptyJsonElement, so they are stored the same way.
        val paramJson = if (params != null && params.isNotEmpty()) params.toJsonElement() else emptyJsonElement

        val event = AdjustEvent(eventName, element = paramJson)
        save(event)
    }

    fun saveRevenueEvent(eventName: String, price: String, currency: String, orderId: String) {
        val revenueEvent = AdjustEvent(eventName, AdjustEventType.REVENUE).apply {
            this.price = price
            this.currency = currency
            this.orderId = orderId
        }

        save(revenueEvent)
    }

    /**
     * Builds a unique storage key from the current timestamp and a wrapping counter.
     */
    private fun getEventLogPersistentKey(): String {
        // Incrementing before the check means the first key ends in _1. On reaching Int.MAX_VALUE
        // the counter resets to 0, so the suffixes run 1 to Int.MAX_VALUE-1 and then 0.
        eventLogCurrentIndex++
        if (eventLogCurrentIndex == Int.MAX_VALUE) {
            eventLogCurrentIndex = 0
        }
        val currentTime = timestamp
        return "adjust_event_log_" + currentTime + "_" + eventLogCurrentIndex
    }

    private fun save(event: AdjustEvent) {
        val key = getEventLogPersistentKey()
        val data = event.toString()
        // With no game engine the event is not stored, yet the println below still reports it.
        Globals.gameEngine?.eventLogStorage?.set(key, data)
        println("[AlbeDor][AdjustService-save] event=${event.event}, key=$key, data=$data")
    }
}
