/*
 * Defines the event name strings used by the tracking code. Each constant's value is the name sent
 * downstream, so renaming a constant stays local but changing a value changes the reported event.
 * SdkTrackingHelper matches the eleven start-up names in its logEvent by value to choose its
 * timing path. RoleUpdateEventListener sends SDK_LOGIN, SDK_UPDATE_ROLE, SDK_LEVEL_UP and
 * SDK_VIP_LEVEL_UP.
 */
package cn.torsavio.albedor.tracking

object TrackingEventName {

    const val SDK_NEW_USER = "sdk_new_user"

    const val SDK_LOG_DEVICE = "sdk_log_device"

    const val SDK_RESTORE = "sdk_restore"

    /**
     * Logged to the MDATA consumer on every non-null RoleUpdateEventListener.updateRole call, not
     * only at sign-in.
     */
    const val SDK_LOGIN = "sdk_login"

    const val SDK_LOGIN_FAILED = "sdk_login_failed"

    /**
     * Sent as an mdata event for any held role, and to Adjust only when the roleID is non-empty.
     */
    const val SDK_UPDATE_ROLE = "sdk_update_role"

    const val SDK_ENTER_BG = "sdk_enter_bg"

    const val SDK_NETWORK_PING = "network_ping"

    const val SDK_NETWORK_TRACEROUTE = "network_traceroute"

    const val SDK_ORDER_REQUEST = "sdk_order_request"

    const val SDK_ORDER_RESULT = "sdk_order_result"

    const val SDK_ORDER_MATCH = "sdk_order_match"

    const val SDK_CATCH_EXCEPTION = "sdk_catch_exception"

    const val SDK_HTTP_RESPONSE_ERROR = "sdk_http_response_error"

    const val SDK_DELIVERY_VERIFY = "sdk_delivery_verify"

    const val SDK_SCENE = "sdk_scene"

    const val SDK_CALL_COUNTER = "sdk_call_counter"

    const val SDK_COUNTER_RESULT = "sdk_counter_result"

    const val SDK_UPDATE_CHANNEL = "sdk_update_channel"

    /**
     * The value differs from the constant name (started, not start), so search logs by value.
     */
    const val SDK_FETCH_ACCOUNT_HISTORY_START = "sdk_account_history_started"

    const val SDK_FETCH_ACCOUNT_HISTORY_RETRIEVED = "sdk_account_history_retrieved"

    const val SDK_FETCH_ACCOUNT_HISTORY_FAILED = "sdk_account_history_failed"

    const val SDK_CONSENT_MODEL_DISPLAY = "sdk_consent_model_display"

    const val SDK_CONSENT_MODEL_ACCEPT = "sdk_consent_model_accept"

    /**
     * The value is sdk_revenue, unlike the constant name.
     */
    const val REVENUE = "sdk_revenue"

    const val SDK_PAY_CHECK_REQUEST = "sdk_pay_check_request"

    const val SDK_PAY_CHECK_RESULT = "sdk_pay_check_result"

    const val SDK_RECEIVED_NOTIFICATION = "sdk_received_notification"

    const val START_PLAY = "start_play"

    const val END_PLAY = "end_play"

    const val ORDER_SUCCEED = "order_succeed"

    const val ORDER_FAILED = "order_failed"

    const val ORDER_STARTED = "order_started"

    /**
     * Start-up stage; SdkTrackingHelper sets from_prev equal to from_origin for it.
     */
    const val SDK_INITIALIZE_STARTED = "sdk_initialize_started"

    const val SDK_FETCH_CONFIG_STARTED = "sdk_fetch_config_started"

    const val SDK_FETCH_CONFIG_RETRIEVED = "sdk_fetch_config_retrieved"

    /**
     * Timed from the first recorded silent-login outcome, unlike SDK_INIT_DONE.
     */
    const val SDK_INITIALIZE_DONE = "sdk_initialize_done"

    const val SDK_INITIALIZE_FAILED = "sdk_initialize_failed"

    const val SDK_SILENT_LOGIN_FAILED = "sdk_silent_login_failed"

