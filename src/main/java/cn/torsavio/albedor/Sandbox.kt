/*
 * Sandbox endpoints come from Globals.domains, each resolved once on first access; the API path,
 * token expiry values and log-collection flag are fixed constants.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.contains
import cn.torsavio.albedor.globals.Globals
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * 沙盒环境使用到的域名管理
 */
object Sandbox {

    // API服务器的HTTP地址
    val HOST: String by lazy {
        val domains = Globals.domains
        // Without the key, or when its value is JSON null, HOST falls back to an empty string.
        return@lazy if (domains.contains("sandbox_api_domain")) {
            domains.jsonObject["sandbox_api_domain"]?.jsonPrimitive?.contentOrNull ?: ""
        } else ""
    }

    // Webview需要使用的API HTTP地址
    val WEB_HOST: String by lazy {
        val domains = Globals.domains
        // Same lookup for the panel key, also empty when absent.
        return@lazy if (domains.contains("sandbox_panel_domain")) {
            domains.jsonObject["sandbox_panel_domain"]?.jsonPrimitive?.contentOrNull ?: ""
        } else ""
    }

    // API路径
    const val ROOT_PATH = "/api/v3.1"

    // Token过期时间
    const val PLAYER_TOKEN_WILL_EXP = 120

    // Refresh Token将过期时间
    const val REFRESH_TOKEN_WILL_EXP = 0

    // 启动日志采集功能
    const val ENABLE_LOG_COLLECT = true
}
