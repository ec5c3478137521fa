/*
 * Turns a JSON error body from a UDP response into a Throwable. The body decodes into an optional
 * exception (code and message) and an optional extra object. Listed extra keys supply a token,
 * other keys are appended to the message, and code, message and token go to
 * UdpRequestReasonGenerator.generate. A null or unparseable body yields badResponseReason.
 */
package com.welviza.albedor.manager

import com.welviza.albedor.entities.JSON
import com.welviza.albedor.logging.merror
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class UdpExceptionBody(val exception: Exception? = null, @SerialName("extra") val extraObject: JsonElement? = null) {
    @Serializable
    data class Exception(val code: Int? = null, val message: String = "")

    companion object {
        fun toReason(jsonBody: String?): Throwable? {
            if (jsonBody == null) return badResponseReason
            return try {
                val body = JSON.stableJSON.decodeFromString<UdpExceptionBody>(jsonBody)
                var toAppendToMessage = body.exception?.message.orEmpty()
                // Stays empty when no token key is present; if several appear, the last one
                // iterated wins.
                var tokenFromExtra: String? = ""
                try {
                    (body.extraObject as? JsonObject)?.forEach {
                        when (val key = it.key) {
                            "exp_token", "challenge_request_token", "age", "available_amount" -> tokenFromExtra = it.value.jsonPrimitive.content
                            else -> toAppendToMessage +=
                                " [extra-%s=%s]".format(key, it.value.jsonPrimitive.content)
                        }
                    }
                } catch (e: Throwable) {
                    // A failure partway, such as a non-primitive value, is logged, and the message
                    // and token built so far are still used.
                    merror("extraObject to message failed: $e")
                }
                // Without a code, a plain Throwable is returned and the server message is dropped.
                if (body.exception?.code != null) UdpRequestReasonGenerator.generate(body.exception.code, toAppendToMessage, tokenFromExtra) else Throwable("Response body exception is null")
            } catch (e: Throwable) {
                // Decode errors and errors thrown by generate both fall back to badResponseReason.
                merror("Response body to reason failed: $e")
                badResponseReason
            }
        }
    }
}
