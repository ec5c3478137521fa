/*
 * Adds a JSON request helper on top of BaseService: requestApi sends through sendAsync, logs the
 * request, and returns a UdpResponsePromise. The success or failure callback of the HTTP promise
 * then settles that promise. Failures are also reported as a tracking event when the engine is not
 * in the background.
 */
package cn.torsavio.albedor.manager

import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.http.HttpMethod
import cn.torsavio.albedor.mp.urlEncode
import cn.torsavio.albedor.tracking.TrackingKit.TrackingConsumer
import cn.torsavio.albedor.utils.PromiseInterface
import kotlinx.serialization.json.JsonElement

open class UdpBaseService(engine: AlbeDorEngineInterface) : BaseService(engine) {

    /**
     * A null postData is sent as an empty map; when the argument is omitted, the default is a
     * single empty key with an empty value.
     */
    fun requestApi(
        path: String,
        postData: Map<String, String>? = mapOf("" to ""),
        method: HttpMethod = HttpMethod.POST,
        timeoutMillis: Long = 10000,
        host: String = Globals.environmentVariables.udpHost,
        rootPath: String = Globals.environmentVariables.udpApiRootPath,
    ): PromiseInterface<JsonElement> {
        val promise = sendAsync(path, postData ?: mapOf(), reqMethod = method, timeoutMillis = timeoutMillis, host = host, rootPath = rootPath)

        val emitter = UdpResponsePromise()
        // The callbacks log the request captured here, right after it was sent.
        val httpRequest = this.httpRequest
        printRequestInfo(
            httpRequest.uri,
            httpRequest.method,
            httpRequest.headers,
            httpRequest.data,
            true,
        )
        promise.then { _, response ->
            printResponseInfo(httpRequest.uri, response)
            emitter.handleResponse(response)
        }.otherwise { _, error ->
            if (!engine.isEnterBack) {  // Exclude requests in the background
                Globals.trackingKit.logEvent("sdk_http_response_error", mapOf(
                    "error_reason" to urlEncode((error.message ?: "User equipment network exception")),
                    "path" to path,
                    "host" to host,
                ), TrackingConsumer.MDATA)
            }
            printResponseInfo(httpRequest.uri, null, error)
            emitter.handleError(error)
        }

        // Returned at once, before the request completes; callers learn the outcome only through
        // this promise.
        return emitter
    }
}
