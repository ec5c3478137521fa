/*
 * Names the string keys under which package-level settings are looked up, grouped by concern into
 * nested objects: client and device facts, third-party SDK credentials, attribution channel fields
 * and service domains. Everything here is a plain string constant with no behavior. Whatever store
 * reads these keys must use exactly these strings, so changing a value breaks lookups of anything
 * already saved under the old one.
 */
package cn.torsavio.albedor.storage

object PackageSettingsKey {
    const val GAME_CODE = "game_code"

    const val STORE_CODE = "store_code"

    const val DOMAINS = "domain_config"

    const val MANUFACTURER = "manufacturer"

    const val APPLE_APP_ID = "apple_app_id"

    const val NETWORK_ENVIRONMENT = "network_environment"

    const val NETWORK_OPERATOR = "network_operator"

    const val SCREEN = "screen"

    /**
     * Only the key name lives here; the secret itself is whatever value is stored under
     * order_verification_secret.
     */
    const val ORDER_VERIFICATION_SECRET = "order_verification_secret"

    const val NETWORK_CLIENT_IP = "client_ip"

    /**
     * Client and device keys. Several values are camelCase (deviceId, androidId, osVersion,
     * jailBreak) while the rest are snake_case, so the strings cannot be inferred from the
     * constant names.
     */
    object Client {
        const val CLIENT_VERSION = "client_version"

        const val CLIENT_BUILD_VERSION = "client_build_version"

        const val SDK_VERSION = "sdk_version"

        const val DEVICE_ID = "deviceId"

        const val DEVICE_BRAND = "device_brand"

        const val DEVICE_MODEL = "device_model"

        const val ANDROIDID = "androidId"

        const val ADID = "adid"

        const val IDFA = "idfa"

        const val IDFV = "idfv"

        //操作系统
        const val OS = "os"

        //操作系统版本
        const val OS_VERSION = "osVersion"

        //是否越狱
        const val JAILBREAK = "jailBreak"

        const val PACKAGE_NAME = "package_name"
    }

    object Admob {
        const val APP_ID = "admob_app_id"
    }

    object Mdata {
        const val MDATA_APP_ID = "mdata_app_id"

        const val MDATA_SECURITY_KEY = "mdata_security_key"
    }

    /**
     * Open so that provider objects such as Adjust can extend it; the four attribution field names
     * sit in its companion object.
     */
    open class Channel {
        companion object {
            const val NETWORK = "network"
            const val ADGROUP = "adgroup"
            const val CREATIVE = "creative"
            const val CAMPAIGN = "campaign"
        }
    }

    object Qooapp {
        const val QOOAPP_APP_ID = "qooapp_app_id"
        const val QOOAPP_PUBLIC_KEY = "qooapp_public_key"
        const val QOOAPP_STORE_ID = "qooapp_store_id"
    }

    object Twitter {
        const val TWITTER_CONSUMER_KEY = "twitter_consumer_key"
        const val TWITTER_CONSUMER_SECRET = "twitter_consumer_secret"
    }
    object Google {
        const val RECAPTCHA_SITE_KEY_SIGNUP = "recaptcha_site_key_signup"
        const val RECAPTCHA_SITE_KEY_LOGIN = "recaptcha_site_key_login"
    }

    object OneStore {
        const val LICENSE = "onestore_license_key"
    }

    object Facebook {
        const val APP_ID = "facebook_app_id"
    }

    object Elmetia {
        const val APP_ID = "elmetia_app_key"
        const val APP_SECRET = "elmetia_app_secret"
    }

    object Tiktok {
        const val APP_ID = "tiktok_app_id"
        const val CLIENT_KEY = "tiktok_client_key"
    }

    object VK {
        const val APP_ID = "vk_app_id"
    }

    object Line {
        const val APP_CHANNEL_ID = "line_app_channel_id"
    }

    /**
     * Keys for individual service domains, separate from the top-level DOMAINS key whose value is
     * domain_config.
     */
    object Domains {
        const val CUSTOMER_API = "customer_api_domain"

        const val USER_CENTER = "user_center_domain"

        const val CUSTOMER_CENTER = "customer_center_domain"

        const val SANDBOX_WEB = "sandbox_panel_domain"

        const val SANDBOX_API = "sandbox_api_domain"

        const val PAY_CHANNEL = "pay_channel_domain"

        const val MDATA = "mdata_domain"

        const val PAY_BACK = "pay_back_domain"

        const val UDP = "udp_domain"

        const val SURVEY = "survey_domain"

        const val WEB_PAGE = "web_albedor_domain"
    }

    /**
     * Holds Adjust credentials plus the attribution fields. Companion constants of Channel cannot
     * be reached through the name Adjust, so NETWORK, ADGROUP, CREATIVE and CAMPAIGN are declared
     * again with identical strings, which makes Adjust.NETWORK and Channel.NETWORK the same key.
     */
    object Adjust: Channel() {
        const val SECRET_ID = "adjust_secret_id"
        const val APP_TOKEN = "adjust_app_token"
        const val DEFAULT_TRACKER = "adjust_default_tracker"

        const val NETWORK = "network"
        const val ADGROUP = "adgroup"
        const val CREATIVE = "creative"
        const val CAMPAIGN = "campaign"

        const val INFO1 = "adjust_info1"
        const val INFO2 = "adjust_info2"
        const val INFO3 = "adjust_info3"
        const val INFO4 = "adjust_info4"
    }

    object Plug {
        const val CLIENT_ID = "plug_client_id"
        const val CLIENT_SECRET = "plug_client_secret"
        const val CAFE_ID = "plug_cafe_id"
    }
}
