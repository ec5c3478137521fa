package com.welviza.albedor.tracking

import com.welviza.albedor.AlbeDorEngineInterface
import com.welviza.albedor.entities.NetworkDetectConfig
import com.welviza.albedor.globals.Globals
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.logging.merror
import com.welviza.albedor.logging.mwarning
import com.welviza.albedor.manager.UdpBaseService
import com.welviza.albedor.mp.RunningPlatform
import com.welviza.albedor.mp.platform
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface

class NetworkDetectService(engine: AlbeDorEngineInterface) : UdpBaseService(engine) {
    /**
     * 获取游戏网络检测配置
     */
    fun getNetworkDetectConfig(): NetworkDetectConfig {
        // Falls back to a default-built config when there is no remote game config or it has no
        // network detect section, so callers always get a value such as pingCount.
        return Globals.remoteGameConfig?.networkDetectConfig ?: NetworkDetectConfig()
    }

    private fun checkDetectTarget(detectTarget: String): Pair<String, String> {
        // 00. 检测是不是http://，如果是则截取域名
        // 01. 检测域名是否带有端口号，如果有，则进行切割
        // 02. 返回域名和端口号，端口号空则返回空字符串""

        /// 去除网络类型
        var targetIp =
            if (detectTarget.startsWith("https://")) detectTarget.removePrefix("https://") else detectTarget
        targetIp = if (detectTarget.startsWith("http://")) detectTarget.removePrefix("http://") else targetIp
        var port = ""

        // 检测端口号
        val parts = targetIp.split(":").toMutableList()
        // 如果有端口号，则进行切割
        if (parts.size != 0 && parts.size != 1) {
            // When split gives more than one part, the last part becomes the port and the host is
            // cut to everything before that colon, so "a:b:9000" keeps "a:b" as the host.
            port = parts.last()
            targetIp = targetIp.substring(0, targetIp.length - port.length - 1)
        }

        return Pair(targetIp, port)
    }

    fun doPingDetection(detectTarget: String): PromiseInterface<Map<String, String>> {
        // An empty target short-circuits with an already resolved empty map, and the platform ping
        // is never started.
        if (detectTarget.isEmpty()) {
            mwarning("Game network test target is not set")
            return Promise.resolvedPromise(emptyMap())
        }

        // 去除网络类型
        val targetIp = checkDetectTarget(detectTarget).first

        // The promise passes targetIp to the lambda as target, along with a callback that receives
        // the platform's raw lines; the ping count is read from the current config on each call.
        // Only the stripped host is pinged, but the parsed map records the caller's original
        // detectTarget, scheme and port included, as target_address.
        return NetworkDetectPromise(targetIp) { target, callback ->
            engine.getToolFunctions().netPing(
                getNetworkDetectConfig().pingCount,
                target,
                callback
            )
        }.then { _, result ->
            parsePingResult(result, detectTarget)
        }.otherwise { _, throwable ->
            merror("[PingDetection] target = $detectTarget error = ${throwable.message}")
        }
    }

    /**
     * Same flow as doPingDetection, except that the port split off the target and maxHop are also
     * passed to the platform traceroute; an empty port is passed through as an empty string.
     */
    fun doTracerouteDetection(detectTarget: String, maxHop: Int): PromiseInterface<Map<String, String>> {
        if (detectTarget.isEmpty()) {
            mwarning("Game network test target is not set")
            return Promise.resolvedPromise(emptyMap())
        }

        val checkResult = checkDetectTarget(detectTarget)
        val targetIp = checkResult.first
        val port = checkResult.second

        mwarning("NetworkDetectService.doTracerouteDetection -> traceroute $targetIp -> port=$port")

        return NetworkDetectPromise(targetIp) { target, callback ->
            engine.getToolFunctions().netTraceroute(
                target,
                port,
                maxHop,
                callback
            )
        }.then { _, result ->
            parseTracerouteResult(result, detectTarget)
        }.otherwise { _, throwable ->
            merror("NetworkDetectService.doTracerouteDetection -> traceroute $detectTarget error = ${throwable.message}")
        }
    }

    private fun parsePingResult(
        origin: List<String>,
        target: String,
    ): Map<String, String> {
        // JVM runs return raw ping command lines and other platforms return a list of per-packet
        // values, so the parser is chosen by the running platform.
        return if (platform == RunningPlatform.JVM) parsePingResultJvm(origin, target)
        else parsePingResultNative(origin, target)
    }

