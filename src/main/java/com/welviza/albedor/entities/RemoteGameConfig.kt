/*
 * Holds the switches and settings of a remote game configuration as mutable fields whose defaults
 * apply until they are assigned; most login platforms start enabled, while sharing and extra
 * features start disabled. A few read-only properties are computed on every read instead of being
 * stored. Agreement confirmation combines a flag with persisted data. The
 * security-center switch is gated by the current player's platform. The theme properties read
 * through pageThemeConfig, so replacing that object changes what they return at the next read.
 */
package com.welviza.albedor.entities

import com.welviza.albedor.globals.Globals

// Holds the remote configuration values and their accessors for login options, sharing,
// network detection, terms and page themes.
class RemoteGameConfig : GameConfigBase() {

    var code: String = ""

    var name: String = ""

    var secret: String = ""

    var ogButtonAllowed: Boolean = true

    var loginHistoryAllowed: Boolean = true

    var accountSwitchingAllowed: Boolean = true

    var isConfirmAgreementAtFirst: Boolean = false

    val shouldConfirmAgreement: Boolean
        get() {
            val priorityAcceptPolicy = Globals.persistent["priority-accept-policy"]
            // Confirmation is required only when all three conditions hold: the flag is set, the
            // persisted "priority-accept-policy" entry is not exactly the string "true", and the
            // persisted token_data entry is empty. For example, with the flag on and the stored
            // entry equal to "true", the result is false.
            return isConfirmAgreementAtFirst && priorityAcceptPolicy != "true" && Globals.persistent["token_data"].length == 0
        }

    var silenceLoginAllowed: Boolean = false

    var recommendLoginPlatform: RevealedPlatform? = null

    var silentGameCenterLoginAllowed: Boolean = false

    var mobileAllowed: Boolean = true

    var emailAllowed: Boolean = true

    var emailRegistrationVerifyAllowed: Boolean = false

    var facebookAllowed: Boolean = true

    var appleAllowed: Boolean = true

    var lineAllowed: Boolean = true

    var vkAllowed: Boolean = true

    var twitterAllowed: Boolean = true

    var gamecenterAllowed: Boolean = true

    var googleAllowed: Boolean = true

    var qooappAllowed: Boolean = false

    var scanLoginAllowed: Boolean = false


    var supportAllowed: Boolean = false

    var forumAllowed: Boolean = false

    var chargeAllowed: Boolean = false

    var securityCodeAllowed: Boolean = false

    var admobADAllowed: Boolean = false

    /**
     * 仅当当前玩家以邮箱或手机登录时才返回该开关的值，否则为 false
     */
    var securityCenterAllowed = false
        get() {
            // The check runs on each access, so switching players changes the result without
            // reassigning the field. With no current player, or a player whose platform is null,
            // the result is false even when the stored value is true.
            val currentPlayer = Globals.currentPlayer
            if (currentPlayer != null) {
                val platform = currentPlayer.platform
                if (platform != null) {
                    return (platform == RevealedPlatform.EMAIL || platform == RevealedPlatform.PHONE) && field
                }
            }
            return false
        }

    var mdataBatchPostSize: Int = 30

    var netWorkDetectTarget: String = ""

    var enableNetworkTraceroute: Boolean = false

    var shareButtonAllowed: Boolean = false

    var isShareToVK: Boolean = false

    var shareUrlForVK: String = ""

    var isShareToFacebook: Boolean = false

    var shareUrlForFacebook: String = ""

    var isShareToTwitter: Boolean = false

    var shareUrlForTwitter: String = ""

    var isShareToInstagram: Boolean = false

    var elmetiaAllowed: Boolean = false

    var plugAllowed: Boolean = false

    var networkDetectConfig: NetworkDetectConfig = NetworkDetectConfig()

    var isSurveyAllowed: Boolean = false

    // 默认关闭。
    var idfaAllowed: Boolean = false

    var screenshotShareAllowed: Boolean = false

    var idfaConfig: IDFAConfig = IDFAConfig()

    var antiAddictionConfig: AntiAddictionConfig = AntiAddictionConfig()

    internal var dynamicTerms: DynamicTerms = DynamicTerms()

    // 用于配置页面背景主题
    internal var pageThemeConfig: PageThemeConfig = PageThemeConfig()

    /**
     * These accessors delegate to whatever pageThemeConfig holds at the moment of the call.
     */
    val isGameStyle: Boolean
        get() = pageThemeConfig.isGameStyle

    val gameStyleBackgroundURL: String
        get() = pageThemeConfig.gameStyleBackgroundURL

    /**
     * Each read builds a new GameTheme from gameThemeBase, so callers never share one instance
     * between reads.
     */
    val gameTheme: GameTheme
        get() = GameTheme(pageThemeConfig.gameThemeBase)

    var admobRevenueReportStep: Float = 0.1f

    var loginPageLogo: String = ""

    internal var deregisterConfig: DeregisterConfig = DeregisterConfig()

    var passwordLevel: PasswordLevel = PasswordLevel.LOW

    var licenceShowConfig: LicenceShowConfig = LicenceShowConfig()

    var inEuropeanEconomicArea: Boolean = false

    var recaptchaConfig: RecaptchaConfig? = null

    var googleWebClientId: String? = null

    /**
     * 是否允许欧盟同意，默认 false
     */
    var euConsentAllowed:Boolean=false

}
