package cn.torsavio.albedor.entities

/**
 * TikTok 商户服务相关配置
 */
data class TiktokBusinessConfig(
    /**
     * App ID
     */
    val appId: String,
    /**
     * TikTok App ID
     */
    val ttAppId: String
)