    /**
     * Builds the report map from a filled PingResult, plus network type, carrier and client IP
     * taken from package settings. min, max and avg are computed over ttlList, which holds the
     * per-packet time values: for [12.5, 13.1] they are "12.5", "13.1" and "12.8", and an empty
     * list reports "0" for all three.
     */
    private fun checkPingResult(pingResult: PingResult): MutableMap<String, String> {
        val result: MutableMap<String, String> = mutableMapOf(
            "network_type" to Globals.packageSetting.get("network_environment"), // 网络环境
            "carrier" to Globals.packageSetting.get("network_operator"), // 运营商
            "packet_loss_rate" to pingResult.loss, // 丢包率
            "times" to pingResult.packetCount.toString(), // 组包数量
            "target_address" to pingResult.targetAddress, // 检测目标地址
            "target_ip" to pingResult.targetIp, // 解析后的IP
            "diag_type" to "1", // 检测类型,1=ping
            "client_ip" to Globals.packageSetting.get("client_ip"), // 客户端IP
        )

        if (pingResult.ttlList.isNotEmpty()) {
            result["min"] = pingResult.ttlList.min().toString()
            result["max"] = pingResult.ttlList.max().toString()
            result["avg"] = pingResult.ttlList.average().toString()
        } else {
            result["min"] = "0"
            result["max"] = "0"
            result["avg"] = "0"
        }

        if (pingResult.roundTrip.isNotEmpty()) {
            // roundTrip holds the slash-separated summary, such as "10.1/12.3/15.0/1.2", so its
            // last piece, "1.2", is reported as mdev; the native parser never sets roundTrip, so
            // it always reports "0".
            result["mdev"] = pingResult.roundTrip.split("/").last() // 平均偏差
        } else {
            result["mdev"] = "0" // 平均偏差
        }

        return result
    }

    private fun parsePingResultNative(
        origin: List<String>,
        target: String,
    ): Map<String, String> {
        val pingResult = PingResult()
        pingResult.targetAddress = target
        pingResult.targetIp = origin.last()
        // 最后一个元素为目标IP，不参与统计
        val data = origin.toMutableList()
        data.removeLastOrNull()

        // packetCount must be set before setLossCount is called, because setLossCount divides by
        // it.
        pingResult.packetCount = data.size
        var packetLossCount = 0
        data.forEach {
            mdebug("[parse ping] $it")
            if (it != "0") {
                // Any value other than "0" must parse as a Double.
                pingResult.ttlList.add(it.toDouble())
            } else {
                packetLossCount++
            }
        }

        pingResult.setLossCount(packetLossCount)

        return checkPingResult(pingResult)
    }

    /**
     * Matches a single reply line such as "64 bytes from host: icmp_seq=1 ttl=55 time=12.5 ms",
     * with an optional bracketed timestamp in front; group 6 is the time value, and it is empty
     * when the line has no time part.
     */
    private fun matchPingRegex(origin: String): MatchResult? {
        return "(?:\\[(?<ts>[0-9.]+)] )?(?<size>[0-9]+) bytes from (.*?): icmp_seq=(?<seq>[0-9]+) ttl=(?<ttl>[0-9.]+)(?: time=(?<rtt>[0-9.]+) (?<rttmetric>\\w+))?".toRegex()
            .find(origin)
    }

    private fun matchDomainRegex(origin: String): MatchResult? {
        return "PING (?<domain>[0-9a-zA-Z.-]+) \\((?<ip>[0-9.]+)\\)(.*?)".toRegex()
            .find(origin)
    }

    private fun matchStatisticsRegex(origin: String): MatchResult? {
        // Group 1 is the transmitted count and group 3 is the loss text with its percent sign, so
        // "4 packets transmitted, 3 received, 25% packet loss" yields 4 and "25%"; the letter runs
        // also let wordings such as "3 packets received" match.
        return "(?<count>[0-9]+) packets[a-z\\s]*, (?<rec>[0-9]+) [a-z\\s]*received, (?<lost>[0-9.%]+) [a-z\\s]*loss"
            .toRegex()
            .find(origin)
    }

