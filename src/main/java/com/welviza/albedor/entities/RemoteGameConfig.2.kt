/*
 * Builds a configuration object from the server's configuration JSON. The secondary constructor
 * takes the whole document, moves into its "result" object and copies each known key into a field,
 * using the private readValue helper to coerce loosely typed values. Nested blocks go to their own
 * config classes. The IDFA config receives the full document instead of the result object. Some
 * fields are derived from others after those are read, so the read order matters. Without a
 * "result" object, every field keeps its declared default.
 */
package com.welviza.albedor.entities

import com.welviza.albedor.globals.Globals
import com.welviza.albedor.logging.mdebug
import java.util.Locale
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

// Reads the "result" part of the remote configuration JSON into the flags,
// share settings and sub-configs held here.
class RemoteGameConfig() : GameConfigBase() {
    /**
     * 公司代碼
     */
    var code :String     = ""

    /**
     *  公司名稱
     */
    var name       :String = ""

    /**
     *  o.g按鈕
     */
    var ogButtonAllowed: Boolean =true

    /**
     *  登入紀錄是否開啟
     */
    var loginHistoryAllowed : Boolean =true

    /**
     *  帳號修改(貼上)
     */
    var accountSwitchingAllowed : Boolean =true

    /**
     *  手機帳號是否開啟
     */
    var mobileAllowed: Boolean =true

    /**
     *  信箱帳號是否開啟
     */
    var emailAllowed: Boolean =true

    /**
     *  FB帳號是否開啟
     */
    var facebookAllowed: Boolean =true

    /**
     *  apple帳號是否開啟
     */
    var appleAllowed: Boolean =true

    /**
     * line 帳號是否開啟
     */
    var lineAllowed: Boolean =true

    /**
     * vk 帳號是否開啟
     */
    var vkAllowed: Boolean =true

    /**
     *  twitter帳號是否開啟
     */
    var twitterAllowed: Boolean =true

    /**
     *  gamecenter帳號是否開啟
     */
    var gamecenterAllowed: Boolean =true

    /**
     *  google帳號是否開啟
     */
    var googleAllowed: Boolean =true

    /**
     * Number of records per batch post. The constructor replaces any server value below 2 with 30.
     */
    var mdataBatchPostSize: Int = 30 // 預設 30

    /**
     * 網路偵測目標  (網址 或 IP)
     */
    var netWorkDetectTarget :String =""

    /**
     * share_url_list 中各平台的分享網址
     */
    var shareUrlForVK = ""
    var shareUrlForFacebook = ""
    var shareUrlForTwitter = ""

    /**
     * 是否可分享至VK
     */
    var isShareToVK = false

    /**
     * 是否可分享至facebook
     */
    var isShareToFacebook = false

    /**
     * 是否可分享至twitter
     */
    var isShareToTwitter = false

    /**
     * Read unconditionally from instagram_share_button_allowed. Unlike the other share flags, it
     * needs no share URL and does not count toward shareButtonAllowed.
     */
    var isShareToInstagram :Boolean = false   // default is false


    /**
     * 分享按鈕
     *  vk 或 feacebook 或 twitter 至少要有兩個才開啟, 不然無效
     */
    var shareButtonAllowed : Boolean =false

    /**
     * 安全中心按鈕
     */
    var securityCenterAllowed : Boolean =false

    /**
     * Replaced in the constructor by a config built from the result object, even when no
     * network-related key is present.
     */
    var networkDetectConfig : NetworkDetectConfig = NetworkDetectConfig()
    /**
     * Read from enable_network_traceroute, and false when that key is missing.
     */
    var enableNetworkTraceroute =false

    /**
     * 使用問卷調查
     */
    var isSurveyAllowed =false

    /**
     *  綁定 IDFA 開啟
     */
    var idfaAllowed :Boolean = false

    /**
     * Built from the whole configuration document rather than from its result object.
     */
    var idfaConfig : IDFAConfig = IDFAConfig()

    /**
     *  遊戲中的截圖分享開啟
     */
    var screenshotShareAllowed :Boolean =false

