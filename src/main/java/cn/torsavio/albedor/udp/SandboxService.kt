/*
 * Sends log events to the sandbox endpoints through the inherited requestApi. One call posts
 * free-text content. The other posts a named event for a given platform, with its parameters
 * serialized into a single JSON string field and time_shift fixed at "0".
 */
package cn.torsavio.albedor.udp

import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.manager.SandboxBaseService
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.mapToJsonStringExtent

import kotlinx.serialization.json.JsonElement

class SandboxService(engine: AlbeDorEngineInterface) : SandboxBaseService(engine) {
    fun reportLog(content: String): PromiseInterface<JsonElement> {
        return requestApi(
            path = "/event/log",
            postData = mapOf("content" to content)
        )
    }

    fun reportThirdPartyPlatformLog(
        platform: String,
        name: String,
        params: Map<String, Any?>?
    ): PromiseInterface<JsonElement> {
        // Null and empty maps both give the literal "{}". For example, passing emptyMap() sends
        // body "{}" without calling mapToJsonStringExtent.
        val body = if (!params.isNullOrEmpty()) mapToJsonStringExtent(params) else "{}"
        return requestApi(
            path = "/event/platform-event-log",
            postData = mapOf(
                "platform" to platform,
                "event_name" to name,
                "time_shift" to "0",
                "body" to body
            )
        )
    }
}
