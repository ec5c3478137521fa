/*
 * Holds the string names of values kept across sessions, such as token, login, consent,
 * notification and tracking state. The object holds no state, and each const is inlined where it
 * is used.
 */
package com.welviza.albedor.storage

internal object PersistentKey {
    const val TOKEN_DATA = "token_data"
    const val LOCAL_RECAPTCHA = "cache_recaptcha"
    const val AGREEMENT_FOR_DEVICE = "agreement_for_device"
    const val LAST_PLATFORM = "last_platform"
    const val LAST_PLATFORM_TOKEN = "last_platform_token"
    const val ONLINE_DATA = "online_data"
    const val MDATA_LATEST_ERROR = "mdata_latest_error"
    const val LAST_LOGIN_TIME_FOR_DEVICE = "last_login_time_for_device"
    const val DEVICE_ID_FROM_BACKUP = "device_id_from_backup"
    /**
     * Stored as purchased_sev_reported, with a d that the constant name lacks.
     */
    const val PURCHASE_SEV_REPORTED = "purchased_sev_reported"
    const val ANTI_ADDICTION_ONLINE = "anti_addiction_online"

    object TiktokTracking {
        const val CURRENT_DEVICE_REGISTERED = "tiktok_tracking_current_device_registered"
        const val CREATE_ROLE = "tiktok_tracking_create_role"
        const val ACHIEVE_LEVEL = "tiktok_tracking_achieve_level"
    }

    const val ADMOB_REVENUE_FOR_DEVICE = "admob_revenue_for_device"

    const val ELMETIA_REWARD_FOR_MESSAGE_ID = "elmetia_reward_for_message_id"

    const val CONSENT_MODE_STATUS = "consent_mode_status"
    const val REMOTE_NOTIFICATION_SUBSCRIBE = "remote_notification_subscribe"
    const val PLAYER_TOKEN = "player_token"
    /**
     * This key and PRIORITY_ACCEPT_POLICY use hyphens rather than underscores, and lookups match
     * the exact spelling.
     */
    const val THIRD_PARTY_TOKENS = "third-party-tokens"
    /**
     * Ends in an underscore so that a suffix can be added after it, and the MDATA prefix below
     * takes the same form.
     */
    const val ADJUST_EVENT_PERSISTENT_KEY_PREFIX = "adjust_event_log_"
    const val MDATA_EVENT_PERSISTENT_KEY_PREFIX = "mdata_event_log_"
    const val REMOTE_NOTIFICATIONS = "remote_notifications"
    const val PRIORITY_ACCEPT_POLICY = "priority-accept-policy"
}
