/*
 * Carries out RestfulHttpEngine requests with the Fuel client. It builds the request from the
 * method, URI, timeout and headers, and attaches a body only for write methods. The outcome goes
 * to exactly one of the two callbacks. The returned FuelBlockingHelper wraps the cancellable
 * request handle.
 */
package com.welviza.albedor.http

import com.welviza.albedor.utils.Waitable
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
        // This relies on HttpMethod names matching Fuel's Method constants, because valueOf throws
        // for a name Fuel lacks.
        val request = Fuel.request(Method.valueOf(method.toString()), uri)
        request.timeout(timeoutInMillisecond.toInt())

        for ((headerKey, headerValue) in headers) {
            request.set(headerKey, headerValue)
        }

        if ((method === HttpMethod.POST) or (method === HttpMethod.PUT) or (method === HttpMethod.PATCH)) {
            // A JSON_BODY entry sends raw bytes or text as the body, and any other type sends an
            // empty body; without that key the whole map goes out as parameters.
            if (data.containsKey("JSON_BODY")) {
                val body = data["JSON_BODY"]
                if (body is ByteArray) {
                    request.body(body)
                } else if (body is String) {
                    request.body(body)
                } else {
                    request.body("")
                }
            } else {
                request.setParameters(data.toList())
            }
        }

        val cancellableRequest = request.response { _, response, result ->
            val err = result.component2()
            val body = response.body().asString("text/plain")
            if (err != null) {
                // An error with an empty response body produces a Throwable with no message.
                if (response.body().isEmpty()) {
                    onError(Throwable())
                } else {
                    onError(Throwable(body))
                }
            } else {
                // Only status 200 counts as success, so a response Fuel accepts without error but
                // with another status, such as 201, still reaches onError with its text.
                if (response.statusCode == 200) {
                    onSuccess(RestfulHttpResponse(response.statusCode, body))
                } else {
                    onError(Throwable(body))
                }
            }
        }

        return FuelBlockingHelper(cancellableRequest)
    }
}
