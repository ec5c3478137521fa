/*
 * Starts an HTTP request that reports through callbacks and returns a Waitable. The defaults are
 * GET, no headers or data, and a 10000 ms timeout.
 */
package cn.torsavio.albedor.http

import cn.torsavio.albedor.utils.Waitable

interface RestfulHttpEngine {
    fun requestAsync(
        uri: String,
        onSuccess: (RestfulHttpResponse) -> Unit,
        onError: (Throwable) -> Unit,
        method: HttpMethod = HttpMethod.GET,
        headers: Map<String, String> = mapOf(),
        data: Map<String, Any> = mapOf(),
        timeoutInMillisecond: Long = 10000
    ): Waitable
}
