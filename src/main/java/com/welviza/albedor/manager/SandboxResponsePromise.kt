/*
 * Turns an HTTP response or a transport error into the outcome of a JSON promise. Only a 200
 * response whose body parses as JSON resolves; every other case rejects with one of the shared
 * reason values.
 */
package com.welviza.albedor.manager

import com.welviza.albedor.http.RestfulHttpResponse
import com.welviza.albedor.logging.merror
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.Waitable

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

open class SandboxResponsePromise(waitFor: Waitable? = null) : Promise<JsonElement>(waitFor) {
    fun handleError(reason: Throwable) {
        // A throwable with a message counts as a bad response, and one with a null or blank
        // message counts as a network error.
        if (!reason.message.isNullOrBlank()) {
            merror("error=${reason.message}")
            reject(badResponseReason)
        } else {
            reject(networkErrorReason)
        }
    }

    fun handleResponse(response: RestfulHttpResponse) {
        if (response.statusCode == 200) {
            try {
                resolve(Json.parseToJsonElement(response.body))
            } catch (e: Throwable) {
                merror("error=${e.message}")
                reject(badResponseReason)
            }
        } else {
            // For a non-200 status, a 500 with an empty body rejects as no response, while one
            // with a body is logged and rejects as a bad response.
            if (response.body.isEmpty()) {
                reject(noResponseReason)
            } else {
                merror("error=${response.body}")
                reject(badResponseReason)
            }
        }
    }

    override fun reject(reason: Throwable) {
        super.reject(reason)
    }
}
