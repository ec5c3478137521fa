/*
 * Maps a stored type string to an AdjustEventType, matching case-insensitively, so "revenue" gives
 * REVENUE; empty or unknown strings fall back to NORMAL.
 */
package cn.torsavio.albedor.tracking

/**
 * 不同類型事件的參數格式可能不同，發送時無法統一，需要區分
 */
enum class AdjustEventType {
    NORMAL,
    REVENUE;

    companion object {
        fun getEnumByValue(type: String): AdjustEventType {
            if (type.isEmpty()) {
                return NORMAL
            }

            for (eventType in entries) {
                if (eventType.name == type.uppercase()) {
                    return eventType
                }
            }

            return NORMAL
        }
    }
}
