/*
 * Holds ping and traceroute scheduling settings, filled from a JSON element by the secondary
 * constructor. Every field keeps its default unless the JSON enables ping collection. The derived
 * pingAllowed and tracerouteAllowed flags are true only when their frequency is positive and their
 * target list is non-empty.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class NetworkDetectConfig() {

    /**
     * 执行次数(ping_count)
     */
    var pingCount: Int = 0

    /**
     * 间隔秒(ping_frequency)
     */
    var pingFrequency: Int = 0

    /**
     * 检测队列(ping_domain_list)
     */
    var pingTargetList: List<String> = emptyList()

    /**
     * 计算开关(frequency > 0 && targetList.isNotEmpty)
     */
    val pingAllowed: Boolean
        get() = pingFrequency > 0 && pingTargetList.isNotEmpty()

    /**
     * 执行次数
     */
    var tracerouteCount: Int = 1

    /**
     * 最大跳数
     */
    var maxHop: Int = 64

    /**
     * 间隔秒(trace_route_frequency)
     */
    var tracerouteFrequency: Int = 0

    /**
     * 检测队列(trace_route_domain_list)
     */
    var tracerouteTargetList: List<String> = emptyList()

    /**
     * 计算开关(frequency > 0 && targetList.isNotEmpty)
     */
    val tracerouteAllowed: Boolean
            get() = tracerouteFrequency > 0 && tracerouteTargetList.isNotEmpty()

    /**
     * Reads the settings from JSON; tracerouteCount and maxHop are not set here, so they stay at 1
     * and 64.
     */
    constructor(element: JsonElement) : this() {
        element.apply {
            // Returning early leaves every default in place, so both allowed flags stay false.
            if (!contains("ping_stats_collection_allowed")) {
                return
            }
            // Nothing else is read unless ping collection is explicitly enabled
            if (get<Boolean>("ping_stats_collection_allowed") != true) {
                return
            }
            if (contains("ping_count")) {
                // A null value falls back to 0, which keeps pingAllowed false whatever the target
                // list holds.
                pingCount = get<Int>("ping_count") ?: 0
            }
            if (contains("ping_frequency")) {
                pingFrequency = get<Int>("ping_frequency") ?: 0
            }
            if (contains("ping_domain_list")) {
                // Copies each array element's primitive content in order; jsonArray throws if the
                // value is not an array.
                pingTargetList = arrayListOf<String>().apply {
                    jsonObject["ping_domain_list"]?.jsonArray?.forEach {
                        add(it.jsonPrimitive.content)
                    }
                }
            }
            // For example, 30 with a non-empty trace_route_domain_list makes tracerouteAllowed
            // true, while 0 keeps it false.
            if (contains("trace_route_frequency")) {
                tracerouteFrequency = get<Int>("trace_route_frequency") ?: 0
            }
            if (contains("trace_route_domain_list")) {
                tracerouteTargetList = arrayListOf<String>().apply {
                    jsonObject["trace_route_domain_list"]?.jsonArray?.forEach {
                        add(it.jsonPrimitive.content)
                    }
                }
            }
        }
    }
}
