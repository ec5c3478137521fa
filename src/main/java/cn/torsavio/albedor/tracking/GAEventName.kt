/*
 * Holds the event-name strings used for tracking, grouped by where they fire: the floating panel
 * (FAB), account dialogs, sharing, the registration challenge, payment and the user center. Every
 * entry is a const val, so Kotlin callers inline the text. Renaming a constant leaves the sent
 * value unchanged, but editing a string changes it. The values keep their own mixed casing and do
 * not always mirror the constant names, so match on the value, not the name.
 */
package cn.torsavio.albedor.tracking

object GAEventName {
    /**
     * Lowercase snake_case, unlike the FAB_ and Dialog_ values that start with a capital.
     */
    const val SDK_INIT_DONE: String = "sdk_init_done"

    // 事件名称(event):应用面板-打开面板
    const val FAB_SHOW = "FAB_show"
    // 事件名称(event):应用面板-关闭面板
    const val FAB_HIDE = "FAB_hide"

    // 事件名称(event):应用面板-悬浮球拖动
    const val FAB_MOVE = "FAB_move"


    // 事件名称(event):点击应用面板悬浮球
    const val FAB_CLICK = "FAB_click"
    // 事件名称(event):点击应用面板功能图标（用户中心）
    const val FAB_USER_CENTER = "FAB_user_center"

    /**
     * Dialog events use a capitalised Dialog_ prefix. An action inside a dialog appends a suffix
     * to that dialog's base name; for example, Dialog_quick_play plus _confirm gives
     * Dialog_quick_play_confirm.
     */
    const val DIALOG_EXIT_GAME = "Dialog_exit_game"

    const val DIALOG_NEW_ACCOUNT = "Dialog_new_account"

    const val DIALOG_NEW_ACCOUNT_CHOOSE_METHOD = "Dialog_new_account_choose_method"

    const val DIALOG_NEW_ACCOUNT_NEXT = "Dialog_new_account_next"

    const val DIALOG_QUICK_PLAY = "Dialog_quick_play"

    /**
     * One icon event for each sign-in method in the quick-play dialog, all built on the
     * Dialog_quick_play_icon_ prefix followed by the method suffix as written.
     */
    const val DIALOG_QUICK_PLAY_ICON_LINE = "Dialog_quick_play_icon_line"

    const val DIALOG_QUICK_PLAY_ICON_VK = "Dialog_quick_play_icon_vk"

    const val DIALOG_QUICK_PLAY_ICON_FACEBOOK = "Dialog_quick_play_icon_facebook"

    const val DIALOG_QUICK_PLAY_ICON_TWITTER = "Dialog_quick_play_icon_twitter"

    const val DIALOG_QUICK_PLAY_ICON_GC = "Dialog_quick_play_icon_gc"

    const val DIALOG_QUICK_PLAY_ICON_APPLE = "Dialog_quick_play_icon_apple"

    const val DIALOG_QUICK_PLAY_ICON_EMAIL = "Dialog_quick_play_icon_email"

    const val DIALOG_QUICK_PLAY_ICON_MOBILE = "Dialog_quick_play_icon_mobile"

    const val DIALOG_QUICK_PLAY_ICON_GOOGLE = "Dialog_quick_play_icon_google"

    const val DIALOG_QUICK_PLAY_CONFIRM = "Dialog_quick_play_confirm"

    const val DIALOG_REG_BY_EMAIL = "Dialog_reg_by_email"

    const val DIALOG_REG_BY_EMAIL_CONFIRM = "Dialog_reg_by_email_confirm"

    const val DIALOG_LOGIN_BY_EMAIL = "Dialog_login_by_email"

    const val DIALOG_LOGIN_BY_EMAIL_CONFIRM = "Dialog_login_by_email_confirm"

    /**
     * The value keeps a capital G in Go_to_register, so a lowercase spelling would be a different
     * string.
     */
    const val DIALOG_LOGIN_BY_EMAIL_GO_TO_REGISTER = "Dialog_login_by_email_Go_to_register"

    const val DIALOG_LOGIN_BY_EMAIL_FORGET_PASSWORD = "Dialog_login_by_email_forget_password"

    const val DIALOG_LOGIN_BY_MOBILE_PWD = "Dialog_login_by_mobile_pwd"

    const val DIALOG_LOGIN_BY_MOBILE_PWD_CONFIRM = "Dialog_login_by_mobile_pwd_confirm"

