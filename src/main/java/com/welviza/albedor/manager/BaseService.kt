/*
 * Builds and sends HTTPS requests for service subclasses, and prints request and response details
 * for debugging. sendAsync merges the caller's path, data and headers with global state: client
 * info, the current player's token, an optional stored accept policy and a freshly randomized
 * session name. It then hands the request to the inherited httpClient and returns its promise. The
 * two print helpers format a message and either pass it to the debug logger or print it straight
 * to the console, but only when Globals.isDebug is set.
 */
package com.welviza.albedor.manager

import com.welviza.albedor.EngineService
import com.welviza.albedor.AlbeDorEngineInterface
import com.welviza.albedor.globals.Globals
import com.welviza.albedor.http.HttpMethod
import com.welviza.albedor.http.HttpScheme
import com.welviza.albedor.http.RestfulHttpPromise
import com.welviza.albedor.http.RestfulHttpRequest
import com.welviza.albedor.http.RestfulHttpResponse
import com.welviza.albedor.logging.LogLevel
import com.welviza.albedor.logging.mdebug
import kotlin.random.Random

open class BaseService(engine: AlbeDorEngineInterface) : EngineService(engine) {
    /**
     * Reassigned on every sendAsync call, so it only ever holds the most recently built request.
     */
    lateinit var httpRequest: RestfulHttpRequest

    /**
     * Asynchronous http network data transmission
     * @param path url request path, represents the file
     * @param postData url data
     * @param headers header
     * @param reqMethod The request method
     * @param timeoutMillis request timeout in milliseconds
     * @param host Server host
     * @param rootPath Root path
     * @return [RestfulHttpPromise] service layer responds to request results
     */
    fun sendAsync(path: String, postData: Map<String, Any>, headers: Map<String, String> = mapOf(), reqMethod: HttpMethod, timeoutMillis: Long,
                  host: String, rootPath: String): RestfulHttpPromise {
        val clientInfo = Globals.clientInfo.toString()
        // With no current player, the header is still sent, with an empty value.
        val playerToken = Globals.currentPlayer?.playerToken ?: ""
        // This stored value is read on every send, so a change takes effect on the next request.
        val policyValue = Globals.persistent.get("priority-accept-policy")
        httpRequest = RestfulHttpRequest {
            scheme = HttpScheme.HTTPS
            this.host = host
            // No separator is inserted between the two parts: rootPath "/api" plus path "/login"
            // gives "/api/login".
            this.path = rootPath + path
            this.method = reqMethod
            this.data = postData
            this.timeoutInMillisecond = timeoutMillis

            headerBuilder {
                // Caller headers are added first, and the fixed session, client and token headers
                // follow.
                headers.forEach {
                    add(it.key, it.value)
                }
                add("session-name", randomSessionName())
                add("client-info", clientInfo)
                add("player-token", playerToken)
                // The policy header is left out entirely when nothing is stored.
                if (policyValue.isNotEmpty()) {
                    add("priority-accept-policy", policyValue)
                }
            }
        }
        return httpClient.sendAsync(httpRequest)
    }

    // Builds a session name from one random character of each entry in the session name list
    private fun randomSessionName(): String {
        val nameBuilder = StringBuilder()
        for (session in Globals.sessionNameList) {
            // Takes one random character from each entry, in list order. For example, ["abc",
            // "xyz"] might give "bz". Every entry must be non-empty, because nextInt throws when
            // its bounds are equal.
            nameBuilder.append(session[Random.nextInt(0, session.length)])
        }
        return nameBuilder.toString()
    }

    /**
     * print request data
     * @param uri request URI
     * @param method The request method
     * @param headers header
     * @param data network request data
     * @param isSend is a request
     * @param isDirectPrint Whether the caller manually calls println to print
     */
    fun printRequestInfo(uri: String, method: HttpMethod, headers: Map<String, String>, data: Map<String, Any>,
                         isSend: Boolean = false, isDirectPrint: Boolean = false) {
        val sendStatus = if (isSend) "send" else "receive"
        var msg = "[URI]:$uri [Request] ${method.name} | $sendStatus | headers=$headers | postData:"
        // Each pair is appended as "key=value," with a trailing comma, and empty keys are skipped.
        // For example, {"a"=1, ""=2} adds "a=1,".
        data.forEach { (key, value) ->
            if (key.isNotEmpty()) {
                msg += "$key=$value,"
            }
        }
        // Direct printing bypasses the logger and prints nothing unless debug mode is on, while
        // mdebug applies whatever filtering the logger has.
        if (isDirectPrint) {
            if (Globals.isDebug) {
                println("[AlbeDor-DirectPrint][${LogLevel.DEBUG}] $msg")
            }
        } else {
            mdebug(msg)
        }
    }

    /**
     * print response data
     * @param uri request URI
     * @param response The return value of the request
     * @param error error thrown by the request
     * @param isDirectPrint Whether the caller manually calls println to print
     */
    fun printResponseInfo(uri: String, response: RestfulHttpResponse? = null, error: Throwable? = null, isDirectPrint: Boolean = false) {
        var msg = "[URI]:$uri [Response]"
        // A response part and an error part can both be appended. With neither, only the URI and
        // "[Response]" are printed.
        if (response != null) {
            msg += " statusCode=${response.statusCode} | body=${response.body}"
        }
        if (error != null) {
            msg += " error=${error.message}"
        }
        if (isDirectPrint) {
            if (Globals.isDebug) {
                println("[AlbeDor-DirectPrint][${LogLevel.DEBUG}] $msg")
            }
        } else {
            mdebug(msg)
        }
    }
}
