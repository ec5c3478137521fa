/*
 * Separates plain tracked events from revenue events, so the service can choose which engine call
 * sends a stored event.
 */
package com.welviza.albedor.tracking

enum class AdjustEventType {
    NORMAL, REVENUE;

    companion object {
        /** Case-insensitive lookup; empty or unknown values map to [NORMAL]. */
        fun getEnumByValue(type: String): AdjustEventType {
            if (type.isEmpty()) return NORMAL
            for (msg in values()) {
                // Only the input is uppercased, which is enough because the constant names are
                // already uppercase.
                if (msg.name == type.uppercase()) {
                    return msg
                }
            }
            return NORMAL
        }
    }
}
