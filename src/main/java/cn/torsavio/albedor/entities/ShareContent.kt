/*
 * Carries one share request: the platform, required at construction, plus text, image path and
 * URL, which start empty and are set afterwards.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
data class ShareContent(
    var platform: SocialPlatform,// 用户选择的平台
) {
    var text: String = ""// 用于分享的文本

    var imagePath: String = ""// 分享图片的路径
    var url: String = ""// 分享URL

    override fun toString(): String {
        // Writes the platform's display string, not its enum constant name.
        return "{" +
                "\"platform\":\"" + platform.platform + '\"' + "," +
                "\"text\":\"" + text + '\"' + "," +
                "\"imagePath\":\"" + imagePath + '\"' + "," +
                "\"url\":\"" + url + '\"' + "," +
                "}"
    }
}
