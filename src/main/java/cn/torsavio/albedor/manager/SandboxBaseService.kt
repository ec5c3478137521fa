/*
 * Sends a sandbox API request and hands back a promise of the parsed JSON body. requestApi starts
 * the call through sendAsync and reads the request the base service just built. When the call
 * settles, it logs the request and the response, then passes the result to the returned promise's
 * handleResponse or handleError, which decide whether that promise resolves or rejects.
 */
package cn.torsavio.albedor.manager

import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.http.HttpMethod
import cn.torsavio.albedor.utils.PromiseInterface
import kotlinx.serialization.json.JsonElement

/**
 * Base service for sandbox API requests.
 */
open class SandboxBaseService(
    engine: AlbeDorEngineInterface,
) : BaseService(engine) {
    /**
     * Host and root path default to the environment's udp values, and the timeout defaults to
     * 10000 ms.
     */
    fun requestApi(
        path: String,
        postData: Map<String, String> = mapOf(
            "" to "",
        ),
        reqMethod: HttpMethod = HttpMethod.POST,
        timeoutMillis: Long = 10000,
        host: String = Globals.environmentVariables.udpHost,
        rootPath: String = Globals.environmentVariables.udpApiRootPath,
    ): PromiseInterface<JsonElement> {
        val internal = this.sendAsync(
            path = path,
            postData = postData,
            reqMethod = reqMethod,
            timeoutMillis = timeoutMillis,
            host = host,
            rootPath = rootPath,
        )
        val promise = UdpResponsePromise()
        // The callbacks log the request captured here, right after it was sent.
        val httpRequest = this.httpRequest
        // Request info is logged only after the call settles, and only the success path passes
        // isDirectPrint = true.
        internal.then { response ->
            printRequestInfo(
                httpRequest.uri,
                httpRequest.method,
                httpRequest.headers,
                httpRequest.data,
                isDirectPrint = true,
            )
            printResponseInfo(
                httpRequest.uri,
                response,
                isDirectPrint = true,
            )
            promise.handleResponse(response)
        }.otherwise { reason ->
            printRequestInfo(
                httpRequest.uri,
                httpRequest.method,
                httpRequest.headers,
                httpRequest.data,
            )
            // The failure branch logs the error in place of a response.
            printResponseInfo(
                httpRequest.uri,
                error = reason,
            )
            promise.handleError(reason)
        }
        // Callers attach their own callbacks here; this promise settles only through the handle
        // calls above.
        return promise
    }
}