    /**
     * 首次啟動 sdk 是否需要 彈出 " 用戶協議 " 確定視窗
     */
    var isConfirmAgreementAtFirst = false

    /**
     * 切換帳號 / 彈出登入頁面的靜默登入
     */
    var silenceLoginAllowed :Boolean = false

    /**
     * 推薦登入平台
     */
    var recommendLoginPlatform : RevealedPlatform? =null

    /**
     * 防沈迷系統設定
     */
    var antiAddictionConfig : AntiAddictionConfig = AntiAddictionConfig()


    /**
     * Replaced only when the result object has a dynamic_terms key; otherwise the default instance
     * stays.
     */
    var dynamicTerms : DynamicTerms =DynamicTerms()

    /**
     * Replaced only when a page_setting key is present; otherwise the default instance stays.
     */
    var pageThemeConfig : PageThemeConfig = PageThemeConfig()

    /**
     * admob 收入回報的間隔 (ex: 0.1  =>  0.1,0.2,0.3,0.4,...)
     * 預設0.1
     */
    var admobRevenueReportStep : Float = 0.1f

    /**
     * 登入頁面自定義的LOGO , 沒有 就是空字串
     */
    var loginPageLogo = ""

    /** 刪除帳號功能設定*/
    var deregisterConfig: DeregisterConfig = DeregisterConfig()

    /**
     * Changed only when password_level is present. A JSON null there is passed on as the string
     * low.
     */
    var passwordLevel : PasswordLevel = PasswordLevel.LOW

    /**
     * 是否開啟掃描qrcode登入
     */
    var scanLoginAllowed:Boolean =false

    /**
     * 社團功能
     */
    var forumAllowed: Boolean =false

    /**
     * 普樂時代社團網站
     */
    var plugAllowed: Boolean =false

    /**
     * 快吞社團網站 (讀取 forum_allowed)
     */
    var elmetiaAllowed: Boolean =false

    /**
     * Always rebuilt from the result object once that object exists.
     */
    var licenceShowConfig : LicenceShowConfig = LicenceShowConfig()

    /**
     *  gamecenter 靜默登入開啟
     */
    var silentGameCenterLoginAllowed : Boolean =false

    /**
     * 開啟圖片驗證碼
     */
    var securityCodeAllowed : Boolean =false

    /**
     * 開啟 Email 註冊驗證 verify
     */
    var emailRegistrationVerifyAllowed : Boolean =false

    /**
     * 開啟 admob 廣告
     */
    var admobADAllowed : Boolean =false

    /**
     * 開啟Charge button
     */
    var chargeAllowed: Boolean =false

    /**
     * 開啟客服中心
     */
    var supportAllowed: Boolean =false

    /**
     * 只有 store_code 為 qooapp 時才讀取
     */
    var qooappAllowed =false

    /**
     * 是否在歐盟地區
     */
    var inEuropeanEconomicArea = false

    /**
     * 人機驗證相關設定
     */
    var recaptchaConfig : RecaptchaConfig? = null

    /**
     * 後台設定的id
     */
    var googleWebClientId :String? = null


    /***
     * 是否開啟歐盟服務
     */
    var euConsentAllowed = false

