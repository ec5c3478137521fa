/*
 * Base class for engine services that send HTTPS requests. sendAsync builds a request from the
 * caller's path, body and headers, adds shared session, client and player headers, stores it in
 * httpRequest and hands it to httpClient. printRequestInfo and printResponseInfo each build a
 * one-line message and pass it to mdebug. When direct printing is requested, they write the
 * message to stdout instead, and only when Globals.isDebug is set.
 */
package cn.torsavio.albedor.manager

import cn.torsavio.albedor.EngineService
import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.http.HttpMethod
import cn.torsavio.albedor.http.HttpScheme
import cn.torsavio.albedor.http.RestfulHttpPromise
import cn.torsavio.albedor.http.RestfulHttpRequest
import cn.torsavio.albedor.http.RestfulHttpResponse
import cn.torsavio.albedor.logging.LogLevel
import cn.torsavio.albedor.logging.mdebug
import kotlin.random.Random

open class BaseService(
    engine: AlbeDorEngineInterface
) : EngineService(engine) {

    /**
     * Holds the request built by the latest sendAsync call, and each call replaces it. Callers
     * therefore read it right after sending, as MdataBaseService does.
     */
    lateinit var httpRequest: RestfulHttpRequest


    fun sendAsync(
        path: String,
        postData: Map<String, Any>,
        headers: Map<String, String> = mapOf(),
        reqMethod: HttpMethod,
        timeoutMillis: Long,
        host: String,
        rootPath: String
    ): RestfulHttpPromise {

        val clientInfo = Globals.clientInfo.toString()
        // With no current player the header is still sent, with an empty token.
        val playerToken = Globals.currentPlayer?.playerToken ?: ""

        // This optional header is added only when a non-empty value is stored.
        val priorityAcceptPolicy = Globals.persistent.get("priority-accept-policy")

        httpRequest = RestfulHttpRequest {
            this.scheme = HttpScheme.HTTPS
            this.host = host
            // rootPath and path are joined with no separator: rootPath "" and path "/x" give "/x".
            this.path = rootPath + path
            this.method = reqMethod
            this.data = postData
            this.timeoutInMillisecond = timeoutMillis
            this.headerBuilder {
                // Caller-supplied headers are added first, before the fixed headers below.
                headers.forEach { (headerKey, headerValue) ->
                    add(headerKey, headerValue)
                }

                add("session-name", randomSessionName())
                add("client-info", clientInfo)
                add("player-token", playerToken)

                if (priorityAcceptPolicy.isNotEmpty()) {
                    add("priority-accept-policy", priorityAcceptPolicy)
                }
            }
        }

        return httpClient.sendAsync(httpRequest)
    }

    /**
     * Builds a name with one character from each string in Globals.sessionNameList, each picked at
     * random. For example, ["ab","xyz"] can give "ay". An empty string in the list makes nextInt
     * throw, because until must be greater than from.
     */
    internal fun randomSessionName(): String  {
        val sessionName = StringBuilder()
        Globals.sessionNameList.forEach { partList ->
            sessionName.append(partList[Random.nextInt(from = 0, until = partList.length)])
        }
        return sessionName.toString()
    }

    fun printRequestInfo(
        uri: String,
        method: HttpMethod,
        headers: Map<String,String>,
        data: Map<String, Any>,
        isSend: Boolean = false,
        isDirectPrint: Boolean = false
    ) {
        var message = "[URI]:$uri [Request] ${method.name} | ${if (isSend) "send" else "receive"} | headers=$headers | postData:"
        // Pairs with empty keys are skipped, and each kept pair ends with a comma, so the message
        // ends with a trailing comma.
        data.forEach { (key, value) ->
            if (key.isNotEmpty()) {
                message += "$key=$value,"
            }
        }

        // Direct printing skips the logger and prints nothing unless Globals.isDebug is set.
        if (isDirectPrint) {
            if (Globals.isDebug) {
                val logLevelString = "${LogLevel.DEBUG}"
                println("[AlbeDor-DirectPrint][$logLevelString] $message")
            }
        } else {
            mdebug(message)
        }
    }

    fun printResponseInfo(
        uri: String,
        response: RestfulHttpResponse? = null,
        error: Throwable? = null,
        isDirectPrint: Boolean = false
    ) {
        // The response, the error or both are appended; with neither, the message holds only the
        // URI tag.
        var message = "[URI]:$uri [Response]"
        response?.let {
            message += " statusCode=${it.statusCode} | body=${it.body}"
        }

        error?.let {
            message += " error=${it.message}"
        }

        if (isDirectPrint) {
            if (Globals.isDebug) {
                val logLevelString = "${LogLevel.DEBUG}"
                println("[AlbeDor-DirectPrint][$logLevelString] $message")
            }
        } else {
            mdebug(message)
        }
    }
}
