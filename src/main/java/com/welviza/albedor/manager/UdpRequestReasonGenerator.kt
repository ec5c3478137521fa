/*
 * Maps a numeric status code from a server reply onto a typed Throwable that callers can reject a
 * promise with. The single generate method walks a chain of comparisons: exact UdpApiStatusCode
 * values for login, account, anti-addiction and recaptcha cases come first, then
 * PaymentApiStatusCode ranges, and finally a plain Throwable. Three shared reasons for local HTTP
 * failures are built once when the file loads, and UdpResponsePromise reuses them when no server
 * body is available.
 */
package com.welviza.albedor.manager

import com.welviza.albedor.payment.PaymentApiStatusCode
import com.welviza.albedor.payment.exceptions.ForbiddenPlaceOrderReason
import com.welviza.albedor.payment.exceptions.MinimumAgeLimitReason
import com.welviza.albedor.payment.exceptions.NoRealNameAuthenticationReason
import com.welviza.albedor.payment.exceptions.PaymentBlockReason
import com.welviza.albedor.payment.exceptions.ReachedMaxLimitReason
import com.welviza.albedor.payment.exceptions.RepaymentReason
import com.welviza.albedor.payment.exceptions.SingleTimeMaxLimitReason
import com.welviza.albedor.payment.exceptions.WillReachMaxLimitReason
import com.welviza.albedor.reasons.AgeAntiAddictionReason
import com.welviza.albedor.reasons.BadResponseReason
import com.welviza.albedor.reasons.CredentialMismatchReason
import com.welviza.albedor.reasons.DeviceAntiAddictionReason
import com.welviza.albedor.reasons.DeviceBlockReason
import com.welviza.albedor.reasons.IPBlockReason
import com.welviza.albedor.reasons.MaxTimeAntiAddictionReason
import com.welviza.albedor.reasons.NetworkErrorReason
import com.welviza.albedor.reasons.NoResponseReason
import com.welviza.albedor.reasons.PlayerAlreadyExistReason
import com.welviza.albedor.reasons.PlayerAppliedDeregisterReason
import com.welviza.albedor.reasons.PlayerBlockReason
import com.welviza.albedor.reasons.PlayerDeregisteredReason
import com.welviza.albedor.reasons.PlayerTokenInvalidReason
import com.welviza.albedor.reasons.ReRealNameVerificationReason
import com.welviza.albedor.reasons.RecaptchaChallengeReason
import com.welviza.albedor.reasons.RecaptchaMaybeRobotReason
import com.welviza.albedor.reasons.RecaptchaTokenInvalidReason
import com.welviza.albedor.reasons.RecaptchaTokenMismatchReason
import com.welviza.albedor.reasons.RefreshTokenInvalidReason
import com.welviza.albedor.reasons.SenselessDeviceLoginInvalidReason
import com.welviza.albedor.reasons.ThirdPartyVerificationFailureReason
import com.welviza.albedor.reasons.TimePeriodAntiAddictionReason
import com.welviza.albedor.reasons.UserNotExistReason
import com.welviza.albedor.reasons.UuidNonidenticalReason
import com.welviza.albedor.reasons.VerificationCodeInvalidReason
import com.welviza.albedor.udp.UdpApiStatusCode

/**
 * Holds no state; generate lives in the companion object, so it is called as
 * UdpRequestReasonGenerator.generate without an instance.
 */