    /**
     * Reads only from the result member; if it is absent, every field keeps its declared default.
     * Inside apply, both jsonObject and readValue refer to the result object, not the outer
     * element. Keys read without a contains check become false when absent. For example, a result
     * lacking mobile_allowed turns mobileAllowed from its default true to false.
     */
    constructor(element: JsonElement) : this() {
        element.jsonObject["result"]?.apply {
            if( contains("code") ){
                // A present key with a JSON null value yields an empty string here.
                code = readValue<String>("code") ?: ""
            }

            if( contains("name") ){
                name = readValue<String>("name") ?: ""
            }

            // Unlike the declared default of true, a missing key here yields false.
            ogButtonAllowed = readValue<Boolean>("og_button_allowed") ?: false

            loginHistoryAllowed = readValue<Boolean>("login_history_allowed") ?: false

            accountSwitchingAllowed = readValue<Boolean>("account_switching_allowed") ?: false

            if( contains("silent_game_center_login_allowed") ){
                silentGameCenterLoginAllowed = readValue<Boolean>("silent_game_center_login_allowed") ?: false
            }

            mobileAllowed = readValue<Boolean>( "mobile_allowed" ) ?: false

            emailAllowed = readValue<Boolean>( "email_allowed" ) ?: false

            if ( contains( "email_registration_verify_allowed" )  ) {
                emailRegistrationVerifyAllowed = readValue<Boolean>( "email_registration_verify_allowed" ) ?: false
            }

            facebookAllowed = readValue<Boolean>( "facebook_allowed" ) ?: false

            googleAllowed = readValue<Boolean>( "google_allowed" ) ?: false

            appleAllowed = readValue<Boolean>( "apple_allowed" ) ?: false


            lineAllowed = readValue<Boolean>( "line_allowed" ) ?: false

            vkAllowed = readValue<Boolean>( "vk_allowed" ) ?: false

            twitterAllowed = readValue<Boolean>( "twitter_allowed" ) ?: false

            gamecenterAllowed = readValue<Boolean>( "gamecenter_allowed" ) ?: false

            if ( contains( "support_allowed" ) ) {
                supportAllowed = readValue<Boolean>( "support_allowed" ) ?: false
            }

            //開啟CHARGEE BUTTON
            if ( contains( "charge_button_allowed" ) ) {
                chargeAllowed = readValue<Boolean>( "charge_button_allowed" ) ?: false
            }
            if( contains("forum_allowed") ){
                // The forum_allowed key feeds elmetiaAllowed, not forumAllowed; forumAllowed is
                // derived a few lines below.
                elmetiaAllowed = readValue<Boolean>( "forum_allowed" ) ?: false
            }

            if( contains("plug_allowed") ){
                plugAllowed = readValue<Boolean>( "plug_allowed" ) ?: false
            }

            // Must run after both reads above. For example, forum_allowed false with plug_allowed
            // true gives forumAllowed true.
            forumAllowed = elmetiaAllowed || plugAllowed


            if( contains("security_code_allowed") ){
                securityCodeAllowed = readValue<Boolean>( "security_code_allowed" ) ?: false
            }

            if( contains("admob_allowed") ){
                admobADAllowed = readValue<Boolean>( "admob_allowed" ) ?: false
            }


            // The field name differs from its key: scanLoginAllowed comes from qr_code_allowed.
            scanLoginAllowed = readValue<Boolean>( "qr_code_allowed" ) ?: false



            if (  contains( "share_url_list" )  ) {

                // A share_url_list that is not a JSON object, such as an array, becomes null here
                // and skips the whole block.
                val shareUrlListJson = jsonObject[ "share_url_list" ] as? JsonObject
                //取到的是非空的 {} 才進入
                shareUrlListJson
                    ?.takeIf  { it.isNotEmpty() }
                    ?.also {   shareUrlListJson ->
                        if( shareUrlListJson.jsonObject.contains("vk_sharing_url") ) {
                            // Only a present key overwrites the URL; an absent key keeps the empty
                            // default.
                            shareUrlForVK = shareUrlListJson.jsonObject[ "vk_sharing_url" ]?.content()?:""
                        }
                        if( shareUrlListJson.jsonObject.contains("facebook_sharing_url") ) {
                            shareUrlForFacebook = shareUrlListJson.jsonObject[ "facebook_sharing_url" ]?.content()?:""
                        }
                        if( shareUrlListJson.jsonObject.contains("twitter_sharing_url") ) {
                            shareUrlForTwitter = shareUrlListJson.jsonObject[ "twitter_sharing_url" ]?.content()?:""
                        }

                        // Each share permission is read from the result object, not from
                        // share_url_list, and only when the matching URL is non-empty. With an
                        // empty vk_sharing_url, vk_share_button_allowed is ignored and isShareToVK
                        // stays false.
                        if( shareUrlForVK.isNotEmpty() ) {
                            if( contains("vk_share_button_allowed") ) {
                                isShareToVK = readValue<Boolean>( "vk_share_button_allowed" ) ?: false
                            }
                        }

                        if( shareUrlForFacebook.isNotEmpty() ) {
                            if( contains("fb_share_button_allowed") ) {
                                isShareToFacebook = readValue<Boolean>( "fb_share_button_allowed" ) ?: false
                            }
                        }

                        if( shareUrlForTwitter.isNotEmpty() ) {
                            if( contains("twitter_share_button_allowed") ) {
                                isShareToTwitter = readValue<Boolean>( "twitter_share_button_allowed" ) ?: false
                            }
                        }
                    }



                // Logs whenever the share_url_list key exists, even if its value was empty or not
                // an object, in which case null is printed.
                mdebug( "shareUrlList: $shareUrlListJson" )
                mdebug( "shareUrlForVK: $shareUrlForVK shareUrlForFacebook: $shareUrlForFacebook shareUrlForTwitter: $shareUrlForTwitter" )
            }

            isShareToInstagram = readValue<Boolean>( "instagram_share_button_allowed" ) ?: false

            // Because && binds tighter than ||, this is true when at least two of VK, Facebook and
            // Twitter are enabled. VK and Twitter on with Facebook off gives true; Twitter alone
            // gives false. Instagram is not counted.
            shareButtonAllowed =
                ( isShareToVK && isShareToFacebook   ||
                        ( isShareToVK ||  isShareToFacebook ) && isShareToTwitter )


            if ( contains( "security_center_allowed" )  ) {
                securityCenterAllowed = readValue<Boolean>( "security_center_allowed" ) ?: false
            }

            mdataBatchPostSize = readValue<Int>( "mdata_batch_post_size" ) ?: 30

            // Values of 0, 1 or below fall back to 30, so after this step the batch size is always
            // at least 2.
            if (mdataBatchPostSize < 2) {
                mdataBatchPostSize = 30
            }

            netWorkDetectTarget = readValue<String>( "network_detect_target" ) ?: ""

            enableNetworkTraceroute = readValue<Boolean>( "enable_network_traceroute" ) ?: false

            isSurveyAllowed = readValue<Boolean>( "is_survey_allowed" ) ?: false

            // Receives the result object itself, so the network detection config can read any of
            // its keys.
            networkDetectConfig = NetworkDetectConfig( this )


            idfaAllowed = readValue<Boolean>( "idfa_allowed" ) ?: false

            screenshotShareAllowed = readValue<Boolean>( "screenshot_share_allowed" ) ?: false

            // 傳入的是整份設定, 不是 result
            idfaConfig = IDFAConfig( element )


            if( contains( "priority_to_confirm_allowed" ) ){
                isConfirmAgreementAtFirst = readValue<Boolean>( "priority_to_confirm_allowed" ) ?: false
            }

            silenceLoginAllowed = readValue<Boolean>( "silence_login_allowed" ) ?: false




            if( contains( "recommend_login_mode" ) ) {


                // A present key holding JSON null becomes an empty string, which matches no case
                // below and gives null.
                val tempModString = readValue<String>( "recommend_login_mode" ) ?: ""

                // The value is matched against each enum's platform string. The literal mobile is
                // an extra alias for PHONE, and any other string sets the recommendation to null.
                recommendLoginPlatform =
                    when( tempModString ) {
                        RevealedPlatform.EMAIL.platform -> RevealedPlatform.EMAIL
                        RevealedPlatform.PHONE.platform -> RevealedPlatform.PHONE
                        "mobile"  -> RevealedPlatform.PHONE
                        else -> null
                    }
            }



            // Each nested config is replaced only when its key exists, so a missing block keeps
            // the default instance.
            jsonObject[ "anti_addiction" ]?.also { antiAddictionJson ->
                antiAddictionConfig = AntiAddictionConfig(antiAddictionJson )
            }

            jsonObject[ "dynamic_terms" ]?.also { dynamicTermsJson ->
                dynamicTerms = DynamicTerms(dynamicTermsJson)
            }


            jsonObject["page_setting"]?.let {
                pageThemeConfig = PageThemeConfig(it)
            }


            // A missing or non-numeric value falls back to 0.1, the step the field comment
            // describes.
            admobRevenueReportStep = readValue<Float>("admob_revenue_report_step") ?: 0.1f

            loginPageLogo = readValue<String>("login_page_logo") ?: ""



            jsonObject["deregister"]?.let {
                deregisterConfig= DeregisterConfig(it)
            }


            // qooapp_allowed is read only when the package setting store_code equals qooapp. For
            // any other store, the flag stays false whatever the server sends.
            Globals.packageSetting[ "store_code" ]?.takeIf {
               ( it.isNotEmpty() && it == "qooapp")
            }?.let {

                qooappAllowed = readValue<Boolean>("qooapp_allowed") ?: false
            }


            if( contains("password_level") ){
                val temp = readValue<String>( "password_level" )
                passwordLevel = PasswordLevel.getEnumByValue(temp ?: "low")
            }

            licenceShowConfig = LicenceShowConfig(this)

            if(contains("in_european_economic_area")){
                inEuropeanEconomicArea = readValue<Boolean>("in_european_economic_area") ?: false
            }

            // Null when there is no recaptcha key; otherwise the element is decoded with the
            // shared stableJSON instance into a RecaptchaConfig.
            recaptchaConfig = jsonObject["recaptcha"]?.let {
                JSON.stableJSON.decodeFromJsonElement<RecaptchaConfig?>(it)
            }


            if( contains("google_web_client_id") ){
                // No empty-string fallback is applied here, so a JSON null value leaves the id
                // null.
                googleWebClientId = readValue<String>("google_web_client_id")
            }


            if( contains("is_eu_consent_allowed") ){
                euConsentAllowed = readValue<Boolean>( "is_eu_consent_allowed" ) ?: false
            }

        }
    }

