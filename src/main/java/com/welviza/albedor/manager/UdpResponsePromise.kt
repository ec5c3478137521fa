/*
 * Turns an HTTP reply or transport error into either a resolved JSON element or a rejected reason.
 * handleResponse and handleError are the entry points, and both send failures into reject, which
 * also broadcasts them.
 */
package com.welviza.albedor.manager

import com.welviza.albedor.http.RestfulHttpResponse
import com.welviza.albedor.logging.merror
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.Waitable

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

open class UdpResponsePromise(waitFor: Waitable? = null) : Promise<JsonElement>(waitFor) {
    /**
     * Because reject is overridden, every failure path, including subclass handlers, posts a
     * ReasonEvent after the promise is rejected.
     */
    override fun reject(reason: Throwable) {
        super.reject(reason)
        ReasonListener.event.post(ReasonEvent(reason))
    }

    open fun exceptionResponseContentHandler(responseBody: String) {
        val reason = UdpExceptionBody.toReason(responseBody)
        reject(reason)
    }

    fun handleResponse(response: RestfulHttpResponse) {
        // Only status 200 is parsed; any parse failure becomes the shared badResponseReason.
        if (response.statusCode == 200) {
            try {
                val element = Json.parseToJsonElement(response.body)
                resolve(element)
            } catch (e: Throwable) {
                merror("response error = ${e.message}")
                reject(badResponseReason)
            }
        } else {
            // A non-200 reply with an empty body rejects with noResponseReason; otherwise the body
            // goes to the overridable decoder.
            if (response.body.isEmpty()) {
                reject(noResponseReason)
            } else {
                exceptionResponseContentHandler(response.body)
            }
        }
    }

    fun handleError(reason: Throwable) {
        // A blank error message counts as a network failure; otherwise the message is decoded like
        // a response body.
        if (reason.message.isNullOrBlank()) {
            reject(networkErrorReason)
        } else {
            exceptionResponseContentHandler(reason.message ?: "")
        }
    }
}
