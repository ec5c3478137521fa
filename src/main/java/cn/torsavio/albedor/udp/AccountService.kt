/*
 * Wraps player-account requests to the server: each public method sends a request through
 * requestApi, inherited from UdpBaseService, and turns the JSON reply into Player,
 * PlatformConnectionInfo or GameRole values, or into a Boolean or Unit result. State shared
 * between calls lives outside the class. CacheDataManager holds the connected-platform list, which
 * fetchConnectedPlatforms reads before it goes to the network. Globals.persistent keeps the
 * push-subscription record and pending reward-exchange records across runs. Methods that must act
 * on both success and failure build their own Promise and settle it from the request callbacks;
 * the others return the mapped request promise directly.
 */
package cn.torsavio.albedor.udp

import cn.torsavio.albedor.BaseAlbeDor
import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.ListenStatusAction
import cn.torsavio.albedor.PromptIdfaAction
import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.entities.contains
import cn.torsavio.albedor.entities.content
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.PlatformConnectionInfo
import cn.torsavio.albedor.entities.PlatformCredentials
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.entities.RewardExchangeData
import cn.torsavio.albedor.entities.SubscribeInfo
import cn.torsavio.albedor.entities.SubscribeType
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.http.HttpMethod
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.manager.CacheDataManager
import cn.torsavio.albedor.manager.UdpBaseService
import cn.torsavio.albedor.tracking.AccountUpdateListener
import cn.torsavio.albedor.tracking.TrackingKit.TrackingConsumer
import cn.torsavio.albedor.utils.PlatformUtil
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Keeps no fields of its own; every call goes through the engine handed to UdpBaseService.
 */
internal class AccountService(engine: AlbeDorEngineInterface): UdpBaseService(engine) {
    /**
     * Credentials are serialized to JSON and passed through PlatformCredentials.translateJson
     * before sending, together with the platform name and the nickname taken from the credentials.
     */
    fun connect(platform: Platform, credentials: PlatformCredentials): PromiseInterface<Player> {
        val content = PlatformCredentials.translateJson(Json.encodeToString(PlatformCredentials.serializer(), credentials))
        val promise: Promise<Player> = Promise()
        this.requestApi("/player/connect", mapOf(
            "platform" to platform.platform,
            "platform_credentials" to content,
            "platform_nickname" to credentials.platformNickname
        )).then { json ->
            val player = Player(json)
            // The cache is reset only after a successful reply and before resolve, so callbacks on
            // the returned promise already see the reset data.
            CacheDataManager.resetDataOnConnectSuccess()
            promise.resolve(player)
            // The listener is told after the promise resolves; on failure neither the cache nor
            // the listener is touched, and the error is passed on unchanged.
            AccountUpdateListener.onConnectSuccess(player, platform)
        }.otherwise { error ->
            promise.reject(error)
        }
        return promise
    }

    /**
     * Resolves true on any successful reply; the reply body is not read.
     */
    fun activate(playerToken: String): PromiseInterface<Boolean> {
        return requestApi("/-/-", mapOf(
            "token" to playerToken
        )).then { json ->
            true
        }
    }

    /**
     * Email and phone are both always sent, as empty strings when not given; the result is true
     * whenever the request succeeds, whatever the reply holds.
     */
    fun sendVerificationCode(
        email: String = "",
        phone: String = "",
        codeType: BaseAlbeDor.VerificationCodeType
    ): PromiseInterface<Boolean> {
        return requestApi(
            "/auth/send-verification-code",
            mapOf(
                "verification_code_type" to codeType.typeName,
                "email" to email,
                "phone" to phone
            )
        ).then { json ->
            true
        }
    }

    /**
     * A non-null cached array is returned without a request; otherwise the reply is parsed by
     * getConnectedPlatformsFromResponse, which also fills that cache.
     */
    fun fetchConnectedPlatforms(): PromiseInterface<Array<PlatformConnectionInfo>> {
        CacheDataManager.connectionInfo?.run {
            return Promise.resolvedPromise(this)
        }
        return requestApi("/player/connected-platforms", method = HttpMethod.GET).then { json ->
            getConnectedPlatformsFromResponse(json)
        }
    }

