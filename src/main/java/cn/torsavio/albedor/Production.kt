package cn.torsavio.albedor

import cn.torsavio.albedor.entities.contains
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.storage.PackageSettingsKey
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * 正式环境使用到的域名管理: hosts come from the package settings' domain configuration, as in
 * [Sandbox]; a missing key gives an empty host.
 */
object Production {

    private fun domain(key: String): String {
        val domains = Globals.domains
        return if (domains.contains(key)) domains.jsonObject[key]?.jsonPrimitive?.contentOrNull ?: "" else ""
    }

    // API服务器的HTTP地址
    val UDP_HOST: String by lazy { domain(PackageSettingsKey.Domains.UDP) }

    // 支付接口签名盐
    val PAY_API_SIGN_SALT: String by lazy { Globals.packageSetting.get(PackageSettingsKey.ORDER_VERIFICATION_SECRET) }

    val CUSTOMER_SERVICE_HOST: String by lazy { domain(PackageSettingsKey.Domains.CUSTOMER_CENTER) }

    val PLAYER_PROFILE_HOST: String by lazy { domain(PackageSettingsKey.Domains.USER_CENTER) }

    val SURVEY_HOST: String by lazy { domain(PackageSettingsKey.Domains.SURVEY) }

    val REPAY_HOST: String by lazy { domain(PackageSettingsKey.Domains.PAY_BACK) }

    val WEB_PAY_HOST: String by lazy { domain(PackageSettingsKey.Domains.PAY_CHANNEL) }

    val WEB_PAGE_HOST: String by lazy { domain(PackageSettingsKey.Domains.WEB_PAGE) }
}
