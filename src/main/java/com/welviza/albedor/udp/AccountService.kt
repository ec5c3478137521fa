/*
 * Wraps the player account endpoints behind promise-returning calls built on requestApi from
 * UdpBaseService. These include platform connect, verification codes, passwords, connected
 * platforms, game roles, policy acceptance, push subscription, reward exchange checks and
 * deregistration. Connected platforms are cached in CacheDataManager.connectionInfo, and a
 * successful connect resets cached data. Globals.persistent keeps the push subscription record and
 * pending reward-exchange entries between runs, so reSubscribe and background reward checks can
 * retry later.
 */
package com.welviza.albedor.udp

import com.welviza.albedor.AlbeDorCore
import com.welviza.albedor.AlbeDorEngineInterface
import com.welviza.albedor.entities.GameRole
import com.welviza.albedor.entities.Platform
import com.welviza.albedor.entities.PlatformConnectionInfo
import com.welviza.albedor.entities.PlatformCredentials
import com.welviza.albedor.entities.Player
import com.welviza.albedor.entities.RewardExchangeData
import com.welviza.albedor.entities.SubscribeInfo
import com.welviza.albedor.entities.SubscribeType
import com.welviza.albedor.entities.contains
import com.welviza.albedor.entities.content
import com.welviza.albedor.globals.Globals
import com.welviza.albedor.http.HttpMethod
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.manager.CacheDataManager
import com.welviza.albedor.manager.UdpBaseService
import com.welviza.albedor.tracking.AccountUpdateListener
import com.welviza.albedor.utils.PlatformUtil
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface

