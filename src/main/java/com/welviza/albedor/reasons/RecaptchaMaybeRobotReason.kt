/*
 * A Throwable reason with an optional message that defaults to an empty string.
 */
package com.welviza.albedor.reasons

class RecaptchaMaybeRobotReason(
    message: String = ""
) : Throwable(message)
