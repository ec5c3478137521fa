/*
 * Groups the string names used to look up package-level settings: app identity, third-party
 * service IDs and keys, attribution fields, service domains and client device attributes. The
 * nested objects only scope related names, so callers write forms like
 * PackageSettingsKey.Tiktok.APP_ID. The object holds no state and needs no setup. Every value is a
 * const string that is inlined at each use. Changing a value changes which entry gets read, but
 * renaming a constant leaves stored entries alone.
 */
package com.welviza.albedor.storage

internal object PackageSettingsKey {

    // basic app infomation
    const val GAME_CODE = "game_code"
    const val STORE_CODE = "store_code"

    const val ORDER_VERIFICATION_SECRET = "order_verification_secret"
    /**
     * The constant name and the stored string differ here (DOMAINS versus domain_config), and
     * lookups go by the string.
     */
    const val DOMAINS = "domain_config"

    const val APPLE_APP_ID = "apple_app_id"

    // 更多渠道第三方配置
    const val MANUFACTURER = "manufacturer"
    object Qooapp {
        const val QOOAPP_APP_ID = "qooapp_app_id"
        const val QOOAPP_PUBLIC_KEY = "qooapp_public_key"
        const val QOOAPP_STORE_ID = "qooapp_store_id"
    }

    object OneStore {
        const val LICENSE = "onestore_license_key"
    }

    /*
        第三方配置
        第三方配置应简单直接, 若超过key-value的配置则不在此列
     */
    object Tiktok {
        const val APP_ID = "tiktok_app_id"
        const val CLIENT_KEY = "tiktok_client_key"
    }

    object Google {
        /**
         * Login and signup use separate site keys, so each flow reads its own entry.
         */
        const val RECAPTCHA_SITE_KEY_LOGIN = "recaptcha_site_key_login"
        const val RECAPTCHA_SITE_KEY_SIGNUP = "recaptcha_site_key_signup"
    }

    object Admob {
        const val APP_ID = "admob_app_id"
    }

    object Facebook {
        const val APP_ID = "facebook_app_id"
    }

    object Twitter {
        const val TWITTER_CONSUMER_KEY = "twitter_consumer_key"
        const val TWITTER_CONSUMER_SECRET = "twitter_consumer_secret"
    }

    object Elmetia {
        /**
         * These constants are named APP_ID and APP_SECRET, but they read the elmetia_app_key and
         * elmetia_app_secret entries.
         */
        const val APP_ID = "elmetia_app_key"
        const val APP_SECRET = "elmetia_app_secret"
    }

    object Mdata {
        const val MDATA_APP_ID = "mdata_app_id"
        const val MDATA_SECURITY_KEY = "mdata_security_key"
    }

    object Plug {
        const val CAFE_ID = "plug_cafe_id"
        const val CLIENT_ID = "plug_client_id"
        const val CLIENT_SECRET = "plug_client_secret"
    }

    object Line {
        const val APP_CHANNEL_ID = "line_app_channel_id"
    }

    object VK {
        const val APP_ID = "vk_app_id"
    }

    object Consent {
        const val APP_NAME = "consent_app_name"
        const val CMP_ID = "consent_cmp_id"
        const val CODE_ID = "consent_code_id"
        const val SERVER_DOMAIN = "consent_server_domain"
    }

    object TiktokBusiness {
        const val APP_ID = "tiktok_business_app_id"
        const val TT_APP_ID = "tiktok_business_tt_app_id"
    }

    // third party channel attribution keys
    open class Channel {
        companion object {
            const val ADGROUP = "adgroup"
            const val CAMPAIGN = "campaign"
            const val CREATIVE = "creative"
            const val NETWORK = "network"
        }
    }

    object Adjust: Channel() {
        const val APP_TOKEN = "adjust_app_token"
        const val DEFAULT_TRACKER = "adjust_default_tracker"
        /**
         * Redeclared here so they can be written as Adjust.ADGROUP and so on. The strings equal
         * Channel's, so both spellings read the same field.
         */
        const val ADGROUP = "adgroup"
        const val CAMPAIGN = "campaign"
        const val CREATIVE = "creative"
        const val NETWORK = "network"
    }

    // domain configuration keys
    object Domains {
        /**
         * Each of the eleven hosts has its own key, and the sandbox API and panel hosts are kept
         * as entries separate from CUSTOMER_API and WEB_PAGE.
         */
        const val USER_CENTER = "user_center_domain"
        const val CUSTOMER_API = "customer_api_domain"
        const val WEB_PAGE = "web_albedor_domain"
        const val CUSTOMER_CENTER = "customer_center_domain"
        const val UDP = "udp_domain"
        const val MDATA = "mdata_domain"
        const val PAY_CHANNEL = "pay_channel_domain"
        const val PAY_BACK = "pay_back_domain"
        const val SANDBOX_API = "sandbox_api_domain"
        const val SANDBOX_WEB = "sandbox_panel_domain"
        const val SURVEY = "survey_domain"
    }

    object Client {
        /**
         * The value spellings mix snake_case (package_name) and camelCase (deviceId, osVersion,
         * androidId, jailBreak). Lookups match the exact string, so keep each spelling as written.
         */
        const val IDFA = "idfa"
        const val IDFV = "idfv"
        const val ADID = "adid"
        const val DEVICE_ID = "deviceId"
        const val PACKAGE_NAME = "package_name"
        const val DEVICE_BRAND = "device_brand"
        const val DEVICE_MODEL = "device_model"
        const val CLIENT_VERSION = "client_version"
        const val CLIENT_BUILD_VERSION = "client_build_version"
        const val OS = "os"
        const val OS_VERSION = "osVersion"
        const val ANDROIDID = "androidId"
        const val JAILBREAK = "jailBreak"
        const val SDK_VERSION = "sdk_version"
    }

    const val SCREEN = "screen"
    const val NETWORK_ENVIRONMENT = "network_environment"
    const val NETWORK_CLIENT_IP = "client_ip"
    const val NETWORK_OPERATOR = "network_operator"

}
