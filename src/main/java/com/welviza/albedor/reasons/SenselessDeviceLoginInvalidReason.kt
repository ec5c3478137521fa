/*
 * A Throwable reason type; its message is optional and defaults to empty.
 */
package com.welviza.albedor.reasons

class SenselessDeviceLoginInvalidReason(
    message: String = ""
) : Throwable(message)
