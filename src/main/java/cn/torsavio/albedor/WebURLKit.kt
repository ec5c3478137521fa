/*
 * Builds the web page URLs the SDK opens from hosts and paths in Globals.environmentVariables,
 * plus player, role and package settings. These pages are customer service, feedback, account
 * center, password recovery, surveys, repayment, account deletion and web payment. Each host-based
 * builder reads its host first and returns an empty string when the host is empty. It then adds a
 * scheme with checkScheme and appends the configured path, followed by query parameters. Five
 * builders append getClientInfo and then getDefault. All values are read from Globals on every
 * call, so each URL reflects the login and role current at that moment.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.ADMobExtent
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.mp.deviceCountryCode
import cn.torsavio.albedor.mp.getPlatform
import cn.torsavio.albedor.mp.urlEncode

/**
 * 拼装项目中用到的 Web URL。
 */
class WebURLKit {
    companion object {
        /**
         * Serialized dynamic terms from the remote game config, or an empty string when the config
         * or its terms are null.
         */
        val dynamicTerms: String get() = Globals.remoteGameConfig?.dynamicTerms?.serialized ?: ""

        // MARK: - Private Helpers

        private fun getClientInfo(): String {
            // Only device_model is URL-encoded, so the other package settings go in as they are.
            // The first key has no leading separator, so this must be appended right after a path
            // that already ends with one.
            val ps = Globals.packageSetting
            return "game_code=${ps.get("game_code")}" +
                "&platform=${ps.get("os")}" +
                "&device_id=${ps.get("deviceId")}" +
                "&phonebrand=${urlEncode(ps.get("device_model"))}" +
                "&game_version=${ps.get("client_version")}" +
                "&network_environment=${ps.get("network_environment")}" +
                "&sdk_version=7.17.25"
        }

        /**
         * Starts with "&", so it is meant to follow getClientInfo; it adds the current language
         * code and the device country code as locale.
         */
        private fun getDefault(): String {
            return "&language=${Globals.currentLanguage.lang}&locale=${deviceCountryCode()}"
        }

        // MARK: - Public Methods

        /** 客服 */
        val customerServiceUrl: String get() {
            val host = Globals.environmentVariables.customerHost
            if (host.isEmpty()) return ""

            // Missing player or role data does not stop the URL from being built; those keys are
            // sent with empty values, for example "&server_id=".
            val sb = StringBuilder(checkScheme(host))
            sb.append(Globals.environmentVariables.customerSupport)
            sb.append(getClientInfo())
            sb.append(getDefault())
            sb.append("&player_id=${Globals.currentPlayer?.playerId ?: ""}")
            sb.append("&player_token=${Globals.currentPlayer?.playerToken ?: ""}")
            sb.append("&server_id=${Globals.currentGameRole?.serverID ?: ""}")
            sb.append("&role_name=${urlEncode(Globals.currentGameRole?.roleName ?: "")}")
            return sb.toString()
        }

        /** 反馈 */
        fun feedback(type: FeedbackType, token: String?): String {
            val host = Globals.environmentVariables.customerHost
            if (host.isEmpty()) return ""

            // A null or empty token falls back to the current player's token, or to an empty
            // string when nobody is logged in. For example, feedback(SUGGEST, "") sends type=2
            // with the stored token.
            val playerToken = if ((token == null || token.isEmpty())) {
                Globals.currentPlayer?.playerToken ?: ""
            } else token

            val sb = StringBuilder(checkScheme(host))
            sb.append(Globals.environmentVariables.feedback)
            sb.append(getClientInfo())
            sb.append(getDefault())
            sb.append("&type=${type.value}")
            sb.append("&player_token=$playerToken")
            return sb.toString()
        }

        /** 账户信息 */
        val accountInfoUrl: String get() {
            // Uses playerHost, as forgotPasswordUrl does, while customer service and feedback use
            // customerHost.
            val host = Globals.environmentVariables.playerHost
            if (host.isEmpty()) return ""

            val sb = StringBuilder(checkScheme(host))
            sb.append(Globals.environmentVariables.userCenter)
            sb.append(getClientInfo())
            sb.append(getDefault())
            sb.append("&player_id=${Globals.currentPlayer?.playerId ?: ""}")
            sb.append("&player_token=${Globals.currentPlayer?.playerToken ?: ""}")
            return sb.toString()
        }

        /** 忘记密码 */
        val forgotPasswordUrl: String get() {
            val host = Globals.environmentVariables.playerHost
            if (host.isEmpty()) return ""

            val sb = StringBuilder(checkScheme(host))
            sb.append(Globals.environmentVariables.forgotPassword)
            sb.append(getClientInfo())
            sb.append(getDefault())
            return sb.toString()
        }

        /** 条款与服务 */
        val termsServiceUrl: String get() {
            // Terms and privacy links come whole from the remote config, so only the scheme is
            // added and no client parameters are appended.
            val url = Globals.remoteGameConfig?.dynamicTerms?.userLicence
            if (url.isNullOrEmpty()) return ""
            return checkScheme(url)
        }

        /** 隐私政策 */
        val privacyPolicyUrl: String get() {
            val url = Globals.remoteGameConfig?.dynamicTerms?.secureLicence
            if (url.isNullOrEmpty()) return ""
            return checkScheme(url)
        }

        /** 问卷调查 */
        private fun getSurveyUrl(): String {
            val host = Globals.environmentVariables.surveyHost
            if (host.isEmpty()) return ""

            val sb = StringBuilder(checkScheme(host))
            sb.append(Globals.environmentVariables.surveyPath)
            sb.append(getClientInfo())
            sb.append(getDefault())
            // The game code, role ID and server ID are each sent under two key spellings. The
            // player token goes under the hyphenated key player-token.
            sb.append("&gameCode=${Globals.packageSetting.get("game_code")}")
            sb.append("&player-token=${Globals.currentPlayer?.playerToken ?: ""}")
            sb.append("&role_id=${Globals.currentGameRole?.roleID ?: ""}")
            sb.append("&server_id=${Globals.currentGameRole?.serverID ?: ""}")
            sb.append("&userRoleId=${Globals.currentGameRole?.roleID ?: ""}")
            sb.append("&serverId=${Globals.currentGameRole?.serverID ?: ""}")
            sb.append("&userRoleLevel=${Globals.currentGameRole?.level ?: ""}")
            sb.append("&os=${getPlatform().value}")
            // Globals.clientInfo is turned into a string and URL-encoded as a single value.
            sb.append("&client-info=${urlEncode(Globals.clientInfo.toString())}")
            sb.append("&userRole=${urlEncode(Globals.currentGameRole?.roleName ?: "")}")
            return sb.toString()
        }

        /** 问卷调查（带广告扩展参数） */
        fun surveyUrl(extent: String): String {
            // The extent is wrapped in ADMobExtent, and its string form is URL-encoded into the
            // ext parameter. When the survey host is empty, the result is "" and no ext is added.
            val extentStr: String = ADMobExtent(extent).toString()
            return if (getSurveyUrl().isNotEmpty()) {
                getSurveyUrl() + "&ext=${urlEncode(extentStr)}"
            } else ""
        }

        /** 还款 */
        val repaymentUrl: String get() {
            val host = Globals.environmentVariables.repayHost
            if (host.isEmpty()) return ""

            val sb = StringBuilder(checkScheme(host))
            sb.append(Globals.environmentVariables.repayPath)
            // The first key follows repayPath directly, so that path must end with the separator.
            // user_id comes from Globals.currentPlayerId.
            sb.append("merchant_shop_code=${Globals.packageSetting.get("game_code")}")
            sb.append("&user_id=${Globals.currentPlayerId}")
            sb.append("&platform=${getPlatform().value}")
            return sb.toString()
        }

        /** 注销账户 */
        val accountDeletionUrl: String get() {
            val host = Globals.environmentVariables.webPageHost
            if (host.isEmpty()) return ""

            val sb = StringBuilder(checkScheme(host))
            sb.append(Globals.environmentVariables.webPagePath)
            // The player token is appended unencoded, and is empty when no player is logged in.
            sb.append("player_token=${Globals.currentPlayer?.playerToken ?: ""}")
            sb.append("&os=${getPlatform().value}")
            return sb.toString()
        }

        /** 网页支付 */
        fun webPaymentUrl(orderId: String): String {
            val host = Globals.environmentVariables.webPayHost
            if (host.isEmpty()) return ""

            val sb = StringBuilder(checkScheme(host))
            sb.append(Globals.environmentVariables.webPayPath)
            // orderId is appended without URL-encoding, so it must not contain characters that
            // need escaping in a query string.
            sb.append("oid=$orderId")
            return sb.toString()
        }

        // MARK: - Utility

        /** 没有 http/https 前缀时补上 https:// */
        fun checkScheme(url: String): String {
            return if (url.startsWith("http:") || url.startsWith("https:")) url else "https://$url"
        }

        @Suppress("unused")
        private fun checkSuffix(url: String): String {
            return url + if (url.contains("?")) "&" else "?"
        }
    }

    /**
     * 反馈类型
     */
    enum class FeedbackType(val value: Int) {
        /**
         * value is what feedback sends as the type parameter; for example, IP_BLOCK sends type=3.
         */
        PLAYER_BLOCK(0),
        DEVICE_BLOCK(1),
        SUGGEST(2),
        IP_BLOCK(3),
    }
}
