/*
 * Runs ping and traceroute checks against a target given as a URL or as host[:port], and turns the
 * raw output into flat string maps for reporting. doPingDetection and doTracerouteDetection strip
 * the scheme with checkDetectTarget and hand the host to a NetworkDetectPromise, whose callback
 * calls the engine's tool functions; the returned line list is then parsed, and any failure is
 * logged in otherwise. Ping output is parsed from command text lines on the JVM and from a
 * per-packet value list elsewhere, and both paths fill a PingResult that checkPingResult flattens.
 * Shared fields in both result maps come from Globals.packageSetting.
 */
package cn.torsavio.albedor.tracking

import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.entities.NetworkDetectConfig
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.logging.mwarning
import cn.torsavio.albedor.manager.UdpBaseService
import cn.torsavio.albedor.mp.RunningPlatform
import cn.torsavio.albedor.mp.platform
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 读取后台推送的配置文件,对指定域名测试网络延迟
 *
 * 网络质量的测试指标分为以下几点：
 * 1. 访问某一域名是否可达
 * 2. 访问时长
 * 3. 平均响应时间
 * 4. 丢包率
 */
class NetworkDetectService(engine: AlbeDorEngineInterface) : UdpBaseService(engine) {

    /**
     * Read again on every access, so it follows the current remote config; when none is loaded, a
     * default NetworkDetectConfig is used.
     */
    val networkDetectConfig: NetworkDetectConfig
        get() = Globals.remoteGameConfig?.networkDetectConfig?: NetworkDetectConfig()
    /**
     * check and fetch detectTarget Domain and Port
     */
    private fun checkDetectTarget(detectTarget: String): Pair<String, String> {
        var domain = if (detectTarget.startsWith("https://")) {
            detectTarget.removePrefix("https://")
        } else detectTarget
        if (detectTarget.startsWith("http://")) {
            domain = detectTarget.removePrefix("http://")
        }
        // The split only locates the text after the last colon; with no colon the list has one
        // element and the port is empty.
        val portList = domain.split(":").toMutableList()
        return when(portList.size) {
            0, 1 -> Pair(domain, "")
            else -> {
                val port = portList.last()
                // Cuts the port and its colon off the end: "host:443" gives ("host", "443"), while
                // "a:b:c" gives ("a:b", "c").
                val targetDomain = domain.substring(0, domain.length - port.length - 1)
                Pair(targetDomain, port)
            }
        }
    }

    /**
     * 检测域名是否可达、延迟、丢包率
     */
    fun doPingDetection(detectTarget: String): PromiseInterface<Map<String, String>> {
        // An empty target resolves at once with an empty map, so callers still get a result
        // without a ping being run.
        if (detectTarget.isEmpty()) {
            mwarning("Game network test target is not set")
            return Promise.resolvedPromise(emptyMap())
        }
        // 去掉协议前缀和端口号，只保留域名
        val detectDomain = checkDetectTarget(detectTarget).first

        // The ping runs on the stripped host, but the parsed map reports the original detectTarget
        // as target_address; pingCount is read from the config at call time.
        return NetworkDetectPromise(detectDomain) { target, callback ->
            engine.toolFunctions.netPing(networkDetectConfig.pingCount, target, callback)
        }.then { result -> parsePingResult(result, detectTarget) }
            .otherwise { e ->
                merror("[PingDetection] target = $detectTarget " +
                        "error = ${e.message}")
            }
    }

    /**
     * 检测域名路由转发状态
     */
    fun doTracerouteDetection(detectTarget: String, maxHop: Int): PromiseInterface<Map<String, String>> {
        if (detectTarget.isEmpty()) {
            mwarning("Game network test target is not set")
            return Promise.resolvedPromise(emptyMap())
        }
        // Unlike ping, traceroute also receives the port, which is an empty string when the target
        // has none.
        val (detectDomain, port) = checkDetectTarget(detectTarget)
        mwarning("NetworkDetectService.doTracerouteDetection -> traceroute $detectDomain -> port=$port")
        return NetworkDetectPromise(detectDomain) { target, callback ->
            engine.toolFunctions.netTraceroute(target, port, maxHop, callback)
        }.then { result -> parseTracerouteResult(result, detectTarget) }
            .otherwise { e ->
                merror("NetworkDetectService.doTracerouteDetection -> traceroute $detectTarget " +
                        "error = ${e.message}") }
    }

