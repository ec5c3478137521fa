/*
 * Bridges engine callbacks into a Promise. The request starts during construction, and success
 * resolves the promise while failure rejects it.
 */
package cn.torsavio.albedor.http

import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Waitable

class RestfulHttpPromise(
    engine: RestfulHttpEngine,
    uri: String,
    method: HttpMethod = HttpMethod.GET,
    headers: Map<String, String> = mapOf(),
    data: Map<String, Any> = mapOf(),
    timeoutInMillisecond: Long = 10000
) : Promise<RestfulHttpResponse>() {
    private var asyncReq: Waitable = engine.requestAsync(
        uri,
        { resolve(it) },
        { reject(it) },
        method, headers, data, timeoutInMillisecond
    )

    /**
     * Calls the parent await first, then blocks on the engine's Waitable for this request.
     */
    override fun await() {
        super.await()
        asyncReq.await()
    }
}