    /**
     * Builds one PlatformConnectionInfo per element of the "result" array, in reply order; a reply
     * without "result" gives an empty array, and that empty array is still cached, so later
     * fetches skip the request.
     */
    private fun getConnectedPlatformsFromResponse(ele: JsonElement): Array<PlatformConnectionInfo> {
        val result = ArrayList<PlatformConnectionInfo>()
        if (ele.jsonObject.contains("result")) {
            val resultEle = ele.jsonObject["result"]
            resultEle?.jsonArray?.forEach { result.add(PlatformConnectionInfo(it)) }
        }
        CacheDataManager.connectionInfo = result.toTypedArray()
        return result.toTypedArray()
    }

    /**
     * Merges every supported login platform with those the player has connected. Example: login
     * platforms A and B with only B connected gives A with empty uuid and nickname, then B
     * carrying its uuid and nickname. Order follows PlatformUtil.loginPlatforms, and a fetch
     * failure rejects the returned promise with the same error.
     */
    fun fetchTotalConnectPlatforms(): PromiseInterface<Array<PlatformConnectionInfo>> {
        val promise: Promise<Array<PlatformConnectionInfo>> = Promise()
        val supportConnectList = this.supportPlatforms()
        this.fetchConnectedPlatforms().then { connectedArray ->
            connectedArray.forEach { connectedInfo ->
                supportConnectList.map { supportPlatformItem ->
                    if (supportPlatformItem.platform == connectedInfo.platform) {
                        // A connected platform that is not in loginPlatforms matches no entry, so
                        // it is left out of the result.
                        supportPlatformItem.uuid = connectedInfo.uuid
                        supportPlatformItem.nickname = connectedInfo.nickname
                    }
                }
            }
            promise.resolve(supportConnectList.toTypedArray())
        }.otherwise { error ->
            promise.reject(error)
        }
        return promise
    }

    /**
     * Creates new entries with empty uuid and nickname on every call, so the values copied in by
     * fetchTotalConnectPlatforms do not carry over to later calls.
     */
    private fun supportPlatforms(): MutableList<PlatformConnectionInfo> {
        val connectedList = mutableListOf<PlatformConnectionInfo>()
        PlatformUtil.loginPlatforms.forEach { platform ->
            connectedList.add(PlatformConnectionInfo("", "", platform))
        }
        return connectedList
    }

    /**
     * All four fields are always sent over PATCH, with empty strings and EMAIL_CONNECT as
     * defaults; a successful reply is parsed as the updated Player.
     */
    fun setPassword(
        verificationCode: String = "",
        codeType: BaseAlbeDor.VerificationCodeType = BaseAlbeDor.VerificationCodeType.EMAIL_CONNECT,
        oldPassword: String = "",
        newPassword: String = ""
    ): PromiseInterface<Player> {
        val promise: Promise<Player> = Promise()
        requestApi(
            "/player/password", mapOf(
                "new_password" to newPassword,
                "verification_code" to verificationCode,
                "code_type" to codeType.typeName,
                "old_password" to oldPassword
            ), method = HttpMethod.PATCH
        ).then { json ->
            val player = Player(json)
            promise.resolve(player)
        }.otherwise { error ->
            if (error is UdpApiError) {
                // A UdpApiError is replaced by its properReason, so callers receive that value
                // rather than the error object; any other error passes through as is.
                promise.reject(error.properReason)
            } else {
                promise.reject(error)
            }
        }
        return promise
    }

    /**
     * The role is copied into a fresh GameRole through init and sent as its string form under
     * "role"; the reply is ignored.
     */
    fun saveRoleRecord(role: GameRole): PromiseInterface<Unit> {
        val roleRecord = GameRole("", "")
        roleRecord.init(role)
        return requestApi(
            "/player/game-role", mapOf(
                "role" to roleRecord.toString()
            )
        ).then { json ->
        }
    }