    /**
     * 解析ping的结果
     */
    private fun parsePingResult(origin: List<String>, target: String): Map<String, String> {
        // The two parsers expect different shapes of origin: command text lines on the JVM, and
        // per-packet values with the IP last on other platforms.
        return if (platform == RunningPlatform.JVM) {
            parsePingResultJvm(origin, target)
        } else {
            parsePingResultNative(origin, target)
        }
    }

    private fun checkPingResult(pingResult: PingResult): Map<String, String> {
        val resultMap = mutableMapOf<String, String>()
        resultMap["network_type"] = Globals.packageSetting["network_environment"]
        resultMap["carrier"] = Globals.packageSetting["network_operator"]
        resultMap["packet_loss_rate"] = pingResult.loss
        resultMap["times"] = pingResult.packetCount.toString()
        resultMap["target_address"] = pingResult.targetAddress
        resultMap["target_ip"] = pingResult.targetIp
        // "1" marks ping results; traceroute maps use "2".
        resultMap["diag_type"] = "1"
        resultMap["client_ip"] = Globals.packageSetting["client_ip"]
        // ttlList holds per-reply times (on the JVM, the rtt group), so min/max/avg are time
        // statistics; avg is a Double string such as "12.5", and with no replies all three are
        // "0".
        if (pingResult.ttlList.isNotEmpty()) {
            resultMap["min"] = pingResult.ttlList.min().toString()
            resultMap["max"] = pingResult.ttlList.max().toString()
            resultMap["avg"] = pingResult.ttlList.average().toString()
        } else {
            resultMap["min"] = "0"
            resultMap["max"] = "0"
            resultMap["avg"] = "0"
        }
        if (pingResult.roundTrip.isNotEmpty()) {
            // A roundTrip of "1.1/2.2/3.3/0.4" yields "0.4", the last (mdev) figure.
            resultMap["mdev"] = pingResult.roundTrip.split("/").last().toString()
        } else {
            resultMap["mdev"] = "0"
        }
        return resultMap
    }

    /**
     * 原生系统的解析方式
     */
    private fun parsePingResultNative(origin: List<String>, target: String): Map<String, String> {
        val pingResult = PingResult().apply {
            targetAddress = target
            // origin must be non-empty, because its last element is taken as the target IP and the
            // rest as one entry per packet.
            targetIp = origin.last()
            val list = origin.toMutableList()
            list.removeLastOrNull()
            packetCount = list.size
            var lostNum = 0
            for (item in list) {
                mdebug("[parse ping] $item")
                // A "0" entry counts as a lost packet. For example, ["12.3","0","15.0",ip] gives
                // packetCount 3, one loss and ttlList [12.3, 15.0].
                if (item == "0") {
                    lostNum++
                } else {
                    ttlList.add(item.toDouble())
                }
            }
            // Must run after packetCount is set, because the loss rate divides by it.
            setLossCount(lostNum)
        }
        return checkPingResult(pingResult)
    }

     /**
     * Ping Regexp
     */
    private fun matchPingRegex(s: String) =
        Regex("(?:\\[(?<ts>[0-9.]+)] )?(?<size>[0-9]+) bytes from (.*?): icmp_seq=(?<seq>[0-9]+) ttl=(?<ttl>[0-9.]+)(?: time=(?<rtt>[0-9.]+) (?<rttmetric>\\w+))?").find(s)

    /**
     * Groups: 1 is the domain, 2 is the IP and 3 is the trailing text.
     */
    private fun matchDomainRegex(s: String) =
        Regex("PING (?<domain>[0-9a-zA-Z.-]+) \\((?<ip>[0-9.]+)\\)(.*?)").find(s)

