/*
 * Converts an HTTP result or a transport failure into the outcome of a JSON promise. Only status
 * 200 resolves, and only when the body parses as JSON. Every other case rejects with one of the
 * shared reasons, chosen by whether there is a body or an error message, and non-empty failures
 * are also logged as errors.
 */
package com.welviza.albedor.manager

import com.welviza.albedor.http.RestfulHttpResponse
import com.welviza.albedor.logging.merror
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.Waitable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * A promise that can handle the result of a data api
 */
open class MdataResponsePromise(waitFor: Waitable? = null) : Promise<JsonElement>(waitFor) {
    override fun reject(reason: Throwable) {
        super.reject(reason)
    }

    fun handleResponse(response: RestfulHttpResponse) {
        // A 200 with the body "{\"a\":1}" resolves with that object, while a 200 with a non-JSON
        // body rejects as a bad response.
        if (response.statusCode == 200) {
            try {
                resolve(Json.parseToJsonElement(response.body))
            } catch (e: Throwable) {
                "parse error=${e.message} code = ${response.statusCode}".merror()
                reject(badResponseReason)
            }
        } else {
            // A non-200 status with an empty body is treated as "no response" and is not logged.
            if (response.body.isEmpty()) {
                reject(noResponseReason)
            } else {
                "response error=${response.body} code = ${response.statusCode}".merror()
                reject(badResponseReason)
            }
        }
    }

    fun handleError(reason: Throwable) {
        // A failure with no message, or only whitespace, maps to the network-error reason. Any
        // message is logged and maps to the bad-response reason.
        if (reason.message.isNullOrBlank()) {
            reject(networkErrorReason)
        } else {
            "error=${reason.message}".merror()
            reject(badResponseReason)
        }
    }
}