    /**
     * 讀取 key 的值並轉成 T , 沒有此 key 時回傳 null
     * Boolean 也接受數字 (非 0 為 true) 與 "Y" / "ON" / "YES" / "TRUE" 字串 (不分大小寫)
     */
    private inline fun <reified T> JsonElement.readValue(key: String): T? {
        // Returns null for a missing key before any conversion, which lets callers supply their
        // own default with ?:.
        if (!contains(key)) return null
        // If the value is an object or array, jsonPrimitive throws in every branch, because only
        // JSON primitives are accepted.
        val valueJson = jsonObject[key]
        // Dispatch is on the reified type, so each call site's type argument chooses the parser.
        val value: Any? = when (T::class) {
            // Boolean coercion runs in order. A JSON boolean is tried first, then any integer (5
            // gives true, 0 gives false). Last, a string is compared in upper case under
            // Locale.ROOT, so yes or On give true and anything else, such as no, gives false.
            Boolean::class -> valueJson?.jsonPrimitive?.booleanOrNull
                ?: if (valueJson?.jsonPrimitive?.intOrNull != null) {
                    valueJson.jsonPrimitive.int != 0
                } else if (valueJson?.jsonPrimitive?.contentOrNull != null) {
                    when (valueJson.content().uppercase(Locale.ROOT)) {
                        "Y", "ON", "YES", "TRUE" -> true
                        else -> false
                    }
                } else {
                    // Reached for a JSON null, whose contentOrNull is null, so the caller's
                    // default applies.
                    null
                }
            // Each numeric branch yields null when the value does not parse as that type, such as
            // a fraction read as Int.
            Int::class -> valueJson?.jsonPrimitive?.intOrNull
            Long::class -> valueJson?.jsonPrimitive?.longOrNull
            Double::class -> valueJson?.jsonPrimitive?.doubleOrNull
            Float::class -> valueJson?.jsonPrimitive?.floatOrNull
            else -> valueJson?.jsonPrimitive?.contentOrNull
        }
        // The safe cast returns null rather than throwing when the produced value does not match
        // T.
        return value as? T
    }
}
