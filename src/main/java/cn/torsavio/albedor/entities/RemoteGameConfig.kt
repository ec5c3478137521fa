/*
 * Builds the remote game configuration from a server JSON response and exposes it as flags, URLs,
 * numbers and sub-configuration objects. The secondary constructor reads the object under
 * "result". It turns each flag into a Boolean, and fills in or replaces nested configs such as
 * network detection, anti-addiction, dynamic terms, page theme and deregistration. A few
 * properties are not stored values: they are computed when read. securityCenterAllowed depends on
 * the current player's platform, shouldConfirmAgreement on persistent storage, and the theme
 * getters on pageThemeConfig. Any key the response omits leaves the property's initial value in
 * place, except the plain flags, which become false.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.logging.mdebug
import java.util.Locale
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

// Remote configuration values: login and sign-in switches, sharing options,
// network detection, and the related sub-configurations.
class RemoteGameConfig() : GameConfigBase() {

    /**
     * Holds the persistent-storage key that shouldConfirmAgreement reads.
     */
    companion object {

        /**
         * Only a stored value equal to the exact string "true" counts as agreement; nothing in
         * this class writes this key.
         */
        private const val KEY_POLICY_AGREE = "priority-accept-policy"
    }

    // app 代码
    var code: String = ""

    /**
     * Filled from the "name" key of the result object; a missing key or a JSON null gives "".
     */
    var name: String = ""

    /**
     * The JSON constructor never assigns this, so it stays "" unless code outside this class sets
     * it.
     */
    var secret: String = ""

    /**
     * 登录页上是否允许显示 OG 按钮
     */
    var ogButtonAllowed = true

    /**
     * 登录界面是否允许显示登录历史记录按钮
     */
    var loginHistoryAllowed = true

    /**
     * 是否允许帐号切换
     */
    var accountSwitchingAllowed = true

    /**
     * 在iOS平台下，登录界面是否允许手机号登录。在Android平台下，注册界面是否允许注册账号。
     */
    var mobileAllowed = true

    /**
     * 在iOS平台下，登录界面是否允使用Email登录。在Android平台下，注册界面是否允许注册账号。
     */
    var emailAllowed = true

    /**
     * 是否允许Facebook第三方登陆
     */
    var facebookAllowed = true

    /**
     * 是否允许Apple第三方登陆
     */
    var appleAllowed = true

    /**
     * 是否允许LINE第三方登陆
     */
    var lineAllowed = true

    /**
     * 是否允许VK第三方登陆
     */
    var vkAllowed = true

    /**
     * 是否允许twitter第三方登陆
     */
    var twitterAllowed = true

    /**
     * 是否允许游戏中心登陆
     */
    var gamecenterAllowed = true

    /**
     * 是否允许游戏中心静默登陆
     */
    var silentGameCenterLoginAllowed = false

    /**
     * 是否允许Google第三方登陆
     */
    var googleAllowed = true

    // 日志上传数据组的大小
    var mdataBatchPostSize = Globals.DEFAULT_BATCH_SIZE

    // 探测目标
    var netWorkDetectTarget = ""

    // vk 分享的url
    var shareUrlForVK = ""

    // facebook 分享的url
    var shareUrlForFacebook = ""

    /**
     * Filled from "twitter_sharing_url" inside "share_url_list", and only when that list is a
     * non-empty object; otherwise it stays "".
     */
    var shareUrlForTwitter: String = ""

    // 网络探测配置
    var networkDetectConfig = NetworkDetectConfig()

    // IDFA 配置信息
    var idfaConfig = IDFAConfig()

    // 防沉迷配置信息
    var antiAddictionConfig = AntiAddictionConfig()

    // 动态隐私协议
    internal var dynamicTerms = DynamicTerms()

    // 登陆页相关的UI配置
    internal var pageThemeConfig = PageThemeConfig()

    /**
     * Replaced by the "admob_revenue_report_step" value; a missing or non-numeric value gives 0.1
     * again.
     */
    var admobRevenueReportStep = 0.1f

    /**
     * 登陆页配置的logo
     */
    var loginPageLogo = ""

    /**
     * Replaced only when the response has a "deregister" key; otherwise the default-built instance
     * remains.
     */
    internal var deregisterConfig: DeregisterConfig = DeregisterConfig()

    /**
     * 密码强度
     */
    var passwordLevel = PasswordLevel.LOW

    /**
     * Rebuilt from the result object on every JSON parse, whatever keys the object contains.
     */
    var licenceShowConfig = LicenceShowConfig()

    // 安全中心开关，仅对邮箱或手机号登录的玩家生效
    var securityCenterAllowed = false
        get() {
            // The player is read afresh on each access, so the result follows player changes
            // without re-parsing the config.
            val currentPlayer = Globals.currentPlayer
            // The stored server flag is combined with the platform check: with the field true but
            // no current player, the safe-call chain yields null and the Elvis gives false.
            return field && currentPlayer?.platform?.let {
                // Any platform other than these two yields false, even when the server enabled the
                // feature.
                it == RevealedPlatform.EMAIL || it == RevealedPlatform.PHONE
            } ?: false
        }

    // 邮箱注册是否需要验证邮箱
    var emailRegistrationVerifyAllowed = false

    // 是否显示客服入口
    var supportAllowed = false

    // 是否显示充值入口
    var chargeAllowed = false

    // 是否显示平台入口
    var elmetiaAllowed = false

    // 是否显示插件入口
    var plugAllowed = false

    // 是否显示论坛入口
    var forumAllowed = false

    // 安全码开关
    var securityCodeAllowed = false

    // 是否允许 AdMob 广告
    var admobADAllowed = false

    // 平台扫码能力: 是否允许扫码登陆
    var scanLoginAllowed = false

    // 分享到VK
    var isShareToVK = false

    // 分享到Facebook
    var isShareToFacebook = false

    // 分享到Twitter
    var isShareToTwitter = false

    // 分享到Instagram
    var isShareToInstagram = false

    // 是否允许sdk内分享
    var shareButtonAllowed = false

    // 是否启用网络探测功能
    var enableNetworkTraceroute = false

    // 是否开启问卷调查
    var isSurveyAllowed = false

    // 是否允许 IDFA
    var idfaAllowed = false

    // 是否允许屏幕截图分享控制
    var screenshotShareAllowed = false

    @Suppress("PropertyName")
    val shouldConfirmAgreement: Boolean
        get() {
            // A missing key, or any stored text other than "true", counts as not yet agreed.
            val isPolicyAgreed = Globals.persistent.get(KEY_POLICY_AGREE) == "true"
            // Confirmation is required only when the first-time switch is on, the policy is not
            // yet agreed, and no "token_data" is stored; a stored token suppresses the prompt.
            return isConfirmAgreementAtFirst && !isPolicyAgreed &&
                Globals.persistent["token_data"].isEmpty()
        }

    // 是否首次需要确认政策
    var isConfirmAgreementAtFirst = false

    // 是否允许静默登陆
    var silenceLoginAllowed = false

    // 推荐平台登陆
    var recommendLoginPlatform: RevealedPlatform? = null

    // qooapp登陆授权
    var qooappAllowed = false

    /**
     * 是否在欧洲经济区
     */
    var inEuropeanEconomicArea = false

    /**
     * Forwards to pageThemeConfig, so the value comes from "page_setting" when the response had
     * one.
     */
    val isGameStyle
        get() = pageThemeConfig.isGameStyle

    /**
     * Forwards to pageThemeConfig; it follows whichever page theme instance is current at the time
     * of reading.
     */
    val gameStyleBackgroundURL
        get() = pageThemeConfig.gameStyleBackgroundURL

    /**
     * A new GameTheme is built on every read from the current theme base, so callers should not
     * count on getting the same instance back.
     */
    val gameTheme
        get() = GameTheme(pageThemeConfig.gameThemeBase)

    /**
     * Parses a response whose top level must be a JSON object; jsonObject throws if it is not. If
     * "result" is absent, nothing is assigned and every property keeps its declared default,
     * including the login switches that start as true.
     */
    constructor(element: JsonElement) : this() {
        element.jsonObject["result"]?.let {
            // The same object is also reached as it.jsonObject below; result is used mainly for
            // contains() checks and nested lookups.
            val result = it.jsonObject
            code = it.jsonObject["code"]?.jsonPrimitive?.contentOrNull ?: ""
            name = it.jsonObject["name"]?.jsonPrimitive?.contentOrNull ?: ""
            // The flag is read in three steps. First comes a JSON boolean such as true. Next an
            // integer, where 0 is false and 2 is true. Last the text is tested with isTrueText, so
            // "on" is true and "no" is false. A missing key or a JSON null ends at false, which
            // overrides this field's default of true. jsonPrimitive throws if the value is an
            // object or array.
            ogButtonAllowed = it.jsonObject["og_button_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["og_button_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["og_button_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            // Same three-step read as og_button_allowed; a missing key turns this true-by-default
            // switch off.
            loginHistoryAllowed = it.jsonObject["login_history_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["login_history_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["login_history_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            accountSwitchingAllowed = it.jsonObject["account_switching_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["account_switching_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["account_switching_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            // This switch already defaults to false, so a missing key leaves its value unchanged.
            silentGameCenterLoginAllowed = it.jsonObject["silent_game_center_login_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["silent_game_center_login_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["silent_game_center_login_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            // A missing "mobile_allowed" key disables this, although the property starts as true.
            mobileAllowed = it.jsonObject["mobile_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["mobile_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["mobile_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            emailAllowed = it.jsonObject["email_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["email_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["email_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            emailRegistrationVerifyAllowed = it.jsonObject["email_registration_verify_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["email_registration_verify_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["email_registration_verify_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            facebookAllowed = it.jsonObject["facebook_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["facebook_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["facebook_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            googleAllowed = it.jsonObject["google_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["google_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["google_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            appleAllowed = it.jsonObject["apple_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["apple_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["apple_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            lineAllowed = it.jsonObject["line_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["line_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["line_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            vkAllowed = it.jsonObject["vk_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["vk_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["vk_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            twitterAllowed = it.jsonObject["twitter_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["twitter_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["twitter_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            gamecenterAllowed = it.jsonObject["gamecenter_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["gamecenter_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["gamecenter_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            supportAllowed = it.jsonObject["support_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["support_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["support_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            // Reads "charge_button_allowed", a key name that differs from the property name.
            chargeAllowed = it.jsonObject["charge_button_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["charge_button_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["charge_button_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            // This reads "forum_allowed" and stores it in elmetiaAllowed. forumAllowed below is
            // then derived rather than read directly.
            elmetiaAllowed = it.jsonObject["forum_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["forum_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["forum_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            // Must be read before forumAllowed is derived below, which combines it with
            // elmetiaAllowed.
            plugAllowed = it.jsonObject["plug_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["plug_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["plug_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            // forum_allowedの値はkTPlayAllowed || plugAllowedの値と同じになる
            forumAllowed = elmetiaAllowed || plugAllowed
            // Same boolean read; a missing key gives false.
            securityCodeAllowed = it.jsonObject["security_code_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["security_code_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["security_code_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            // Reads "admob_allowed" into the AdMob ad switch.
            admobADAllowed = it.jsonObject["admob_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["admob_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["admob_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            // The scan-login switch comes from the "qr_code_allowed" key.
            scanLoginAllowed = it.jsonObject["qr_code_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["qr_code_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["qr_code_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false

            // Inside this block, it refers to the share_url_list value, not the result object;
            // that value may be any JSON type.
            it.jsonObject["share_url_list"]?.let {
                // A non-object value or an empty object skips URL parsing, so all three URLs and
                // the VK, Facebook and Twitter share flags stay at their defaults.
                if (it is JsonObject && it.isNotEmpty()) {
                    shareUrlForVK = it["vk_sharing_url"]?.content() ?: ""
                    shareUrlForFacebook = it["facebook_sharing_url"]?.content() ?: ""
                    shareUrlForTwitter = it["twitter_sharing_url"]?.content() ?: ""

                    // A share flag is read only when its URL is non-empty and the key exists; for
                    // example, a VK URL of "" keeps isShareToVK false even if
                    // "vk_share_button_allowed" is true.
                    if (shareUrlForVK.isNotEmpty() && result.contains("vk_share_button_allowed")) {
                        isShareToVK = result["vk_share_button_allowed"]?.jsonPrimitive?.booleanOrNull
                            ?: result["vk_share_button_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                            ?: result["vk_share_button_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                            ?: false
                    }
                    // Same gating as VK: a Facebook URL is required before fb_share_button_allowed
                    // is honoured.
                    if (shareUrlForFacebook.isNotEmpty() && result.contains("fb_share_button_allowed")) {
                        isShareToFacebook = result["fb_share_button_allowed"]?.jsonPrimitive?.booleanOrNull
                            ?: result["fb_share_button_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                            ?: result["fb_share_button_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                            ?: false
                    }
                    // Same gating for Twitter, using twitter_share_button_allowed.
                    if (shareUrlForTwitter.isNotEmpty() && result.contains("twitter_share_button_allowed")) {
                        isShareToTwitter = result["twitter_share_button_allowed"]?.jsonPrimitive?.booleanOrNull
                            ?: result["twitter_share_button_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                            ?: result["twitter_share_button_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                            ?: false
                    }
                }
                // The safe cast logs null when share_url_list is not an object.
                mdebug("shareUrlList: ${it as? JsonObject}")
                mdebug("shareUrlForVK: $shareUrlForVK shareUrlForFacebook: $shareUrlForFacebook shareUrlForTwitter: $shareUrlForTwitter")
            }

            // Unlike the other share targets, Instagram needs no URL and is read straight from the
            // result object.
            isShareToInstagram =
                it.jsonObject["instagram_share_button_allowed"]?.jsonPrimitive?.booleanOrNull
                    ?: it.jsonObject["instagram_share_button_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                    ?: it.jsonObject["instagram_share_button_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                    ?: false
            // True when at least two of VK, Facebook and Twitter are enabled. For example,
            // Facebook plus Twitter gives false || (true && true), which is true. Twitter alone
            // gives false. Instagram is not considered.
            shareButtonAllowed = (isShareToVK && isShareToFacebook) || ((isShareToVK || isShareToFacebook) && isShareToTwitter)

            // Stores the raw server value; the property getter then also requires an email or
            // phone player.
            securityCenterAllowed = it.jsonObject["security_center_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["security_center_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["security_center_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false

            // Int
            mdataBatchPostSize = it.jsonObject["mdata_batch_post_size"]?.jsonPrimitive?.intOrNull ?: Globals.DEFAULT_BATCH_SIZE
            // Sizes below 2, such as 0, 1 or negatives, fall back to the default batch size, just
            // as missing or non-integer values do.
            if (mdataBatchPostSize<2) mdataBatchPostSize = Globals.DEFAULT_BATCH_SIZE

            // A JSON null or a missing key gives an empty target.
            netWorkDetectTarget = it.jsonObject["network_detect_target"]?.jsonPrimitive?.contentOrNull ?: ""
            // Same three-step boolean read as the other flags.
            enableNetworkTraceroute = it.jsonObject["enable_network_traceroute"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["enable_network_traceroute"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["enable_network_traceroute"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            isSurveyAllowed = it.jsonObject["is_survey_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["is_survey_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["is_survey_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false

            // The nested config is given the result object, not the whole response.
            networkDetectConfig = NetworkDetectConfig(it)

            // Same boolean read; a missing key gives false.
            idfaAllowed = it.jsonObject["idfa_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["idfa_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["idfa_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false

            screenshotShareAllowed = it.jsonObject["screenshot_share_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["screenshot_share_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["screenshot_share_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            // Unlike NetworkDetectConfig, this receives the whole response element rather than the
            // result object.
            idfaConfig = IDFAConfig(element)

            // When the key is absent the value stays false, and shouldConfirmAgreement then never
            // asks for confirmation.
            if (result.contains("priority_to_confirm_allowed")){
                // A present but null value still ends at false through the Elvis chain.
                isConfirmAgreementAtFirst = it.jsonObject["priority_to_confirm_allowed"]?.jsonPrimitive?.booleanOrNull
                    ?: it.jsonObject["priority_to_confirm_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                    ?: it.jsonObject["priority_to_confirm_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                    ?: false
            }

            // Same boolean read; a missing key gives false.
            silenceLoginAllowed = it.jsonObject["silence_login_allowed"]?.jsonPrimitive?.booleanOrNull
                ?: it.jsonObject["silence_login_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                ?: it.jsonObject["silence_login_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                ?: false
            // Without this key, recommendLoginPlatform keeps its null default.
            if (result.contains("recommend_login_mode")) {
                // A JSON null is mapped to "", which matches no case unless a platform string is
                // empty, and so yields null.
                recommendLoginPlatform = when(result["recommend_login_mode"]?.jsonPrimitive?.contentOrNull ?: "") {
                    // Matches the raw text against the platform string of each enum value.
                    RevealedPlatform.EMAIL.platform -> { RevealedPlatform.EMAIL }
                    // The string "mobile" further down is treated as an alias for PHONE.
                    RevealedPlatform.PHONE.platform -> { RevealedPlatform.PHONE }
                    "mobile" -> { RevealedPlatform.PHONE }
                    else -> null
                }
            }
            // Each nested config below is replaced only when its key is present; otherwise the
            // instance built at declaration remains.
            result["anti_addiction"]?.let {
                antiAddictionConfig = AntiAddictionConfig(it)
            }

            // The dynamic terms are replaced only when "dynamic_terms" is present.
            result["dynamic_terms"]?.let {
                dynamicTerms = DynamicTerms(it)
            }

            // This swaps the source used by isGameStyle, gameStyleBackgroundURL and gameTheme.
            result["page_setting"]?.let {
                pageThemeConfig = PageThemeConfig(it)
            }

            // floatOrNull also parses numeric text such as "0.5"; anything else gives 0.1.
            admobRevenueReportStep = result["admob_revenue_report_step"]?.jsonPrimitive?.floatOrNull ?: 0.1f

            // A missing or null logo gives an empty string.
            loginPageLogo = result["login_page_logo"]?.jsonPrimitive?.contentOrNull ?: ""

            // Only a present "deregister" key replaces the default config.
            result["deregister"]?.let {
                deregisterConfig = DeregisterConfig(it)
            }

            // The store code comes from package settings, not from the server response.
            val storeCode: String = Globals.packageSetting["store_code"]
            // For any other store code, qooappAllowed stays false whatever the response says.
            if (storeCode.isNotEmpty() && storeCode == "qooapp") {
                // Same three-step boolean read as the other flags.
                qooappAllowed = it.jsonObject["qooapp_allowed"]?.jsonPrimitive?.booleanOrNull
                    ?: it.jsonObject["qooapp_allowed"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                    ?: it.jsonObject["qooapp_allowed"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                    ?: false
            }

            // A missing key keeps LOW; a present but null value passes "low" to the lookup.
            if (result.contains("password_level")) {
                // How unknown level strings are handled depends on getEnumByValue.
                passwordLevel = PasswordLevel.getEnumByValue(result["password_level"]?.jsonPrimitive?.contentOrNull ?: "low")
            }
            // Built from the result object on every parse.
            licenceShowConfig = LicenceShowConfig(result)

            // Only a present key changes the default of false.
            if (result.contains("in_european_economic_area")) {
                // Same three-step boolean read; a null value gives false.
                inEuropeanEconomicArea = result["in_european_economic_area"]?.jsonPrimitive?.booleanOrNull
                    ?: result["in_european_economic_area"]?.jsonPrimitive?.intOrNull?.let { it2 -> it2!=0 }
                    ?: result["in_european_economic_area"]?.jsonPrimitive?.contentOrNull?.let { it2 -> isTrueText(it2) }
                    ?: false
            }
        }
    }

    // Text flags count as true when they read Y, ON, YES or TRUE in any case
    private fun isTrueText(text: String): Boolean =
        text.uppercase(Locale.ROOT) in setOf("Y", "ON", "YES", "TRUE")
}
