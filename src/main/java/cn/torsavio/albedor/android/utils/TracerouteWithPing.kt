package cn.torsavio.albedor.android.utils

import cn.torsavio.albedor.logging.mdebug
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * A traceroute made of pings with a growing time-to-live: each hop answers "Time to live exceeded"
 * from its address until the target itself replies. The callback gets one line per hop, then the
 * target's address; nothing when ping could not run or resolve the target.
 */
class TracerouteWithPing {
    private val fromPattern = Regex("""[Ff]rom ([^\s:]+)""")
    private val headerPattern = Regex("""^PING \S+ \(([^)]+)\)""")

    fun executeTraceroute(target: String, maxHop: Int, callback: (List<String>) -> Unit) {
        val hops = mutableListOf<String>()
        var targetIp = ""
        try {
            for (ttl in 1..maxHop) {
                val process = Runtime.getRuntime().exec(arrayOf("ping", "-c", "1", "-W", "1", "-t", "$ttl", target))
                val output = BufferedReader(InputStreamReader(process.inputStream)).readLines()
                process.waitFor()
                // ping names the address it resolved first ("PING host (ip) ..."); without it there is no route to trace
                targetIp = output.firstNotNullOfOrNull { headerPattern.find(it)?.groupValues?.get(1) } ?: break
                val reply = output.firstOrNull { it.contains("bytes from") }
                val hop = reply ?: output.firstOrNull { fromPattern.containsMatchIn(it) }
                val address = hop?.let { fromPattern.find(it)?.groupValues?.get(1)?.trimEnd(':') } ?: "*"
                hops.add("$ttl $address")
                mdebug("[traceroute] $ttl $address")
                // The target answered itself, so there are no further hops.
                if (reply != null) break
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            callback(if (hops.isEmpty()) hops else hops + targetIp)
        }
    }
}
