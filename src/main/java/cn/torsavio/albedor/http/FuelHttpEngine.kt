/*
 * Runs HTTP calls with the Fuel library. It builds a request from the method name, URI, headers
 * and timeout. For POST, PUT and PATCH it then attaches either a raw body or form parameters, and
 * starts the request asynchronously. The completion callback sends each result to onSuccess or
 * onError, and the returned Waitable lets a caller block until it finishes.
 */
package cn.torsavio.albedor.http

import cn.torsavio.albedor.utils.Waitable
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Method

class FuelHttpEngine : RestfulHttpEngine {
    override fun requestAsync(
        uri: String,
        onSuccess: (RestfulHttpResponse) -> Unit,
        onError: (Throwable) -> Unit,
        method: HttpMethod,
        headers: Map<String, String>,
        data: Map<String, Any>,
        timeoutInMillisecond: Long
    ): Waitable {
        // Method.valueOf requires HttpMethod's toString to match a Fuel Method constant name
        // exactly; otherwise it throws IllegalArgumentException.
        val request = Fuel.request(
            Method.valueOf(method.toString()), uri, null
        )
        // toInt keeps only the low 32 bits, so the timeout must fit in an Int.
        request.timeout(timeoutInMillisecond.toInt())
        headers.forEach {
            request[it.key] = it.value
        }

        // A "JSON_BODY" entry is sent as the raw body; otherwise data is sent as parameters
        if (method == HttpMethod.POST || method == HttpMethod.PUT || method == HttpMethod.PATCH) {
            if (data.containsKey("JSON_BODY"))
                // A JSON_BODY value that is neither a ByteArray nor a String is replaced by an
                // empty body.
                when (val v = data["JSON_BODY"]) {
                    is ByteArray -> request.body(v)
                    is String -> request.body(v)
                    else -> request.body("")
                }
            else
                request.parameters = data.toList()
        }

        val cancellable = request.response{ _, response, result ->
            val (_, throwable) = result
            val body = response.body().asString("text/plain")
            // On failure, a non-empty response body becomes the Throwable's message, and an empty
            // body gives a Throwable with no message.
            if(throwable != null) {
                if(response.body().isEmpty())
                    onError(Throwable())
                else
                    onError(Throwable(body))
            }
            else {
                onSuccess(RestfulHttpResponse(response.statusCode, body))
            }
        }
        return FuelBlockingHelper(cancellable)
    }

}
