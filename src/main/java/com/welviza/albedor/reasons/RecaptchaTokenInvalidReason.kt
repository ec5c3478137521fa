/*
 * A Throwable reason; unlike most reason types here, the caller must supply the message.
 */
package com.welviza.albedor.reasons

class RecaptchaTokenInvalidReason(
    message:String
) : Throwable(message)
