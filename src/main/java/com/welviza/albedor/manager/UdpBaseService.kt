/*
 * Sends API calls to the UDP host as promises, parsing each response body into a JsonElement and
 * mapping transport failures to reason types by message. requestApi checks the remote recaptcha
 * config against the path, adds a recaptcha token header for protected paths and hands off to
 * doRequest. Failures go through handleNeedRetryReason, which may run a recaptcha challenge, fetch
 * a fresh token or perform a silent device login before resending the same request once. While a
 * challenge runs, new protected requests are parked in a shared map and later sent or rejected.
 * senselessDeviceLogin builds a device login with wrapLoginRequestParams and reuses the same retry
 * handling.
 */
package com.welviza.albedor.manager

import com.welviza.albedor.AlbeDorEngineInterface
import com.welviza.albedor.entities.AntiAddiction
import com.welviza.albedor.entities.DeviceVerifiedCredentials
import com.welviza.albedor.entities.LoginHistory
import com.welviza.albedor.entities.Platform
import com.welviza.albedor.entities.PlatformCredentials
import com.welviza.albedor.entities.Player
import com.welviza.albedor.entities.RecaptchaToken
import com.welviza.albedor.entities.default_
import com.welviza.albedor.globals.Globals
import com.welviza.albedor.http.HttpMethod
import com.welviza.albedor.http.RestfulHttpResponse
import com.welviza.albedor.logging.merror
import com.welviza.albedor.mp.urlEncode
import com.welviza.albedor.reasons.PlayerTokenInvalidReason
import com.welviza.albedor.reasons.RecaptchaChallengeReason
import com.welviza.albedor.reasons.RecaptchaTokenInvalidReason
import com.welviza.albedor.reasons.RecaptchaTokenMismatchReason
import com.welviza.albedor.reasons.RefreshTokenInvalidReason
import com.welviza.albedor.tracking.AccountUpdateListener
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface

import kotlin.reflect.KClass

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

open class UdpBaseService(engine: AlbeDorEngineInterface) : BaseService(engine) {
    /**
     * Default timeout of 10 seconds, used by requestApi's default parameter and by every device
     * login request.
     */
    private val timeoutMillis: Long = 10000

    /**
     * Called with the new Player whenever senselessDeviceLogin succeeds, including when it runs as
     * a retry after a token-invalid failure, before the login promise resolves.
     */
    var onPlayerChangedBySenselessDeviceLogin: ((Player) -> Unit)? = null

    /**
     * The promise is settled before it is returned. A body that is not valid JSON is logged and
     * rejected as badResponseReason rather than as the parse error.
     */
    private fun toElement(resp: RestfulHttpResponse): PromiseInterface<JsonElement> {
        val promise = Promise<JsonElement>()
        try {
            promise.resolve(Json.parseToJsonElement(resp.body))
        } catch (e: Throwable) {
            merror("response error = ${e.message}")
            promise.reject(badResponseReason)
        }
        return promise
    }