import java.util.Locale

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class AccountService(engine: AlbeDorEngineInterface) : UdpBaseService(engine) {

    // 其它需要参数：证书
    fun connect(
        platform: Platform,
        credentials: PlatformCredentials
    ): PromiseInterface<Player> {

        // Credentials are encoded to a JSON string first because translateJson takes that
        // serialized form. Its result, not the credentials object, is what gets sent as
        // "platform_credentials".
        val value = Json.encodeToString(PlatformCredentials.serializer(), credentials)

        val platformCredentials = PlatformCredentials.translateJson(value)

        // A separate promise is returned so that resolving can be ordered after the cache reset,
        // with the listener notified last.
        val promise = Promise<Player>()

        val params = mapOf(
            "platform" to platform.platform,
            "platform_credentials" to platformCredentials,
            "platform_nickname" to credentials.platformNickname
        )

        requestApi("/player/connect", params).then { ele ->
            val player = Player(ele)

            // Runs only on success and before the caller's promise is resolved.
            CacheDataManager.resetDataOnConnectSuccess()

            promise.resolve(player)
            // The listener receives the platform passed in, not one read from the response.
            AccountUpdateListener.onConnectSuccess(player, platform)
        }.otherwise {
            // On failure, neither the cache reset nor the listener call happens.
            promise.reject(it)
        }

        return promise
    }

    fun activate(playerToken: String): PromiseInterface<Boolean> {
        // The response body is not inspected; any successful response maps to true.
        return requestApi("/-/-", mapOf("token" to playerToken)).then {
            true
        }
    }

    fun sendVerificationCode(
        email: String = "",
        phone: String = "",
        codeType: AlbeDorCore.VerificationCodeType,
    ): PromiseInterface<Boolean> {
        // Both email and phone are always sent, as empty strings when not given.
        return requestApi(
            "/auth/send-verification-code",
            mapOf(
                "verification_code_type" to codeType.typeName,
                "email" to email,
                "phone" to phone,
            )
        ).then {
            true
        }
    }

    fun fetchConnectedPlatforms(): PromiseInterface<Array<PlatformConnectionInfo>> {

        // A cache hit returns at once without any network request. The cache is only filled by
        // getConnectedPlatformsFromResponse.
        val connectionInfo = CacheDataManager.connectionInfo

        if (connectionInfo != null)
            return Promise.resolvedPromise(connectionInfo)

        return requestApi(
            "/player/connected-platforms",
            method = HttpMethod.GET
        ).then { getConnectedPlatformsFromResponse(it) }

    }

    /**
     * A response without "result" yields an empty array. That empty array is still cached, so
     * later fetches skip the network too.
     */
    private fun getConnectedPlatformsFromResponse(ele: JsonElement): Array<PlatformConnectionInfo> {
        val connectedPlatforms = mutableListOf<PlatformConnectionInfo>()

        if (ele.jsonObject.contains("result")) {
            ele.jsonObject.get("result")?.jsonArray?.forEach { ele ->
                connectedPlatforms.add(
                    PlatformConnectionInfo(
                        ele
                    )
                )
            }
        }

        // Each toTypedArray call makes a new array, so the cached array and the returned one are
        // distinct arrays holding the same elements.
        CacheDataManager.connectionInfo = connectedPlatforms.toTypedArray()

        return connectedPlatforms.toTypedArray()
    }

    fun fetchTotalConnectPlatforms(): PromiseInterface<Array<PlatformConnectionInfo>> {
        val promise = Promise<Array<PlatformConnectionInfo>>()
        // A fresh list is built per call, so writing uuid and nickname below never touches the
        // cached connection info.
        var platforms: MutableList<PlatformConnectionInfo> = supportPlatforms()

        this.fetchConnectedPlatforms().then { connectedPlatforms ->
            connectedPlatforms.forEach { e ->
                platforms.map {
                    if (it.platform == e.platform) {
                        it.uuid = e.uuid
                        it.nickname = e.nickname
                    }
                }
            }

            promise.resolve(platforms.toTypedArray())
        }.otherwise {
            promise.reject(it)
        }

        return promise
    }

    /**
     * One entry per PlatformUtil.loginPlatforms value, with the two leading string fields left
     * empty.
     */
    private fun supportPlatforms(): MutableList<PlatformConnectionInfo> {
        val platforms = mutableListOf<PlatformConnectionInfo>()

        PlatformUtil.loginPlatforms.forEach {
            platforms.add(
                PlatformConnectionInfo(
                    "", "", it
                )
            )
        }
        return platforms
    }

    fun setPassword(
        verificationCode: String = "",
        codeType: AlbeDorCore.VerificationCodeType = AlbeDorCore.VerificationCodeType.EMAIL_CONNECT,
        oldPassword: String = "",
        newPassword: String = ""
    ): PromiseInterface<Player> {
        // All four fields are always sent, so empty defaults reach the server as empty strings. On
        // success the response is parsed into a Player.
        val promise = Promise<Player>()
        requestApi(
            "/player/password", mapOf(
                "new_password" to newPassword,
                "verification_code" to verificationCode,
                "code_type" to codeType.typeName,
                "old_password" to oldPassword
            ),
            method = HttpMethod.PATCH
        )
            .then {
                promise.resolve(Player(it))
            }
            .otherwise {
                promise.reject(it)
            }
        return promise
    }

    fun saveRoleRecord(role: GameRole): PromiseInterface<Unit> {

        // The role is copied onto a blank GameRole through init, and the copy's toString() is what
        // gets sent.
        val tempRole = GameRole("", "")
        tempRole.init(role)

        return requestApi(
            "/player/game-role", mapOf(
                "role" to tempRole.toString()
            )
        ).then { Unit }
    }

    fun fetchGameRoleList(): PromiseInterface<List<GameRole>> {
        return requestApi(
            "/player/user-roles",
            method = HttpMethod.GET
        ).then { ele ->
            val roleList = mutableListOf<GameRole>()

            // Without "result" the list is empty rather than the call failing.
            if (ele.contains("result")) {
                ele.jsonObject.get("result")?.jsonArray?.forEach {
                    roleList.add(GameRole(it))
                }
            }

            roleList
        }
    }

    fun reportPrivacyAcceptance(): PromiseInterface<Unit> {
        return this.requestApi(
            "/player/policy-acceptance",
            method = HttpMethod.PATCH
        ).then {
            // Only a successful report writes this key; a failed request leaves persistent storage
            // unchanged.
            Globals.persistent.set("priority-accept-policy", "")

        }

    }

    fun subscribe(type: SubscribeType, deviceToken: String): PromiseInterface<Unit> {
        // The when is exhaustive over SubscribeType, so adding a type requires a new branch here.
        return when (type) {
            SubscribeType.FIREBASE -> {
                firebaseSubscribe(deviceToken)
            }
        }
    }

    fun reSubscribe(from: String = "") {
        mdebug("reSubscribe start $from")

        val value =
            Globals.persistent.get("remote_notification_subscribe")

        // With no stored record, no earlier subscribe attempt was saved, so nothing is resent.
        if (value.isNotEmpty()) {

            val subscribeInfo = SubscribeInfo(Json.parseToJsonElement(value))

            mdebug("reSubscribe start ${from} -> ${subscribeInfo.deviceToken}")
            // Resends the stored token. firebaseSubscribe itself skips the request when the record
            // shows a successful report matching that token.
            firebaseSubscribe(subscribeInfo.deviceToken)

        }
    }

    private fun firebaseSubscribe(deviceToken: String): PromiseInterface<Unit> {

        mdebug("subscribe start")

        val value =
            Globals.persistent.get("remote_notification_subscribe")

        if (value.isNotEmpty()) {
            val subscribeInfo =
                SubscribeInfo(Json.parseToJsonElement(value))

            // The new info reuses the stored success flag, so equalTo compares like with like.
            val newSubscribeInfo = SubscribeInfo(deviceToken, subscribeInfo.isReportSuccess)

            if (subscribeInfo.isReportSuccess && subscribeInfo.equalTo(newSubscribeInfo)) {
                mdebug("firebase has subscribed")
                return Promise.resolvedPromise(Unit)
            }
        }

        // Both outcomes store a record. Success stores it flagged true, which makes later calls
        // with the same token no-ops. Failure stores the default flag, so reSubscribe tries again.
        return requestApi(
            "/event/firebase-subscribe",
            mapOf("device_token" to deviceToken)
        ).then {
            println("[AlbeDor] firebase has subscribed -> then")

            Globals.persistent.set(
                "remote_notification_subscribe",
                SubscribeInfo(deviceToken, true).toString()
            )

            Globals.trackingKit.logEvent(
                "subscribe", mapOf(
                    "type" to "firebase",
                    "token" to deviceToken
                ),
                1
            )
        }.otherwise {
            Globals.persistent.set(
                "remote_notification_subscribe",
                SubscribeInfo(deviceToken).toString()
            )
        }

    }

    // Reads "result" as a Boolean, also accepting non-zero numbers and Y/ON/YES/TRUE strings
    private fun JsonElement.resultAsBoolean(): Boolean? {
        // Checks in order: JSON boolean, then integer, then string content. Examples: true is
        // true, 2 is true, 0 is false, "yes" is true, "no" is false, "1.5" is false, and JSON null
        // is null. A non-object element or a non-primitive "result" makes these accessors throw.
        if (!contains("result")) return null

        val result = jsonObject["result"]

        return result?.jsonPrimitive?.booleanOrNull
            ?: if (result?.jsonPrimitive?.intOrNull != null) {
                result.jsonPrimitive.int != 0
            } else if (result?.jsonPrimitive?.contentOrNull != null) {
                when (result.content.uppercase(Locale.ROOT)) {
                    "Y", "ON", "YES", "TRUE" -> true
                    else -> false
                }
            } else {
                null
            }
    }

    private fun verifyRewardExchangeData(data: RewardExchangeData) {
        requestApi(
            "/player/elmetia/activity-exchange",
            data.map()
        )
            .then { ele ->
                mdebug(ele.toString())

                // The stored entry is removed only when the result reads as true. A false or
                // missing result, or a failed request, keeps it for the next background pass.
                ele.resultAsBoolean()?.let { success ->
                    if (success) {
                        val key = "elmetia_reward_for_message_id_${data.messageId}"

                        Globals.persistent.remove(key)
                    }
                }
            }
            .otherwise {
                mdebug(it.message ?: "")
            }
    }

    fun verifyElmetiaReward(
        gameUserId: String = "",
        messageId: String = "",
        isBackgroundEvent: Boolean = false
    ) {
        // Background mode scans every persistent key containing the reward prefix and rebuilds
        // each entry from its stored string. Only entries with messageId, serverId and gameUserId
        // all non-empty are sent.
        if (isBackgroundEvent) {
            Globals.persistent
                .allKeys()
                .filter {
                    it.contains("elmetia_reward_for_message_id")
                }
                .forEach {
                    val value = RewardExchangeData(Globals.persistent.get(it))

                    if (value.messageId.isNotEmpty() && value.serverId.isNotEmpty() && value.gameUserId.isNotEmpty()) {
                        this.verifyRewardExchangeData(value)
                    }
                }
        } else {
            // Foreground mode checks the given ids directly, without the completeness check used
            // for stored entries.
            this.verifyRewardExchangeData(RewardExchangeData(messageId, gameUserId))
        }

    }

    fun accountDeletion(): PromiseInterface<Unit> {
        // An empty prefix is passed here and in revokeAccountDeletion, while every other call uses
        // requestApi's default prefix.
        return this.requestApi(
            "/player-api/v7.6/submit-deregister",
            prefix = ""
        ).then {
            Unit
        }
    }

    fun revokeAccountDeletion(): PromiseInterface<Unit> {
        return this.requestApi(
            "/player-api/v7.6/cancel-deregister",
            prefix = ""
        ).then {
            Unit
        }
    }

    /**
     * Resolves true only when "result" reads as true through resultAsBoolean. A missing, null or
     * unrecognised result gives false.
     */
    fun activateAccount(playerToken: String): PromiseInterface<Boolean> {
        return this.requestApi(
            "/player/active",
            mapOf("player_token" to playerToken),
            method = HttpMethod.PATCH
        ).then {
            val ele = it.resultAsBoolean()
            println("it[\"result\"]?: false: ${ele ?: false}")
            if(it.contains("result")) {
                it.resultAsBoolean() ?: false
            } else {
                false
            }
        }
    }
}