    /**
     * Here switchtocode is one word, unlike the underscored segments elsewhere in the value.
     */
    const val DIALOG_LOGIN_BY_MOBILE_PWD_SWITCHTOCODE = "Dialog_login_by_mobile_pwd_switchtocode"

    const val DIALOG_LOGIN_BY_VERIFICATION_CODE = "Dialog_login_by_verification_code"

    const val DIALOG_LOGIN_BY_VERIFICATION_CODE_CONFIRM = "Dialog_login_by_verification_code_confirm"

    const val DIALOG_PERMISSION_TIPS = "Dialog_permission_tips"
    /**
     * The value uses camelCase toAuthorize inside an otherwise underscored name. Informed, below,
     * is lowercase.
     */
    const val DIALOG_PERMISSION_TIPS_TOAUTHORIZE = "Dialog_permission_tips_toAuthorize"
    const val DIALOG_PERMISSION_TIPS_INFORMED = "Dialog_permission_tips_informed"

    /**
     * The value capitalises Verify even though the other words are lowercase.
     */
    const val DIALOG_REAL_NAME_VERIFY = "Dialog_real_name_Verify"

    const val DIALOG_LINK = "Dialog_link"

    const val DIALOG_LINK_CHOOSE_METHOD = "Dialog_link_choose_method"

    const val DIALOG_LINK_EMAIL = "Dialog_link_email"

    /**
     * The two link actions use different casing, LinkNow and getcode. The mobile pair below
     * repeats the same spelling.
     */
    const val DIALOG_LINK_EMAIL_LINK_NOW = "Dialog_link_email_LinkNow"

    const val DIALOG_LINK_EMAIL_GET_CODE = "Dialog_link_email_getcode"

    const val DIALOG_LINK_MOBILE = "Dialog_link_mobile"

    const val DIALOG_LINK_MOBILE_LINK_NOW = "Dialog_link_mobile_LinkNow"

    const val DIALOG_LINK_MOBILE_GET_CODE = "Dialog_link_mobile_getcode"

    /**
     * This is a different string from Dialog_switch_area_code below, so the two stay separate
     * event names.
     */
    const val DIALOG_LINK_MOBILE_SWITCH_AREA_CODE = "Dialog_link_mobile_switch_area_code"

    const val DIALOG_SWITCH_AREA_CODE = "Dialog_switch_area_code"

    /**
     * The value writes thirdpartypay as one word. The _google, _game and _policy variants extend
     * this same base.
     */
    const val DIALOG_GOOGLE_THIRDPARTYPAY_CHOOSE = "Dialog_google_thirdpartypay_choose"
    const val DIALOG_GOOGLE_THIRDPARTYPAY_CHOOSE_GOOGLE = "Dialog_google_thirdpartypay_choose_google"
    const val DIALOG_GOOGLE_THIRDPARTYPAY_CHOOSE_GAME = "Dialog_google_thirdpartypay_choose_game"
    const val DIALOG_GOOGLE_THIRDPARTYPAY_POLICY = "Dialog_google_thirdpartypay_policy"

    const val DIALOG_DEREGISTER = "Dialog_deregister"

    const val DIALOG_DEREGISTER_FAILED = "Dialog_deregister_failed"

    const val DIALOG_DEREGISTER_CANCEL = "Dialog_deregister_cancel"

    const val DIALOG_SET_PWD = "Dialog_set_pwd"

    const val DIALOG_SET_PWD_CONFIRM = "Dialog_set_pwd_confirm"

    const val DIALOG_CONFIRM_AGREEMENT = "Dialog_confirm_agreement"

    const val DIALOG_CONFIRM_AGREEMENT_AGREE = "Dialog_confirm_agreement_agree"

    const val DIALOG_CONFIRM_AGREEMENT_DISAGREE = "Dialog_confirm_agreement_disagree"

    /**
     * Base name for a dialog separate from Dialog_confirm_agreement. Its _agree and _exit_game
     * variants follow it.
     */
    const val DIALOG_CONFIRM_DISAGREE = "Dialog_confirm_disagree"

    const val DIALOG_CONFIRM_DISAGREE_AGREE = "Dialog_confirm_disagree_agree"

    const val DIALOG_CONFIRM_DISAGREE_EXIT_GAME = "Dialog_confirm_disagree_exit_game"

    const val DIALOG_ANTIADDICTION_EXIT_GAME = "Dialog_antiaddiction_exit_game"

    const val DIALOG_GET_PERMISSIONS = "Dialog_get_permissions"

