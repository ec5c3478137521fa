/*
 * Sends binary-bodied requests to the Mdata endpoint and returns the outcome as a JSON promise.
 * requestApi takes its default host and path from MdataURLUtil and posts with Content-Type
 * application/binary and a 10-second timeout. On success or failure it logs the request and the
 * outcome, then passes the response or error to an MdataResponsePromise. That promise is returned
 * at once.
 */
package cn.torsavio.albedor.manager

import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.globals.MdataURLUtil
import cn.torsavio.albedor.http.HttpMethod
import cn.torsavio.albedor.http.RestfulHttpResponse
import cn.torsavio.albedor.utils.PromiseInterface
import kotlinx.serialization.json.JsonElement

open class MdataBaseService(
    engine: AlbeDorEngineInterface
)  : BaseService(engine) {

    fun requestApi(
        postData: Map<String, ByteArray>,
        host: String = MdataURLUtil.host,
        path: String = MdataURLUtil.path,
        reqMethod: HttpMethod = HttpMethod.POST,
        timeoutMillis: Long = 10000,
    ): PromiseInterface<JsonElement> {

        val contentType = "application/binary"
        var headersData = mapOf(
            "Content-Type" to contentType
        )

        // rootPath is empty, so path is used exactly as given.
        val promise = this.sendAsync(
            path = path,
            postData = postData,
            headers = headersData,
            reqMethod = reqMethod,
            timeoutMillis = timeoutMillis,
            host = host,
            rootPath = ""
        )

        // Returned before the HTTP call finishes; it settles only when one of the callbacks below
        // runs.
        val resultPromise = MdataResponsePromise()

        // These callbacks log the request captured here, right after it was sent.
        val request = this.httpRequest
        promise.then { response: RestfulHttpResponse ->
            printRequestInfo(uri = request.uri, method = request.method, headers = request.headers, request.data)

            printResponseInfo(uri = request.uri, response = response)

            resultPromise.handleResponse(response)
        }.otherwise { error: Throwable ->
            printRequestInfo(uri = request.uri, method = request.method, headers = request.headers, request.data)

            printResponseInfo(uri = request.uri, error = error)

            resultPromise.handleError(error)
        }

        return resultPromise
    }
}
