/*
 * Declares the contract a host platform implements for the SDK core: the HTTP and timer engines,
 * key-value stores, analytics calls, lifecycle callbacks, and UI prompts and views. Interactive
 * calls return a PromiseInterface, so the caller waits for the user's outcome instead of blocking.
 * That outcome is a Player for login flows, or Unit for acknowledgements.
 */
package com.welviza.albedor

import com.welviza.albedor.entities.Deregister
import com.welviza.albedor.entities.LoginHistory
import com.welviza.albedor.entities.Player
import com.welviza.albedor.entities.RecaptchaToken
import com.welviza.albedor.http.RestfulHttpEngine
import com.welviza.albedor.payment.PaymentHandlerInterface
import com.welviza.albedor.payment.entities.PayChannel
import com.welviza.albedor.reasons.UnRealNameVerificationReason
import com.welviza.albedor.storage.MutableKVStorage
import com.welviza.albedor.storage.ReadonlyKVStorage
import com.welviza.albedor.utils.PromiseInterface
import com.welviza.albedor.utils.TimerEngine
import com.welviza.albedor.utils.ToolFunctionInterface

interface AlbeDorEngineInterface {
    // HTTP engine specific
    val httpEngine: RestfulHttpEngine

    // Misc engine funcs specific
    val timer: TimerEngine
    val toolFunctions: ToolFunctionInterface
    val paymentHandler: PaymentHandlerInterface

    // I/O engine specific
    val packageSettings: ReadonlyKVStorage
    /**
     * Session, persistent, payment order and event log data each get a separate mutable store,
     * while packageSettings is read-only.
     */
    val sessionStorage: MutableKVStorage
    val persistentStorage: MutableKVStorage
    val paymentOrderStorage: MutableKVStorage
    val eventLogStorage: MutableKVStorage

    // Platform stats engine specific
    fun facebookLogEvent(name: String, params: Map<String, Any>)
    fun firebaseLogEvent(name: String, params: Map<String, Any>)
    fun adjustLogEvent(eventToken: String, params: Map<String, Any>)
    /**
     * Revenue reporting takes the order id together with amount and currency, apart from the
     * generic parameters map used by adjustLogEvent.
     */
    fun adjustLogRevenue(eventToken: String, amount: Double, currency: String, orderId: String)

    // UI/UX specific
    val isEnterBack: Boolean
    /**
     * Takes the candidate payment channels and returns the list to offer, which need not be the
     * same as the input.
     */
    fun checkAndFilterChannels(channelList: List<PayChannel>): List<PayChannel>

    // Recaptcha specific
    val recaptchaToken: PromiseInterface<RecaptchaToken>
    val recaptchaChallengeToken: PromiseInterface<RecaptchaToken>

    // App lifecycle specific
    fun sdkInitSuccess()
    fun firstLoginSuccess(player: Player)

    // UI/UX Prompts
    fun promptIPBlock(expToken: String): PromiseInterface<Unit>
    fun promptDeviceBlock(expToken: String): PromiseInterface<Unit>
    fun promptPlayerBlock(expToken: String): PromiseInterface<Unit>
    fun promptPlayerTokenExpired(): PromiseInterface<Unit>
    fun promptNetworkError()
    /**
     * When no reason is passed, a new UnRealNameVerificationReason is created as the default
     * argument on each call.
     */
    fun promptVerifyRealName(reason: Throwable = UnRealNameVerificationReason()): PromiseInterface<Unit>
    fun promptAntiAddiction(reason: Throwable): PromiseInterface<Unit>
    /**
     * The login history is nullable, so implementations must handle the case where no previous
     * login is available.
     */
    fun promptAutoLogin(loginHistory: LoginHistory?): PromiseInterface<Player>
    fun promptActivateAccount(playerToken: String): PromiseInterface<Unit>
    fun promptAccountDeletion(deregister: Deregister?): PromiseInterface<Unit>
    fun promptIDFA(): PromiseInterface<Unit>

    // UI/UX Showing SDK views
    fun showLoginView(): PromiseInterface<Player>
    fun showQuickLoginView(): PromiseInterface<Player>
    fun showLoginHistory(loginHistories: Array<LoginHistory>?): PromiseInterface<Player>
    fun showConnectNoticeView(): PromiseInterface<Unit>
    fun showConfirmAgreementView(): PromiseInterface<Unit>

    // Misc
    fun startGameCenterLogin(): PromiseInterface<Player>
}
