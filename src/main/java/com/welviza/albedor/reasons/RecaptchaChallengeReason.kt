/*
 * A Throwable reason type whose message is optional and defaults to empty.
 */
package com.welviza.albedor.reasons

class RecaptchaChallengeReason(
    message: String = ""
) : Throwable(message)