    const val SDK_SILENT_LOGGED_IN = "sdk_silent_logged_in"

    /**
     * The value is sdk_connected, not sdk_connect.
     */
    const val SDK_CONNECT = "sdk_connected"

    const val SDK_CONNECT_PROMPTED = "sdk_connect_prompted"

    /**
     * SDK_CONFIG_FAILED and SDK_CONFIG_RETRY, like SDK_FETCH_CONFIG_RETRIEVED, are timed from
     * SDK_FETCH_CONFIG_STARTED.
     */
    const val SDK_CONFIG_FAILED = "sdk_config_failed"

    const val SDK_CONFIG_RETRY = "sdk_config_retry"

    /**
     * Timed from SDK_INITIALIZE_STARTED, and the only start-up event also sent to Adjust.
     */
    const val SDK_INIT_DONE = "sdk_init_done"

    const val SDK_REJECT_AGREEMENT = "sdk_reject_agreement"

    const val SDK_CONFIRM_REJECT_AGREEMENT = "sdk_confirm_reject_agreement"

    const val SDK_ACCEPT_AGREEMENT = "sdk_accept_agreement"

    /**
     * Silent-login outcomes, including this skip, are timed from SDK_FETCH_CONFIG_RETRIEVED.
     */
    const val SDK_SKIP_SILENT_LOGIN = "sdk_skip_silent_login"

    const val IDFA_AUTHORIZATION = "idfa_authorization"

    const val MIN_TIME_BETWEEN_SESSIONS = "af_min_time_between_sessions"

    const val ADMOB_REVENUE = "Ad_income_"

    const val SUBSCRIBE = "subscribe"

    const val PURCHASE_SEV = "purchase_sev"

    const val DELETE_ACCOUNT = "delete_account"

    const val PREDICTION_CHURN = "sdk_prediction_churn"

    const val PREDICTION_SPEND = "sdk_prediction_spend"

    /**
     * Sent with level, old_level and vip_level; SDK_VIP_LEVEL_UP below carries level, vip_level
     * and old_vip_level.
     */
    const val SDK_LEVEL_UP = "sdk_level_up"

    const val SDK_VIP_LEVEL_UP = "sdk_vip_level_up"

    /**
     * sandbox-api
     */

    const val SANDBOX_FETCH_FRIENDS = "fetch_friends"

    const val SANDBOX_SWITCH_ACCOUNT = "switch_account"

    /**
     * The value is bind, worded unlike the constant name.
     */
    const val SANDBOX_CONNECT = "bind"

    const val SANDBOX_SHARE = "share"

    const val SANDBOX_FETCH_PRODUCT_CATALOG = "fetch_product_catalog"

    const val SANDBOX_CURRENT_LANGUAGE = "current_language"

    const val SANDBOX_GET_PLAYER_INFO = "get_player_info"

    const val SANDBOX_GET_SDK_CHANNEL_INFO = "get_sdk_channel_info"

    const val SANDBOX_SHOW_PLAYER_CENTER = "show_player_center"

    const val SANDBOX_SHOW_CUSTOMER_SERVICE = "show_customer_service"

    const val SANDBOX_CUSTOMER_UNREAD_QUANTITY = "customer_unread_quantity"

    const val SANDBOX_SHOW_FEEDBACK = "show_feedback"

    const val SANDBOX_SURVEY_LIST = "survey_list"

    const val SANDBOX_SHOW_SURVEY = "show_survey"

    const val SANDBOX_FLOATING_ENTRY_SHOW = "floating_entry_show"

    const val SANDBOX_FLOATING_ENTRY_HIDE = "floating_entry_hide"

    const val SANDBOX_SHOW_PLUG = "show_plug"

    const val SANDBOX_SET_REPORT_COMMON_PARAMETERS = "set_report_common_parameters"

    const val SANDBOX_REPORT_SCREEN_START = "report_screen_start"

    const val SANDBOX_REPORT_SCREEN_EXIT = "report_screen_exit"

    const val SANDBOX_SHOW_ELMETIA = "show_elmetia"

    const val SANDBOX_SHOW_AD_REWARDED = "show_rewarded_ad"
}