    /**
     * For "4 packets transmitted, 4 received, 0% packet loss", group 1 is "4", group 2 is "4" and
     * group 3 is "0%".
     */
    private fun matchStatisticsRegex(s: String) =
        Regex("(?<count>[0-9]+) packets[a-z\\s]*, (?<rec>[0-9]+) [a-z\\s]*received, (?<lost>[0-9.%]+) [a-z\\s]*loss").find(s)

    /**
     * For "rtt min/avg/max/mdev = 1.1/2.2/3.3/0.4 ms", group 3 is "1.1/2.2/3.3/0.4".
     */
    private fun matchRoundTripRegex(s: String) =
        Regex("(?<type>.*?) min/avg/max/(?<name>.*?) = (?<roundTrip>[0-9./]+) ms").find(s)

     /**
     * 兼容在JVM环境下的解析方式
     */
    private fun parsePingResultJvm(origin: List<String>, target: String): Map<String, String> {
        val pingResult = PingResult()
        // Each line is tried against all four patterns, and an exception only skips the rest of
        // that line, so one bad line does not stop the parse.
        for (item in origin) {
            mdebug("[parse ping] -> origin -> $item")
            try {
                // match domain, ip address
                val domainData = matchDomainRegex(item)
                domainData?.groupValues?.let { fields ->
                    fields.forEachIndexed { index, s ->
                        when(index) {
                            2 -> {
                                pingResult.targetIp = s
                            }
                        }
                    }
                }

                // match icmp reply line, keep the reply time
                val data = matchPingRegex(item)
                data?.groupValues?.let { fields ->
                    fields.forEachIndexed { index, s ->
                        when(index) {
                            6 -> {
                                pingResult.ttlList.add(s.toDouble())
                            }
                        }
                    }
                }

                // match packet count, received count, loss
                val statisticsData = matchStatisticsRegex(item)
                statisticsData?.let { data ->
                    data.groupValues.forEachIndexed { index, s ->
                        when(index) {
                            1 -> {
                                // On this path packetCount comes from the transmitted count, and
                                // loss keeps the text as printed (e.g. "0%"), so setLossCount is
                                // not used.
                                pingResult.packetCount = s.toInt()
                            }
                            3 -> {
                                pingResult.loss = s
                            }
                        }
                    }
                }

                // match min/avg/max/mdev roundtrip
                val roundTripMatch = matchRoundTripRegex(item)
                roundTripMatch?.let { data ->
                    data.groupValues.forEachIndexed { index, s ->
                        println("[parse round_trip] [index-$index] $s ")
                        when(index) {
                            3 -> {
                                pingResult.roundTrip = s
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                merror("[parse ping error] ${e.message}")
            }
        }
        // Set after the loop, so the caller's target overrides any domain seen in the output.
        pingResult.targetAddress = target
        return checkPingResult(pingResult)
    }

    /**
     * 解析Traceroute的结果
     */
    private fun parseTracerouteResult(origin: List<String>, target: String = ""): Map<String, String> {
        // origin must be non-empty; its last element is the target IP and the earlier ones are
        // hops, e.g. ["h1","h2",ip] gives trace_hops "h1;h2".
        val map = mutableMapOf<String, String>()

        map["network_type"] = Globals.packageSetting["network_environment"]
        map["carrier"] = Globals.packageSetting["network_operator"]
        map["target_address"] = target
        map["target_ip"] = origin.last()
        map["diag_type"] = "2"
        map["client_ip"] = Globals.packageSetting["client_ip"]

        val list = origin.toMutableList()
        list.removeLastOrNull()
        map["trace_hops"] = list.joinToString(";")
        return map
    }

    /**
     * A mutable accumulator that both ping parsers fill before checkPingResult flattens it.
     */
    class PingResult {
        var packetCount: Int = 0
        val ttlList: MutableList<Double> = mutableListOf()
        var targetIp: String = ""
        var targetAddress: String = ""
        var loss: String = ""
        var roundTrip: String = ""

        fun setLossCount(cnt: Int) {
            // For packetCount 4 and cnt 1 this gives "25.0%"; with packetCount 0 it gives "100%".
            loss = if (packetCount > 0) "${(cnt.toDouble() / packetCount.toDouble()) * 100}%" else "100%"
        }
    }
}
