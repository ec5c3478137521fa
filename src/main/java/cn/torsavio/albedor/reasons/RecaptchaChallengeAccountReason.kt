/*
 * The token parameter comes before the message, so positional calls give the token first; both
 * default to empty.
 */
package cn.torsavio.albedor.reasons

class RecaptchaChallengeAccountReason(
    val requestToken: String = "",
    message: String = ""
) : Throwable(message)
