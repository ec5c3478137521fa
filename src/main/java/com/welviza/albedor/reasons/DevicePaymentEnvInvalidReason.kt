/*
 * A Throwable used as a failure reason; its message defaults to empty.
 */
package com.welviza.albedor.reasons

class DevicePaymentEnvInvalidReason(
    message: String = ""
) : Throwable(message)