    /**
     * Returns an empty list when the reply has no "result" key; otherwise it returns one GameRole
     * per array element, in reply order.
     */
    fun fetchGameRoleList(): PromiseInterface<List<GameRole>> {
        return requestApi(
            "/player/user-roles", method = HttpMethod.GET
        ).then { json ->
            val roles = mutableListOf<GameRole>()
            if (json.contains("result")) {
                json.jsonObject["result"]?.jsonArray?.forEach {
                    roles.add(GameRole(it))
                }
            }
            roles
        }
    }

    /**
     * The acceptance key is written locally only after the server accepts; a failed request leaves
     * storage untouched.
     */
    fun reportPrivacyAcceptance(): PromiseInterface<Unit> {
        return requestApi("/player/policy-acceptance", method = HttpMethod.PATCH).then {
            Globals.persistent.set("priority-accept-policy", "")
        }
    }

    /**
     * The when expression has one branch, so it compiles only while FIREBASE is the sole
     * SubscribeType; adding a type requires a new branch.
     */
    fun subscribe(type: SubscribeType, deviceToken: String): PromiseInterface<Unit> {
        return when (type) {
            SubscribeType.FIREBASE -> this.firebaseSubscribe(deviceToken)
        }
    }

    /**
     * Replays the stored subscription with its saved device token and does nothing when no record
     * is stored; the from text only appears in debug logs, and the resulting promise is not kept.
     */
    fun reSubscribe(from: String="") {
        mdebug("reSubscribe start $from")
        val subStr = Globals.persistent.get("remote_notification_subscribe")
        if (subStr.isNotEmpty()) {
            val subscribeInfo = SubscribeInfo(Json.parseToJsonElement(subStr))
            mdebug("reSubscribe start $from -> ${subscribeInfo.deviceToken}")
            this.firebaseSubscribe(subscribeInfo.deviceToken)
        }
    }

    /**
     * Skips the request when the stored record was reported successfully and equalTo matches a
     * record built from the new token. Otherwise it sends the token. On success it stores the
     * record with success true and logs a tracking event; on failure it still stores the token,
     * built without the success argument.
     */
    private fun firebaseSubscribe(deviceToken: String): PromiseInterface<Unit> {
        mdebug("subscribe start")
        val subStr = Globals.persistent.get("remote_notification_subscribe")
        if (subStr.isNotEmpty()) {
            val subscribeInfo = SubscribeInfo(Json.parseToJsonElement(subStr))
            // The new record copies the stored success flag, so the equalTo check turns on the
            // rest of the record, such as the token.
            val currentSubInfo = SubscribeInfo(deviceToken, subscribeInfo.isReportSuccess)
            if (subscribeInfo.isReportSuccess && subscribeInfo.equalTo(currentSubInfo)) {
                //Firebase 通道已经订阅成功。
                mdebug("firebase has subscribed")
                return Promise.resolvedPromise(Unit)
            }
        }
        return requestApi("/event/firebase-subscribe", mapOf(
            "device_token" to deviceToken
        )).then {
            println("[AlbeDor] firebase has subscribed -> then")
            Globals.persistent.set("remote_notification_subscribe", SubscribeInfo(deviceToken, true).toString())
            Globals.trackingKit.logEvent("subscribe", mapOf(
                "type" to "firebase",
                "token" to deviceToken
            ), TrackingConsumer.MDATA)
        }.otherwise {
                Globals.persistent.set("remote_notification_subscribe", SubscribeInfo(deviceToken).toString())
            }
    }