    private fun matchRoundTripRegex(origin: String): MatchResult? {
        // Group 3 is the slash-separated figures after "=", for example "10.1/12.3/15.0/1.2" from
        // "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms".
        return "(?<type>.*?) min/avg/max/(?<name>.*?) = (?<roundTrip>[0-9./]+) ms"
            .toRegex()
            .find(origin)
    }

    private fun parsePingResultJvm(
        origin: List<String>,
        target: String,
    ): Map<String, String> {
        val pingResult = PingResult()

        // Every line is tried against all four patterns, and only the fields whose pattern matched
        // are updated, so a later matching line overwrites an earlier one. A failing conversion,
        // such as the empty time group of a reply without a time, throws inside the try; the rest
        // of that line's matching is then skipped and the next line is still parsed.
        origin.forEach {
            mdebug("[parse ping] -> origin -> $it")
            var groupValues: List<String> = emptyList()
            try {
                // 匹配域名和IP的基本信息, 获取IP
                var out = matchDomainRegex(it)
                out?.let {
                    groupValues = out.groupValues
                    groupValues.forEachIndexed { index, ss ->
                        when (index) {
                            2 -> {
                                pingResult.targetIp = ss
                            }
                        }
                    }
                }

                // 匹配ping的基本信息, 获取每个包的时延
                out = matchPingRegex(it)
                out?.let {
                    groupValues = out.groupValues
                    groupValues.forEachIndexed { index, ss ->
                        when (index) {
                            6 -> {
                                pingResult.ttlList.add(ss.toDouble())
                            }
                        }
                    }
                }

                // 匹配统计信息, 获取packetCount, 丢包率
                out = matchStatisticsRegex(it)
                out?.let {
                    groupValues = out.groupValues
                    groupValues.forEachIndexed { index, ss ->
                        when (index) {
                            1 -> {
                                pingResult.packetCount = ss.toInt()
                            }
                            3 -> {
                                pingResult.loss = ss
                            }
                        }
                    }
                }

                // 匹配往返时间
                out = matchRoundTripRegex(it)
                out?.let {
                    groupValues = out.groupValues
                    groupValues.forEachIndexed { index, ss ->
                        println("[parse round_trip] [index-$index] $ss ")
                        when (index) {
                            3 -> {
                                pingResult.roundTrip = ss
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                merror("[parse ping error] ${e.message}")
            }
        }

        pingResult.targetAddress = target

        // 如果没有解析到丢包率，记录一次异常结果
        if (pingResult.loss.isEmpty()) {
            // A missing loss means the statistics line never matched, so the raw lines are
            // reported through logNetworkPinIssue, and the returned map still carries an empty
            // packet_loss_rate.
            Globals.trackingKit.logNetworkPinIssue(
                mapOf(
                    "target" to target,
                    "result" to origin.toString(),
                )
            )
        }

        return checkPingResult(pingResult)
    }

    private fun parseTracerouteResult(
        origin: List<String>,
        target: String = "",
    ): Map<String, String> {
        val internationalTraceRoute = mutableMapOf(
            "network_type" to Globals.packageSetting.get("network_environment"), // 网络环境
            "carrier" to Globals.packageSetting.get("network_operator"), // 运营商
            "target_address" to target, // 检测目标地址
            "target_ip" to origin.last(), // 解析后的IP
            "diag_type" to "2", // 检测类型, 2=traceroute
            "client_ip" to Globals.packageSetting.get("client_ip"), // 客户端IP
        )
        val tracerouteResult = origin.toMutableList()
        tracerouteResult.removeLastOrNull()
        internationalTraceRoute["trace_hops"] = tracerouteResult.joinToString(";")

        return internationalTraceRoute
    }

    /**
     * Mutable accumulator shared by both ping parsers; loss and roundTrip stay empty until a
     * parser sets them.
     */
    class PingResult {
        var packetCount: Int = 0
        val ttlList: MutableList<Double> = ArrayList()
        var targetIp: String = ""
        var targetAddress: String = ""
        var loss: String = ""
        var roundTrip: String = ""

        fun setLossCount(cnt: Int) {
            // Formats the lost share of packetCount as a percentage string, so 1 lost out of 4
            // gives "25.0%"; when no packets were counted it reports "100%".
            loss = if (packetCount > 0) {
                "${(cnt.toDouble() / packetCount.toDouble()) * 100}%"
            } else {
                "100%"
            }
        }
    }
}