    /**
     * Matches segment by segment after splitting on "/". For example, the protected entry
     * "/user/{id}/bind" matches "/user/42/bind", but not "/user/42", because the segment counts
     * are 4 and 3. Returns false when there is no remote config, when recaptcha is disabled, or
     * when no entry matches.
     */
    private fun necessaryRecaptcha(path: String): Boolean {
        Globals.remoteGameConfig?.recaptchaConfig?.let { recaptchaConfig ->
            if (recaptchaConfig.isEnabledForGame) {
                recaptchaConfig.protectedUrlList.forEach { url ->
                    val urlComponents = url.split("/")
                    val targetComponents = path.split("/")
                    if (urlComponents.size == targetComponents.size) {
                        // a "{...}" segment in the protected url matches any segment
                        val matched = urlComponents.zip(targetComponents).all { (urlComponent, target) ->
                            urlComponent == target || (urlComponent.startsWith("{") && urlComponent.endsWith("}"))
                        }
                        if (matched) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Only the exception's message is used to choose the reason; its type is not looked at.
     */
    private fun toUdpRequestReason(e: Throwable) = UdpExceptionBody.toReason(e.message)

    /**
     * Set from the start of executeRecaptchaChallenge until the challenge promise settles; while
     * it is true, requestApi parks protected requests instead of fetching a token.
     */
    private var recaptchaChallenging: Boolean = false

    /**
     * Headers are read when this is called, so headers merged into requestParams beforehand are
     * the ones sent.
     */
    private fun toHttpPromise(requestParams: PackagedHttpRequest): PromiseInterface<RestfulHttpResponse> = sendAsync(
        requestParams.path,
        requestParams.postData,
        requestParams.headers,
        requestParams.reqMethod,
        requestParams.timeoutMillis,
        requestParams.host,
        requestParams.rootPath,
    )

    /**
     * Requests waiting on a running challenge, each paired with the caller's promise; requestApi
     * adds entries and continueWaitingRequests drains them.
     */
    private var recaptchaBlockingRequests = mutableMapOf<PackagedHttpRequest, PromiseInterface<JsonElement>>()

    /**
     * On a challenge error every parked promise is rejected with that error. Otherwise each parked
     * request goes through doRequest without adding a recaptcha header here and without
     * ignoredRetryReasons. The map is emptied in both cases.
     */
    private fun UdpBaseService.continueWaitingRequests(exception: Throwable? = null) {
        if (exception != null) {
            recaptchaBlockingRequests.forEach { (_, rejectable) ->
                rejectable.reject(exception)
            }
        } else {
            recaptchaBlockingRequests.forEach { (request, rejectable) ->
                doRequest(request).takeDelegation(rejectable)
            }
        }
        recaptchaBlockingRequests.clear()
    }

    /**
     * The caller's promise is settled before the parked requests are released, and the flag is
     * cleared only in eventually, after both branches have run.
     */
    private fun executeRecaptchaChallenge(): PromiseInterface<RecaptchaToken> {
        recaptchaChallenging = true
        val promise = Promise<RecaptchaToken>()
        engine.recaptchaChallengeToken
            .then {
                promise.resolve(it)
                continueWaitingRequests()
            }
            .otherwise {
                promise.reject(it)
                continueWaitingRequests(it)
            }
            .eventually {
                recaptchaChallenging = false
            }
        return promise
    }

    /**
     * Picks one recovery path for a failed request. Any class listed in ignoredRetryReasons is
     * rejected as it is, even a recaptcha or token reason. Recaptcha reasons go to retryRecaptcha,
     * player or refresh token invalid goes to a device login, and anything else is rejected.
     */
    private fun handleNeedRetryReason(requestParams: PackagedHttpRequest, throwable: Throwable, ignoredRetryReasons: Array<KClass<out Throwable>>? = null): PromiseInterface<JsonElement> {
        val res = Promise<JsonElement>()

        // Resends the same request once; a failure here is mapped to a reason and rejected without
        // any further retry handling.
        fun retryRequest(): PromiseInterface<JsonElement> {
            val ret = Promise<JsonElement>()

            toHttpPromise(requestParams)
                .then { toElement(it).takeDelegation(ret) }
                .otherwise { ret.reject(toUdpRequestReason(it)) }

            return ret
        }

        // The challenge token's headers are merged into requestParams.headers, so they stay on the
        // request object for any later send.
        fun retryRecaptchaChallenge(): PromiseInterface<JsonElement> {
            val ret = Promise<JsonElement>()

            executeRecaptchaChallenge()
                .then { recaptchaToken ->
                    requestParams.headers.putAll(recaptchaToken.toUdpRequestHeader())
                    retryRequest().takeDelegation(ret)
                }
                .otherwise { ret.reject(it) }

            return ret
        }

        // Clears the cached token so that engine.recaptchaToken yields a new one. If the resend
        // then asks for a challenge, one challenge round follows unless that reason is ignored.
        fun retryRecaptchaTokenInvalid(): PromiseInterface<JsonElement> {
            val ret = Promise<JsonElement>()

            RecaptchaToken.clearCurrent()
            engine.recaptchaToken
                .then {
                    requestParams.headers.putAll(it.toUdpRequestHeader())
                    retryRequest()
                        .then { ret.resolve(it) }
                        .otherwise {
                            ignoredRetryReasons?.forEach { kClass ->
                                if (kClass.isInstance(it)) {
                                    ret.reject(it)
                                    return@otherwise
                                }
                            }
                            when (it) {
                                is RecaptchaChallengeReason -> retryRecaptchaChallenge().takeDelegation(ret)
                                else -> ret.reject(it)
                            }
                        }
                }
                .otherwise { ret.reject(it) }
            return ret
        }

        // Mismatch and invalid token are handled the same way: the token is refreshed; a challenge
        // reason runs a full challenge.
        fun retryRecaptcha(reason: Throwable): PromiseInterface<JsonElement> {
            val ret = Promise<JsonElement>()

            when (reason) {
                is RecaptchaChallengeReason -> retryRecaptchaChallenge().takeDelegation(ret)
                is RecaptchaTokenMismatchReason, is RecaptchaTokenInvalidReason -> retryRecaptchaTokenInvalid().takeDelegation(ret)
                else -> ret.reject(reason)
            }

            return ret
        }

        // Runs a device login and then resends the original request. If the login fails with a
        // recaptcha reason, retryRecaptcha resends the original requestParams, not the login
        // request.
        fun retrySenselessDeviceLogin(): PromiseInterface<JsonElement> {
            val ret = Promise<JsonElement>()

            senselessDeviceLogin()
                .then { retryRequest().takeDelegation(ret) }
                .otherwise {
                    ignoredRetryReasons?.forEach { kClass ->
                        if (kClass.isInstance(it)) {
                            ret.reject(it)
                            return@otherwise
                        }
                    }
                    when (it) {
                        is RecaptchaChallengeReason, is RecaptchaTokenMismatchReason, is RecaptchaTokenInvalidReason -> retryRecaptcha(it).takeDelegation(ret)
                        else -> ret.reject(it)
                    }
                }

            return ret
        }

        // Checked before the dispatch below, so a listed class stops every kind of retry.
        ignoredRetryReasons?.forEach {
            if (it.isInstance(throwable)) {
                res.reject(throwable)
                return res
            }
        }
        when (throwable) {
            is RecaptchaChallengeReason, is RecaptchaTokenMismatchReason, is RecaptchaTokenInvalidReason -> {
                retryRecaptcha(throwable).takeDelegation(res)
            }

            is PlayerTokenInvalidReason, is RefreshTokenInvalidReason -> {
                retrySenselessDeviceLogin().takeDelegation(res)
            }

            else -> {
                res.reject(throwable)
            }
        }
        return res
    }

    /**
     * Only the final failure, after retry handling, is tracked (unless engine.isEnterBack is set)
     * and posted to ReasonListener; a recovered retry resolves res as a normal success.
     */
    private fun doRequest(requestParams: PackagedHttpRequest, ignoredRetryReasons: Array<KClass<out Throwable>>? = null): PromiseInterface<JsonElement> {
        val res = Promise<JsonElement>()

        val sent = toHttpPromise(requestParams)
        val httpRequest = this.httpRequest
        sent
            .then {
                printResponseInfo(httpRequest.uri, it)
                toElement(it).takeDelegation(res)
            }
            .otherwise { exception ->
                printResponseInfo(httpRequest.uri, error = exception)

                // The raw exception is first turned into a reason, so the retry dispatch works on
                // reason types and not on transport exceptions.
                handleNeedRetryReason(requestParams, toUdpRequestReason(exception), ignoredRetryReasons)
                    .then { json -> res.resolve(json) }
                    .otherwise {
                        if (!engine.isEnterBack) {
                            Globals.trackingKit.logEvent(
                                key = "sdk_http_response_error",
                                values = mapOf(
                                    "error_reason" to (it.message ?: "User equipment network exception").urlEncode(),
                                    "path" to requestParams.path,
                                    "host" to requestParams.host,
                                ),
                                1
                            )
                        }
                        res.reject(it)
                        // Posted after res is rejected, so listeners run after the caller's
                        // rejection handlers have been triggered.
                        ReasonListener.event.post(ReasonEvent(it))
                    }
            }

        // Logged after the send has been started, not before it.
        printRequestInfo(url = httpRequest.uri, method = httpRequest.method, headers = httpRequest.headers, data = httpRequest.data, isUdp = true)

        return res
    }


    /**
     * Returns a promise at once. For a path protected under rootPath+path, a request made during a
     * challenge is parked without a token, and continueWaitingRequests sends it when the challenge
     * ends. Otherwise a token is fetched and added as headers; a failure to get the token rejects
     * directly, without retry handling.
     */
    fun requestApi(
        path: String,
        postData: Map<String, String> = mapOf("" to ""),
        reqMethod: HttpMethod = HttpMethod.POST,
        timeoutMillis: Long = this.timeoutMillis,
        host: String = Globals.environmentVariables.udpHost,
        rootPath: String = Globals.environmentVariables.udpApiRootPath,
        ignoredRetryReasons: Array<KClass<out Throwable>>? = null
    ): PromiseInterface<JsonElement> {

        val requestParams = PackagedHttpRequest(
            path,
            postData,
            reqMethod,
            timeoutMillis,
            host,
            rootPath
        )

        return Promise<JsonElement>().also { res ->

            if (necessaryRecaptcha("$rootPath$path")) {
                if (recaptchaChallenging) {
                    recaptchaBlockingRequests[requestParams] = res
                } else {
                    engine.recaptchaToken
                        .then {
                            requestParams.headers.putAll(it.toUdpRequestHeader())
                            doRequest(requestParams, ignoredRetryReasons).takeDelegation(res)
                        }
                        .otherwise { res.reject(it) }
                }
            } else {
                doRequest(requestParams, ignoredRetryReasons).takeDelegation(res)
            }
        }
    }

    /**
     * Device credentials start from default_ and take the account id and platform from
     * loginHistory when one is given.
     */
    internal fun senselessDeviceLogin(loginHistory: LoginHistory? = null, ignoredRetryReasons: Array<KClass<out Throwable>>? = null): PromiseInterface<Player> {
        return Promise<Player>().also { res ->
            val platformCredentials = DeviceVerifiedCredentials.default_().also { credentials ->
                loginHistory?.let {
                    credentials.accountId = it.uuid
                    credentials.preservedLoginPlatform = it.platform.platform
                }
            }

            // This return leaves senselessDeviceLogin itself, because also is inline; the promise
            // created above is dropped and an already rejected one is returned.
            if (platformCredentials.accountId.isEmpty()) {
                return Promise.rejectedPromise(Throwable("Senseless device login accountId is empty."))
            }

            val requestParams = PackagedHttpRequest(
                path = "/auth/token",
                postData = wrapLoginRequestParams(Platform.DEVICE, platformCredentials),
                reqMethod = HttpMethod.POST,
                timeoutMillis = timeoutMillis,
                host = Globals.environmentVariables.udpHost,
                rootPath = Globals.environmentVariables.udpApiRootPath
            )

            // The callback and AccountUpdateListener are both notified before res resolves.
            fun handleSuccess(json: JsonElement) {
                val p = Player(json)
                onPlayerChangedBySenselessDeviceLogin?.invoke(p)
                AccountUpdateListener.onLoginSuccess(p, Platform.DEVICE)
                res.resolve(p)
            }

            // Token-invalid reasons are rejected directly, since handleNeedRetryReason would
            // answer them with another device login. In the other branch the tracked reason is the
            // original error e, not the final one.
            fun handleFailure(e: Throwable) {
                when (e) {
                    is PlayerTokenInvalidReason, is RefreshTokenInvalidReason -> {
                        res.reject(e)
                        trackLoginFailed(Platform.DEVICE, e)
                    }

                    else -> handleNeedRetryReason(requestParams, e, ignoredRetryReasons).then { json ->
                        handleSuccess(json)
                    }.otherwise {
                        res.reject(it)
                        trackLoginFailed(Platform.DEVICE, e)
                    }
                }
            }

            fun executeRequest() {
                toHttpPromise(requestParams)
                    .then {
                        // A body that fails to parse rejects res without a login-failure event
                        // being tracked.
                        toElement(it).then { json -> handleSuccess(json) }.otherwise { res.reject(it) }
                    }
                    .otherwise { handleFailure(toUdpRequestReason(it)) }
            }

            // Unlike requestApi, recaptchaChallenging is not checked here. A failure to get the
            // token goes through handleFailure, and so through retry handling.
            if (necessaryRecaptcha("${requestParams.rootPath}${requestParams.path}")) {
                engine.recaptchaToken
                    .then {
                        requestParams.headers.putAll(it.toUdpRequestHeader())
                        executeRequest()
                    }
                    .otherwise { handleFailure(it) }
            } else {
                executeRequest()
            }
        }
    }

    /**
     * Does nothing when engine.isEnterBack is set. A null or empty message is replaced by fixed
     * text; any other message is URL-encoded.
     */
    protected fun trackLoginFailed(platform: Platform, reason: Throwable) {
        if (!engine.isEnterBack) {
            val message = reason.message
            Globals.trackingKit.logEvent(
                key = "sdk_login_failed",
                values = mapOf(
                    "login_method" to platform.platform,
                    "error_reason" to if (message.isNullOrEmpty()) "sdk login failed" else message.urlEncode(),
                ),
                Globals.trackingKit.defaultConsumerMdataAndFirebase
            )
        }
    }

    /**
     * thirdUuid is added only when it is non-empty.
     */
    protected fun wrapLoginRequestParams(
        platform: Platform,
        credentials: PlatformCredentials,
        thirdUuid: String = "",
    ): Map<String, String> {
        return mutableMapOf<String, String>().also {
            it["platform"] = platform.platform
            it["platform_credentials"] = PlatformCredentials.translateJson(Json.encodeToString(PlatformCredentials.serializer(), credentials))
            it["platform_nickname"] = credentials.platformNickname
            // "1" when no current player id is stored, otherwise "0".
            it["is_launch_login"] = if (Globals.currentPlayerId.isNullOrEmpty()) "1" else "0"
            if (thirdUuid.isNotEmpty()) {
                it["third_uuid"] = thirdUuid
            }
            // anti_addiction_data is sent only when the config is available and the persisted
            // value is non-empty. That value is parsed as JSON into AntiAddiction and
            // re-serialized with toString; invalid JSON throws out of this method.
            Globals.remoteGameConfig?.antiAddictionConfig?.also { aac ->
                if (aac.isAvailable) {
                    Globals.persistent["anti_addiction_online"].also { aao ->
                        if (aao?.isNotEmpty() == true) {
                            it["anti_addiction_data"] = AntiAddiction(Json.parseToJsonElement(aao)).toString()
                        }
                    }
                }
            }
        }
    }
}
