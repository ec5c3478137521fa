/*
 * Turns a UDP API response or transport error into the outcome of a JSON promise. handleResponse
 * resolves with the parsed body on status 200. Other non-empty bodies and error messages both go
 * through exceptionResponseContentHandler, which reads the "exception" object into a UdpApiError.
 * Every rejection passes through the overridden reject, which rejects with properReason and posts
 * a global ReasonEvent.
 */
package cn.torsavio.albedor.manager

import cn.torsavio.albedor.entities.contains
import cn.torsavio.albedor.http.RestfulHttpResponse
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.udp.UdpApiError
import cn.torsavio.albedor.udp.badResponseError
import cn.torsavio.albedor.udp.networkError
import cn.torsavio.albedor.udp.noResponseError
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Waitable

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

open class UdpResponsePromise(waitFor: Waitable? = null) : Promise<JsonElement>(waitFor) {

    override fun reject(reason: Throwable) {
        // rejection只接受UdpApiError.
        if (reason is UdpApiError) {
            // Both the promise rejection and the posted event use properReason, not the incoming
            // reason itself.
            val udpApiError = reason.properReason
            super.reject(udpApiError)

            // 发送全局异常事件.
            ReasonListener.event.post(ReasonEvent(udpApiError))
        } else {
            // Any other Throwable is thrown back to the caller instead of rejecting, so callers
            // must only pass UdpApiError values.
            throw Throwable("UdpApiPromise only accept UdpApiError to reject")
        }
    }

    /**
     * Returns the whole parsed document only when it holds an "exception" object with a non-empty
     * "code". Otherwise, including invalid JSON or a non-object root, it rejects with
     * badResponseError and returns null.
     */
    private fun parseException(response: String): JsonElement? {
        return try {
            val dict = Json.parseToJsonElement(response)
            val exception: JsonElement? = dict.jsonObject["exception"]
            if (exception == null || !exception.contains("code") || exception.jsonObject["code"]?.jsonPrimitive?.content.isNullOrEmpty()) {
                reject(badResponseError)
                null
            } else {
                dict
            }
        } catch (e: Throwable) {
            reject(badResponseError)
            null
        }
    }

    /**
     * 异常请求返回内容解析. rejection: UdpApiError.
     */
    open fun exceptionResponseContentHandler(responseBody: String) {
        val errorInfo: JsonElement?
        try {
            // A null result means parseException has already rejected, so returning here avoids a
            // second rejection.
            errorInfo = parseException(responseBody) ?: return
            val exception: JsonElement? = errorInfo.jsonObject["exception"]
            if (exception == null) {
                reject(UdpApiError("exception is null"))
                return
            }

            var errorDescription: String = if (exception.contains("message")) { exception.jsonObject["message"]?.jsonPrimitive?.contentOrNull } else { null } ?: ""
            // toInt throws for a non-numeric code such as "E12"; the outer catch then rejects with
            // badResponseError.
            val errorCode: Int = (if (exception.contains("code")) { exception.jsonObject["code"]?.jsonPrimitive?.contentOrNull } else { null } ?: "").toInt()
            var proofToken = ""
            // A malformed "extra" is ignored, keeping the description and token gathered before
            // the failure.
            try {
                val extra: JsonElement? = errorInfo.jsonObject["extra"]
                if (extra != null) {
                    extra.jsonObject.forEach { (key, value) ->
                        when (key) {
                            "exp_token", "challenge_request_token", "available_amount", "age" -> {
                                // Each of these keys overwrites proofToken, so the last one
                                // iterated wins. For example, extra {"age":"18","foo":"x"} gives
                                // token "18" and appends " [extra-foo=x]" to the message.
                                proofToken = value.jsonPrimitive.content
                            }
                            else -> {
                                errorDescription += " [extra-$key=${value.jsonPrimitive.content}]"
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
            }

            reject(UdpApiError(errorDescription, errorCode, proofToken))
        } catch (e: Throwable) {
            merror("exception error = ${e.message}")
            reject(badResponseError)
        }
    }

    /**
     * 响应内容处理. rejection: UdpApiError.
     */
    fun handleResponse(response: RestfulHttpResponse) {
        // Any valid JSON resolves here, even if it contains an "exception" object; only non-200
        // bodies are checked for errors.
        if (response.statusCode == 200) {
            try {
                val dict: JsonElement = Json.parseToJsonElement(response.body)
                resolve(dict)
            } catch (e: Throwable) {
                merror("response error = ${e.message}")
                reject(badResponseError)
            }
            return
        } else if (response.body.isEmpty()) {
            // A non-200 response with an empty body cannot be parsed, so it maps to
            // noResponseError.
            reject(noResponseError)
            return
        }

        exceptionResponseContentHandler(response.body)
    }

    /**
     * 异常处理. rejection: UdpApiError.
     */
    fun handleError(reason: Throwable) {
        // The throwable's message is treated as a response body; a null or blank message becomes
        // networkError.
        val errorContent = reason.message
        if (errorContent.isNullOrBlank()) {
            reject(networkError)
            return
        }

        exceptionResponseContentHandler(errorContent)
    }
}