    /**
     * Sends one stored exchange record. When the decoded "result" is true, it deletes that
     * message's persistent key so it is not sent again; false, missing or failed replies leave the
     * key for a later retry, and errors are only logged.
     */
    private fun verifyElmetiaReward(service: AccountService, data: RewardExchangeData) {
        service.requestApi("/player/elmetia/activity-exchange", data.map()).then { json ->
            mdebug("$json")
            // Decoding order is boolean first, then integer where any nonzero is true, then text
            // where Y, YES, ON or TRUE in any case is true. Examples: 2 gives true, "no" gives
            // false, and a missing key gives null.
            val result = if (json.contains("result")) json.jsonObject["result"]?.run {
                (jsonPrimitive?.booleanOrNull) ?: run {
                    (jsonPrimitive?.intOrNull)?.run { this != 0 } ?: run {
                        jsonPrimitive?.contentOrNull?.run {
                            when (content().uppercase()) {
                                "Y", "YES", "ON", "TRUE" -> true
                                else -> false
                            }
                        }
                    }
                }
            } else null
            result?.apply {
                if (this) {
                    // This key format holds the prefix that the background scan in the public
                    // overload looks for, so removed records are no longer retried.
                    val exchangeRecordKey = "elmetia_reward_for_message_id_${data.messageId}"
                    Globals.persistent.remove(exchangeRecordKey)
                }
            }
        }.otherwise { error ->
            mdebug(error.message ?: "")
        }
    }

    /**
     * In background mode it rescans every persistent key containing the reward prefix and retries
     * each complete record; otherwise it sends a single exchange built from messageId and
     * gameUserId.
     */
    fun verifyElmetiaReward(gameUserId: String = "", messageId: String = "", isBackgroundEvent: Boolean = false) {
        if (isBackgroundEvent) {
            Globals.persistent.allKeys().filter {
                it.contains("elmetia_reward_for_message_id")
            }.forEach { key ->
                val data = RewardExchangeData(Globals.persistent.get(key))
                // Incomplete records are skipped but not removed, so they stay in storage.
                if (data.messageId.isNotEmpty() && data.serverId.isNotEmpty() && data.gameUserId.isNotEmpty()) {
                    verifyElmetiaReward(this, data)
                }
            }
        } else {
            // The foreground path sends whatever ids were passed, including empty defaults,
            // without checking them.
            verifyElmetiaReward(this, RewardExchangeData(messageId, gameUserId))
        }
    }

    /**
     * Both deregistration calls pass an empty rootPath with a path carrying its own prefix; the
     * reply is discarded, so only success or failure reaches the caller.
     */
    fun accountDeletion(): PromiseInterface<Unit> {
        return this.requestApi("/player-api/v7.0/submit-deregister", rootPath = "").then {
        }
    }

    fun revokeAccountDeletion(): PromiseInterface<Unit> {
        return this.requestApi("/player-api/v7.0/cancel-deregister", rootPath = "").then {
        }
    }

    /**
     * Sent over PATCH. The result is true only when "result" decodes as true under the same rules
     * as the reward check; a missing or unreadable value gives false.
     */
    fun activateAccount(playerToken: String): PromiseInterface<Boolean> {
        return this.requestApi("/player/active", mapOf(
            "player_token" to playerToken
        ), method = HttpMethod.PATCH).then { json ->
            val result = if (json.contains("result")) json.jsonObject["result"]?.run {
                (jsonPrimitive?.booleanOrNull) ?: run {
                    (jsonPrimitive?.intOrNull)?.run { this != 0 } ?: run {
                        jsonPrimitive?.contentOrNull?.run {
                            when (content().uppercase()) {
                                "Y", "YES", "ON", "TRUE" -> true
                                else -> false
                            }
                        }
                    }
                }
            } else null
            println("it[\"result\"]?: false: ${result ?: false}")
            (if (json.contains("result")) json.jsonObject["result"]?.run {
                (jsonPrimitive?.booleanOrNull) ?: run {
                    (jsonPrimitive?.intOrNull)?.run { this != 0 } ?: run {
                        jsonPrimitive?.contentOrNull?.run {
                            when (content().uppercase()) {
                                "Y", "YES", "ON", "TRUE" -> true
                                else -> false
                            }
                        }
                    }
                }
            } else null) == true
        }
    }

    /**
     * Post-init step: asks for the tracking (privacy) permission through [PromptIdfaAction].
     */
    fun queryPrivacyAcceptanceStatus() = PromptIdfaAction()

    /**
     * Post-init step: starts listening for device and player status reasons (blocks, expired
     * tokens, deregistered accounts) through [ListenStatusAction].
     */
    fun queryAccountDeletionStatus() = ListenStatusAction()
}