    const val DIALOG_GET_VERIFICATION_CODE = "Dialog_get_verification_code"

    /**
     * Open and close are separate strings rather than one event with a flag. The last three values
     * extend the same Dialog_switch_account prefix.
     */
    const val DIALOG_SWITCH_ACCOUNT_CLOSE = "Dialog_switch_account_close"
    const val DIALOG_SWITCH_ACCOUNT_OPEN = "Dialog_switch_account_open"
    const val DIALOG_SWITCH_ACCOUNT_LOGIN_BUTTON = "Dialog_switch_account_login_button"
    const val DIALOG_SWITCH_ACCOUNT_OTHER_ACCOUNT = "Dialog_switch_account_other_account"
    const val DIALOG_SWITCH_ACCOUNT_DROP_DOWN_OTHER_ACCOUNT = "Dialog_switch_account_drop_down_other_account"

    const val DIALOG_RECOMMEND_TO_LINK = "Dialog_recommend_to_link"
    /**
     * PlayNow and LinkNow are capitalised suffixes, matching the LinkNow spelling in the link
     * dialogs above.
     */
    const val DIALOG_RECOMMEND_TO_LINK_PLAYNOW = "Dialog_recommend_to_link_PlayNow"
    const val DIALOG_RECOMMEND_TO_LINK_LINKNOW = "Dialog_recommend_to_link_LinkNow"

    /**
     * These panel icon events share the capitalised FAB_ prefix of the panel events at the top of
     * the object.
     */
    const val FAB_CUSTOMER = "FAB_customer"
    const val FAB_FORUM = "FAB_forum"
    const val FAB_SHARE = "FAB_share"

    const val SHARE_BUTTON = "share_button"

    /**
     * The value ends in _window_show, which is longer than the constant name suggests.
     */
    const val SHARE_POP_UP = "share_pop_up_window_show"

    const val SHARE_SUCCEED = "share_succeed"

    const val REG_CHALLENGE_SUCCESS = "reg_challenge_success"

    const val SHOW_REG_CHALLENGE = "show_reg_challenge"

    /**
     * Payment events are all lowercase and share the pay_ prefix.
     */
    const val PAY_ORDER = "pay_order"
    const val PAY_CHOOSE_CHANNEL = "pay_choose_channel"
    const val PAY_CHOOSE_CHANNEL_CLICK = "pay_choose_channel_click"
    const val PAY_FINISH = "pay_finish"

    /**
     * Every value in this group extends the shared user_center_home_ prefix with one entry name.
     */
    const val USER_CENTER_HOME_OPEN = "user_center_home_open"
    const val USER_CENTER_HOME_ACCOUNT_INFO = "user_center_home_account_info"
    const val USER_CENTER_HOME_SWITCH_ACCOUNT = "user_center_home_switch_account"
    const val USER_CENTER_HOME_CHANGE_PASSWORD = "user_center_home_change_password"
    const val USER_CENTER_HOME_CONNECT = "user_center_home_connect"
    const val USER_CENTER_HOME_DEREGISTER = "user_center_home_deregister"
    const val USER_CENTER_HOME_CHARGE_HISTORY = "user_center_home_charge_history"
    const val USER_CENTER_HOME_FORUM = "user_center_home_forum"
    const val USER_CENTER_HOME_SERVER = "user_center_home_server"

    /**
     * The value writes accountinfo as one word, though the constant name splits it as
     * ACCOUNT_INFO.
     */
    const val USER_CENTER_ACCOUNT_INFO_OPEN = "user_center_accountinfo_open"

    const val USER_CENTER_CHANGE_PWD_OPEN = "user_center_change_pwd_open"
    const val USER_CENTER_CHANGE_PWD_ACTION_BUTTON = "user_center_change_pwd_action_button"
    const val USER_CENTER_CHANGE_PWD_SUCCEED = "user_center_change_pwd_succeed"

    const val USER_CENTER_SUPPORT_OPEN = "user_center_support_open"

    const val USER_CENTER_FORUM_OPEN = "user_center_forum_open"

    const val USER_CENTER_CONNECT_OPEN = "user_center_connect_open"
    const val USER_CENTER_CONNECT_ACTION = "user_center_connect_action"

    /**
     * The value uses charge_records, while the home entry above uses charge_history, so they are
     * two different strings.
     */
    const val USER_CENTER_CHARGE_RECORDS_OPEN = "user_center_charge_records_open"
}
