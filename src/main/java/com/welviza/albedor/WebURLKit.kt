/*
 * Builds the web page URLs the SDK opens: customer service, feedback, account center, password
 * reset, terms, surveys, repayment, account deletion and web payment. Each builder reads a host
 * and path from Globals.environmentVariables or the remote game config. It returns an empty string
 * when the host is empty, and otherwise joins host, path and query parameters by plain string
 * concatenation. Shared query parts come from clientInfo and defaultKV, which are recomputed on
 * every access, so URLs reflect the current player, role and language at call time. All builders
 * live in the companion object, so no instance is needed.
 */
package com.welviza.albedor

import com.welviza.albedor.entities.ADMobExtent
import com.welviza.albedor.globals.Globals
import com.welviza.albedor.mp.deviceCountryCode
import com.welviza.albedor.mp.platform
import com.welviza.albedor.mp.urlEncode

class WebURLKit {
    /**
     * The numeric value, not the name, is sent as the feedback type parameter; for example,
     * IP_BLOCK is sent as type=3.
     */
    enum class FeedbackType(public val value: Int) {
        PLAYER_BLOCK(0),
        DEVICE_BLOCK(1),
        SUGGEST(2),
        IP_BLOCK(3),
    }

    // ============================================================
    // Companion object
    // ============================================================
    companion object {
        // ----------------------------------------
        // dynamicTerms
        // ----------------------------------------
        val dynamicTerms: String
            get() {
                // Yields an empty string when there is no remote config or the config carries no
                // dynamic terms.
                return Globals.remoteGameConfig?.dynamicTerms?.serialized ?: ""
            }

        // ----------------------------------------
        // clientInfo
        // ----------------------------------------
        private val clientInfo: String
            get() {
                // Only the device model is percent-encoded here; the other settings are inserted
                // as they are stored. The string has no leading separator and is appended straight
                // after a path.
                return "game_code=${Globals.packageSetting["game_code"]}&" +
                        "platform=${Globals.packageSetting["os"]}&" +
                        "device_id=${Globals.packageSetting["deviceId"]}&" +
                        "phonebrand=${Globals.packageSetting["device_model"].urlEncode()}&" +
                        "game_version=${Globals.packageSetting["client_version"]}&" +
                        "network_environment=${Globals.packageSetting["network_environment"]}&" +
                        "sdk_version=${SdkReleaseInfo.SDK_VERSION}"
            }

        // ----------------------------------------
        // defaultKV
        // ----------------------------------------
        private val defaultKV: String
            get() {
                // Starts with & so it can follow clientInfo or any other parameter directly.
                return "&language=${Globals.currentLanguage.lang}&locale=${deviceCountryCode()}"
            }

        // ----------------------------------------
        // customerServiceUrl
        // ----------------------------------------
        val customerServiceUrl: String
            get() {
                var result = ""

                val envVars = Globals.environmentVariables
                // An empty customer host disables the link, and the getter returns an empty
                // string.
                if (envVars.customerHost.isNotEmpty()) {
                    val customers = checkScheme(envVars.customerHost)
                    val customerSupport = envVars.customerSupport
                    val client = clientInfo
                    val defaultKV = defaultKV
                    val playerId = Globals.currentPlayer?.playerId ?: ""
                    val playerToken = Globals.currentPlayer?.playerToken ?: ""
                    val serverId = Globals.currentGameRole?.serverID ?: ""
                    val roleName = Globals.currentGameRole?.roleName ?: ""
                    // The role name is percent-encoded because it is free text. Missing player or
                    // role fields become empty values rather than being dropped from the query.
                    result = customers + customerSupport + client + defaultKV +
                            "&player_id=$playerId&player_token=$playerToken&server_id=$serverId&role_name=${roleName.urlEncode()}"
                }

                return result
            }

        /**
         * 提交反馈问题
         */
        fun feedback(type: FeedbackType, token: String?): String {
            var result = ""

            val envVars = Globals.environmentVariables
            if (envVars.customerHost.isNotEmpty()) {
                var playerToken = token

                // A null or empty token falls back to the current player's token, and then to an
                // empty string when nobody is logged in.
                if (playerToken.isNullOrEmpty()) {
                    playerToken = Globals.currentPlayer?.playerToken ?: ""
                }

                val customers = checkScheme(envVars.customerHost)
                val feedback = envVars.feedback
                val client = clientInfo
                val defaultKV = defaultKV
                result = customers + feedback + client + defaultKV + "&type=${type.value}&player_token=$playerToken"
            }

            return result
        }

        /**
         * 账号信息
         */
        val accountInfoUrl: String
            get() {
                var result = ""

                val envVars = Globals.environmentVariables

                // Requires a player host; the same host also serves forgotPasswordUrl.
                if (envVars.playerHost.isNotEmpty()) {
                    val players = checkScheme(envVars.playerHost)
                    val userCenter = envVars.userCenter
                    val client = clientInfo
                    val defaultKV = defaultKV
                    val playerId = Globals.currentPlayer?.playerId ?: ""
                    val playerToken = Globals.currentPlayer?.playerToken ?: ""
                    result = players + userCenter + client + defaultKV + "&player_id=$playerId&player_token=$playerToken"
                }

                return result
            }

    /**
     * 忘记密码
     */
    val forgotPasswordUrl: String
        get() {
            var result = ""

            val envVars = Globals.environmentVariables
            if (envVars.playerHost.isNotEmpty()) {
                val players = checkScheme(envVars.playerHost)
                val forgotPassword = envVars.forgotPassword
                val client = clientInfo
                val defaultKV = defaultKV
                result = players + forgotPassword + client + defaultKV
            }

            return result
        }

    /**
     * 服务条款
     */
    val termsServiceUrl: String
        get() {
            var result = ""

            val serviceUrl = Globals.remoteGameConfig?.dynamicTerms?.userLicence
            // Null and empty both yield an empty string. Otherwise the licence URL is only
            // normalised by checkScheme, with no client parameters added.
            if (!serviceUrl.isNullOrEmpty()) {
                result = checkScheme(serviceUrl)
            }

            return result
        }

    /**
     * 隐私政策
     */
    val privacyPolicyUrl: String
        get() {
            var result = ""

            val privacyUrl = Globals.remoteGameConfig?.dynamicTerms?.secureLicence
            // Mirrors termsServiceUrl, but reads the secure licence field.
            if (!privacyUrl.isNullOrEmpty()) {
                result = checkScheme(privacyUrl)
            }

            return result
        }

        /**
         * 玩家调查
         */
        private val surveyUrl: String
            get() {
                var result = ""

                val envVars = Globals.environmentVariables
                if (envVars.surveyHost.isNotEmpty()) {
                    val survey = checkScheme(envVars.surveyHost)
                    val surveyPath = envVars.surveyPath
                    // client must be read before the local clientInfo below is declared. That
                    // local shadows the private clientInfo property and holds the Globals client
                    // info instead.
                    val client = clientInfo
                    val defaultKV = defaultKV
                    val gameCode = Globals.packageSetting["game_code"]
                    val playerToken = Globals.currentPlayer?.playerToken ?: ""
                    val roleId = Globals.currentGameRole?.roleID ?: ""
                    val zoneId = Globals.currentGameRole?.serverID ?: ""
                    // Role id and server id are each sent under two parameter names: role_id and
                    // userRoleId, and server_id and serverId.
                    val userRoleId = Globals.currentGameRole?.roleID ?: ""
                    val serverId = Globals.currentGameRole?.serverID ?: ""
                    val userRoleLevel = Globals.currentGameRole?.level ?: ""
                    val os = platform.value
                    val clientInfo = Globals.clientInfo.toString().urlEncode()
                    val userRole = (Globals.currentGameRole?.roleName ?: "").urlEncode()
                    result = survey + surveyPath + client + defaultKV +
                            "&gameCode=$gameCode&player-token=$playerToken" +
                            "&role_id=$roleId&server_id=$zoneId&userRoleId=$userRoleId&serverId=$serverId" +
                            "&userRoleLevel=$userRoleLevel&os=$os&client-info=$clientInfo&userRole=$userRole"
                }

                return result
            }

        /**
         * 玩家调查
         */
        fun surveyUrl(extent: String): String {
            // The extent string is wrapped in ADMobExtent, and its toString result is
            // percent-encoded into ext.
            val adCode = ADMobExtent(extent).toString()
            // surveyUrl here names the private property, which rebuilds the whole URL on each
            // read, so the URL is built twice when it is non-empty.
            if (surveyUrl.isNotEmpty()) {
                return surveyUrl + "&ext=${adCode.urlEncode()}"
            }

            return ""
        }

        /**
         * 还款
         */
        val repaymentUrl: String
            get() {
                var result = ""

                val envVars = Globals.environmentVariables
                if (envVars.repayHost.isNotEmpty()) {
                    val repay = checkScheme(envVars.repayHost)
                    val repayPath = envVars.repayPath
                    val gameCode = Globals.packageSetting["game_code"]
                    val userId = Globals.currentPlayerId
                    val os = platform.value
                    // Unlike most builders, this URL carries no clientInfo or defaultKV. The query
                    // begins with merchant_shop_code right after the path, with no separator added
                    // here.
                    result = repay + repayPath + "merchant_shop_code=$gameCode&user_id=$userId&platform=$os"
                }

                return result
            }

        /**
         * 账号注销
         */
        val accountDeletionUrl: String
            get() {
                var result = ""

                val envVars = Globals.environmentVariables
                if (envVars.webPageHost.isNotEmpty()) {
                    val webPage = WebURLKit.checkScheme(envVars.webPageHost)
                    val webPagePath = envVars.webPagePath
                    val playerToken = Globals.currentPlayer?.playerToken ?: ""
                    val os = platform.value

                    // Only player_token and os are sent; the token is empty when no player is
                    // logged in.
                    result = webPage + webPagePath + "player_token=$playerToken&os=$os"
                }

                return result
            }

    /**
     * 网页支付
     */
    fun webPaymentUrl(orderId: String): String {
        var result = ""

        val envVars = Globals.environmentVariables
        if (envVars.webPayHost.isNotEmpty()) {
            val webPay = checkScheme(envVars.webPayHost)
            val webPayPath = Globals.environmentVariables.webPayPath
            // The order id is appended as oid without encoding, directly after the web pay path.
            result = webPay + webPayPath + "oid=$orderId"
        }

        return result
    }

        // ----------------------------------------
        // Utils
        // ----------------------------------------
        // Prepends "https://" when the URL has no http/https scheme
        fun checkScheme(url: String): String {
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                return "https://$url"
            }
            return url
        }

        // Appends the separator needed before the next query parameter
        private fun checkSuffix(url: String): String {
            // For example, "a?b=1" becomes "a?b=1&" and "a" becomes "a?".
            return url + (if (url.contains("?")) "&" else "?")
        }
    }
}
