/*
 * A Throwable reason that takes a required message with no default.
 */
package com.welviza.albedor.reasons

class RecaptchaTokenMismatchReason(
    message:String
) : Throwable(message)
