/*
 * Starts requests immediately. Constructing RestfulHttpPromise calls the engine, so sendAsync
 * returns a promise that is already running.
 */
package cn.torsavio.albedor.http

class HttpClient(
    private val engine: RestfulHttpEngine
) {
    fun sendAsync(request: RestfulHttpRequest): RestfulHttpPromise {
        return RestfulHttpPromise(
            engine,
            request.uri,
            request.method,
            request.headers,
            request.data,
            request.timeoutInMillisecond
        )
    }
}
