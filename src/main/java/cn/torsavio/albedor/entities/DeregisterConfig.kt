package cn.torsavio.albedor.entities

import kotlinx.serialization.json.JsonElement

/**
 * 申请注销时，平台提供的相关信息。
 *
 * @property webviewURI 注销协议 WebView 的 URI 地址，将指定平台注销用户时展示的注销协议页面。
 * @property freezingDays 注销后保留玩家数据的天数。
 */
class DeregisterConfig {
    var webviewURI: String = ""
        private set
    var freezingDays: Int = 15
        private set

    constructor()

    /**
     * 通过 JSON 数据进行反序列化初始化
     *
     * @param element JSON 数据
     */
    internal constructor(element: JsonElement) {
        // An absent key leaves the default untouched.
        if (element.contains("webview_url")) {
            webviewURI = element["webview_url"] ?: ""
        }
        if (element.contains("freezing_days")) {
            // Falls back to 15, the same as the field default, so a missing or null value keeps
            // the default.
            freezingDays = element["freezing_days"] ?: 15
        }
    }
}
