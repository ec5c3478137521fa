package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Globals

// Remote configuration values: login and sign-in switches, sharing options,
// network detection, and the related sub-configurations.
class RemoteGameConfig : GameConfigBase() {

    companion object {

        /**
         * Persistent-storage key read by shouldConfirmAgreement; its stored value is compared
         * against the string "true".
         */
        private const val KEY_POLICY_AGREE = "priority-accept-policy"
    }

    // app 代码
    var code: String = ""

    var name: String = ""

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
    var mdataBatchPostSize = 30

    // 探测目标
    var netWorkDetectTarget = ""

    // vk 分享的url
    var shareUrlForVK = ""

    // facebook 分享的url
    var shareUrlForFacebook = ""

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
     * Float step used for AdMob revenue reporting; the default is 0.1.
     */
    var admobRevenueReportStep = 0.1f

    /**
     * 登陆页配置的logo
     */
    var loginPageLogo = ""

    internal var deregisterConfig: DeregisterConfig = DeregisterConfig()

    /**
     * 密码强度
     */
    var passwordLevel = PasswordLevel.LOW

    var licenceShowConfig = LicenceShowConfig()

    // 安全中心开关，仅对邮箱或手机号登录的玩家生效
    var securityCenterAllowed = false
        get() {
            // Read on every access, so the result follows the current player rather than the
            // moment the flag was set.
            val currentPlayer = Globals.currentPlayer
            // Yields true only when the stored flag is on and a current player exists whose
            // platform is EMAIL or PHONE; with no player or no platform the elvis gives false.
            return field && currentPlayer?.platform?.let {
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
            // Agreement is considered accepted only when the stored value is exactly the string
            // "true"; a missing key or any other value counts as not agreed.
            val isPolicyAgreed = Globals.persistent.get(KEY_POLICY_AGREE) == "true"
            // Confirmation is required only when the first-time switch is on, the policy is not
            // yet agreed, and the package setting "token_data" is empty; a non-empty token
            // suppresses the prompt.
            return isConfirmAgreementAtFirst && !isPolicyAgreed &&
                Globals.packageSetting["token_data"].isEmpty()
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
     * Delegates to pageThemeConfig, so replacing that object changes what this returns.
     */
    val isGameStyle
        get() = pageThemeConfig.isGameStyle

    val gameStyleBackgroundURL
        get() = pageThemeConfig.gameStyleBackgroundURL

    /**
     * Builds a new GameTheme on every read, so changes to pageThemeConfig show up without caching.
     */
    val gameTheme
        get() = GameTheme(pageThemeConfig.gameThemeBase)

}