class UdpRequestReasonGenerator {
    companion object {
        /**
         * The first matching branch wins, so a code equal to one of the exact constants never
         * reaches the payment range checks, and if two payment ranges overlap the earlier one is
         * chosen. message becomes the reason's text for most codes; extraInfo defaults to empty
         * and is only passed to the block reasons and WillReachMaxLimitReason. Example: a code
         * that matches nothing, given with message "timeout", falls through every branch to
         * Throwable("timeout").
         */
        fun generate(code: Int, message: String, extraInfo: String = ""): Throwable {
            // Login, registration and HTTP errors
            if (code == UdpApiStatusCode.LOGIN_WRONG_PASSWORD.code) {
                return CredentialMismatchReason(message)
            } else if (code == UdpApiStatusCode.LOGIN_USER_NOT_EXIST.code) {
                return UserNotExistReason(message)
            } else if (code == UdpApiStatusCode.CONNECT_TO_EXIST_PLAYER.code) {
                // Connecting to an existing player and registering an existing user both map to
                // PlayerAlreadyExistReason, so callers cannot tell them apart by type alone.
                return PlayerAlreadyExistReason(message)
            } else if (code == UdpApiStatusCode.REGISTER_USER_ALREADY_EXIST.code) {
                return PlayerAlreadyExistReason(message)
            } else if (code == UdpApiStatusCode.THIRD_PARTY_LOGIN_ERROR.code) {
                return ThirdPartyVerificationFailureReason(message)
            } else if (code == UdpApiStatusCode.UUID_NONIDENTICAL.code) {
                return UuidNonidenticalReason(message)
            } else if (code == UdpApiStatusCode.VERIFICATION_CODE_INVALID.code) {
                return VerificationCodeInvalidReason(message)
            } else if (code == UdpApiStatusCode.PLAYER_APPLIED_DEREGISTER.code) {
                return PlayerAppliedDeregisterReason(message)
            } else if (code == UdpApiStatusCode.PLAYER_DEREGISTERED.code) {
                return PlayerDeregisteredReason(message)
            } else if (code == UdpApiStatusCode.PLAYER_TOKEN_INVALID.code) {
                // Player token and refresh token failures get separate types, so callers can tell
                // which token was rejected.
                return PlayerTokenInvalidReason(message)
            } else if (code == UdpApiStatusCode.REFRESH_TOKEN_INVALID.code) {
                return RefreshTokenInvalidReason(message)
            } else if (code == UdpApiStatusCode.HTTP_NO_RESPONSE.code) {
                // These three HTTP codes are also the ones the shared reasons at the end of the
                // file are built from.
                return NoResponseReason(message)
            } else if (code == UdpApiStatusCode.HTTP_BAD_RESPONSE.code) {
                return BadResponseReason(message)
            } else if (code == UdpApiStatusCode.HTTP_NETWORK_ERROR.code) {
                return NetworkErrorReason(message)
            }

            // Account status problem
            else if (code == UdpApiStatusCode.DEVICE_BLOCK.code) {
                // Block reasons take extraInfo alongside the message, so whatever detail the
                // caller passes through stays with the reason.
                return DeviceBlockReason(message, extraInfo)
            } else if (code == UdpApiStatusCode.PLAYER_BLOCK.code) {
                return PlayerBlockReason(message, extraInfo)
            } else if (code == UdpApiStatusCode.IP_BLOCK.code) {
                return IPBlockReason(message, extraInfo)

            // Anti-addiction problem
            } else if (code == UdpApiStatusCode.AGE_ANTI_ADDICTION.code) {
                // Anti-addiction reasons are built with no arguments, so message and extraInfo are
                // dropped for these codes.
                return AgeAntiAddictionReason()
            } else if (code == UdpApiStatusCode.TIME_PERIOD_ANTI_ADDICTION.code) {
                return TimePeriodAntiAddictionReason()
            } else if (code == UdpApiStatusCode.MAX_TIME_ANTI_ADDICTION.code) {
                return MaxTimeAntiAddictionReason()
            } else if (code == UdpApiStatusCode.DEVICE_ANTI_ADDICTION.code) {
                return DeviceAntiAddictionReason()
            } else if (code == UdpApiStatusCode.RE_REAL_NAME_AUTHENTICATION.code) {
                return ReRealNameVerificationReason()

            // Recaptcha problem
            } else if (code == UdpApiStatusCode.RECAPTCHA_MAYBE_ROBOT.code) {
                // Each recaptcha outcome gets its own type, so callers can react differently to a
                // suspected robot, a required challenge or a bad token.
                return RecaptchaMaybeRobotReason(message)
            } else if (code == UdpApiStatusCode.RECAPTCHA_CHALLENGE.code) {
                return RecaptchaChallengeReason(message)
            } else if (code == UdpApiStatusCode.RECAPTCHA_TOKEN_MISMATCH.code) {
                return RecaptchaTokenMismatchReason(message)
            } else if (code == UdpApiStatusCode.RECAPTCHA_TOKEN_INVALID.code) {
                return RecaptchaTokenInvalidReason(message)
            } else if (code == UdpApiStatusCode.SENSELESS_DEVICE_LOGIN_INVALID.code) {
                return SenselessDeviceLoginInvalidReason(message)

            // Payment errors, matched by code range
            } else if (PaymentApiStatusCode.PAYMENT_BLOCK.range.contains(code)) {
                // Payment reasons receive the raw code, because a range covers many codes and the
                // exact value would otherwise be lost.
                return PaymentBlockReason(message, code)
            } else if (PaymentApiStatusCode.REPAYMENT.range.contains(code)) {
                return RepaymentReason(message, code)
            } else if (PaymentApiStatusCode.FORBIDDEN_PLACE_ORDER.range.contains(code)) {
                return ForbiddenPlaceOrderReason(message, code)
            } else if (PaymentApiStatusCode.PAY_MINIMUM_AGE.range.contains(code)) {
                return MinimumAgeLimitReason(message, code)
            } else if (PaymentApiStatusCode.PAY_SINGLE_TIME_REACH_MAX.range.contains(code)) {
                return SingleTimeMaxLimitReason(message, code)
            } else if (PaymentApiStatusCode.PAY_WILL_REACH_MAX.range.contains(code)) {
                // This is the only payment reason that also carries extraInfo.
                return WillReachMaxLimitReason(message, extraInfo, code)
            } else if (PaymentApiStatusCode.PAY_REACHED_MAX.range.contains(code)) {
                return ReachedMaxLimitReason(message, code)
            } else if (PaymentApiStatusCode.PAY_NO_REAL_NAME_AUTHENTICATION.range.contains(code)) {
                return NoRealNameAuthenticationReason(message, code)
            }

            // Fallback for any code outside every constant and range; the result is a plain
            // Throwable that holds only the message.
            return Throwable(message)
        }
    }
}

/**
 * These top-level values are evaluated once, when the file is initialized, so every rejection for
 * these local failures shares the same Throwable instances.
 */
val noResponseReason = UdpRequestReasonGenerator.generate(UdpApiStatusCode.HTTP_NO_RESPONSE.code, "no response")
val badResponseReason = UdpRequestReasonGenerator.generate(UdpApiStatusCode.HTTP_BAD_RESPONSE.code, "bad response")
val networkErrorReason = UdpRequestReasonGenerator.generate(UdpApiStatusCode.HTTP_NETWORK_ERROR.code, "network error")
