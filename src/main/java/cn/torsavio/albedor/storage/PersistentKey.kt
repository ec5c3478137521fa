/*
 * Names the keys for values kept across runs: login state, tokens, consent and policy flags,
 * reporting markers and notification data.
 */
package cn.torsavio.albedor.storage

object PersistentKey {
    /**
     * The two *_PREFIX values are not complete keys. Each ends in an underscore, so it reads as
     * the start of a family of keys rather than one fixed name.
     */
    const val ADJUST_EVENT_PERSISTENT_KEY_PREFIX = "adjust_event_log_"

    const val MDATA_EVENT_PERSISTENT_KEY_PREFIX = "mdata_event_log_"

    const val LAST_PLATFORM = "last_platform"

    const val LAST_PLATFORM_TOKEN = "last_platform_token"

    const val LAST_LOGIN_TIME_FOR_DEVICE = "last_login_time_for_device"

    const val MDATA_LATEST_ERROR = "mdata_latest_error"

    const val PURCHASE_SEV_REPORTED = "purchased_sev_reported"

    const val AGREEMENT_FOR_DEVICE = "agreement_for_device"

    const val ADMOB_REVENUE_FOR_DEVICE = "admob_revenue_for_device"

    const val ELMETIA_REWARD_FOR_MESSAGE_ID = "elmetia_reward_for_message_id"

    const val TOKEN_DATA = "token_data"

    const val PLAYER_TOKEN = "player_token"

    /**
     * These two keys use hyphens rather than underscores, and lookups must match the string
     * exactly.
     */
    const val PRIORITY_ACCEPT_POLICY = "priority-accept-policy"

    const val THIRD_PARTY_TOKENS = "third-party-tokens"

    const val REMOTE_NOTIFICATIONS = "remote_notifications"

    const val REMOTE_NOTIFICATION_SUBSCRIBE = "remote_notification_subscribe"

    const val ONLINE_DATA = "online_data"

    const val ANTI_ADDICTION_ONLINE = "anti_addiction_online"

    const val CONSENT_MODE_STATUS = "consent_mode_status"

    object TiktokTracking {
        const val CREATE_ROLE = "tiktok_tracking_create_role"

        const val ACHIEVE_LEVEL = "tiktok_tracking_achieve_level"

        const val CURRENT_DEVICE_REGISTERED = "tiktok_tracking_current_device_registered"
    }
}
