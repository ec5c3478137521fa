/*
 * Carries a server status code and optional extra text alongside an error message, and translates
 * that code into a specific reason exception for callers. properReason first tests exact codes
 * from UdpApiStatusCode one by one, then code ranges from PaymentApiStatusCode. It returns the
 * first match, or the error itself when nothing matches. extraInfo is read only by the reasons
 * that need more than a message, such as block details, a challenge token or a payment limit.
 */
package cn.torsavio.albedor.udp

import cn.torsavio.albedor.payment.PaymentApiStatusCode
import cn.torsavio.albedor.payment.exceptions.ForbiddenPlaceOrderReason
import cn.torsavio.albedor.payment.exceptions.MinimumAgeLimitReason
import cn.torsavio.albedor.payment.exceptions.NoRealNameAuthenticationReason
import cn.torsavio.albedor.payment.exceptions.PaymentBlockReason
import cn.torsavio.albedor.payment.exceptions.ReachedMaxLimitReason
import cn.torsavio.albedor.payment.exceptions.RepaymentReason
import cn.torsavio.albedor.payment.exceptions.SingleTimeMaxLimitReason
import cn.torsavio.albedor.payment.exceptions.WillReachMaxLimitReason
import cn.torsavio.albedor.reasons.AgeAntiAddictionReason
import cn.torsavio.albedor.reasons.BadResponseReason
import cn.torsavio.albedor.reasons.CredentialMismatchReason
import cn.torsavio.albedor.reasons.DeviceAntiAddictionReason
import cn.torsavio.albedor.reasons.DeviceBlockReason
import cn.torsavio.albedor.reasons.IPBlockReason
import cn.torsavio.albedor.reasons.MaxTimeAntiAddictionReason
import cn.torsavio.albedor.reasons.NetworkErrorReason
import cn.torsavio.albedor.reasons.NoResponseReason
import cn.torsavio.albedor.reasons.PlayerAlreadyExistReason
import cn.torsavio.albedor.reasons.PlayerAppliedDeregisterReason
import cn.torsavio.albedor.reasons.PlayerBlockReason
import cn.torsavio.albedor.reasons.PlayerDeregisteredReason
import cn.torsavio.albedor.reasons.PlayerTokenInvalidReason
import cn.torsavio.albedor.reasons.ReRealNameVerificationReason
import cn.torsavio.albedor.reasons.RecaptchaChallengeAccountReason
import cn.torsavio.albedor.reasons.RefreshTokenInvalidReason
import cn.torsavio.albedor.reasons.ThirdPartyVerificationFailureReason
import cn.torsavio.albedor.reasons.TimePeriodAntiAddictionReason
import cn.torsavio.albedor.reasons.UserNotExistReason
import cn.torsavio.albedor.reasons.UuidNonidenticalReason
import cn.torsavio.albedor.reasons.VerificationCodeInvalidReason

/**
 * Extends Error rather than Exception; code defaults to 0 and extraInfo to an empty string, and
 * both are passed as they are to the reasons that take them.
 */
class UdpApiError(override val message: String, val code: Int = 0, private val extraInfo: String = "") : Error(message) {
    /**
     * Empty text becomes 0; any other non-numeric text makes toInt throw NumberFormatException.
     */
    private fun conversionToInt(extra: String): Int {
        return if (extra.isEmpty())0 else extra.toInt()
    }
    /**
     * Computed on every read, so each access builds a new reason object; the chain depends on
     * order, because the first branch whose code or range matches wins.
     */
    val properReason: Throwable
        get() {
        if (code == UdpApiStatusCode.LOGIN_WRONG_PASSWORD.code) {
            return CredentialMismatchReason(message)
        } else if (code == UdpApiStatusCode.LOGIN_USER_NOT_EXIST.code) {
            return UserNotExistReason(message)
        } else if (code == UdpApiStatusCode.CONNECT_TO_EXIST_PLAYER.code) {
            // Connecting to an existing player and registering an existing user both map to the
            // same reason type, so callers cannot tell them apart by type.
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
            return  PlayerTokenInvalidReason(message)
        }  else if (code == UdpApiStatusCode.REFRESH_TOKEN_INVALID.code) {
            return RefreshTokenInvalidReason(message)
        }
        else if (code == UdpApiStatusCode.HTTP_NO_RESPONSE.code) {
            return NoResponseReason(message)
        } else if (code == UdpApiStatusCode.HTTP_BAD_RESPONSE.code) {
            return BadResponseReason(message)
        } else if (code == UdpApiStatusCode.HTTP_NETWORK_ERROR.code) {
            return NetworkErrorReason(message)
        }
        else if (code == UdpApiStatusCode.DEVICE_BLOCK.code) {
            return DeviceBlockReason(message, extraInfo)
        }
        else if (code == UdpApiStatusCode.PLAYER_BLOCK.code) {
            return PlayerBlockReason(message, extraInfo)
        }
        else if (code == UdpApiStatusCode.IP_BLOCK.code) {
            return IPBlockReason(message, extraInfo)
        }
        else if (code == UdpApiStatusCode.AGE_ANTI_ADDICTION.code) {
            return AgeAntiAddictionReason()
        }
        else if (code == UdpApiStatusCode.TIME_PERIOD_ANTI_ADDICTION.code) {
            return TimePeriodAntiAddictionReason()
        }
        else if (code == UdpApiStatusCode.MAX_TIME_ANTI_ADDICTION.code) {
            return MaxTimeAntiAddictionReason()
        }
        else if (code == UdpApiStatusCode.DEVICE_ANTI_ADDICTION.code) {
            return DeviceAntiAddictionReason()
        }
        else if (code == UdpApiStatusCode.RE_REAL_NAME_AUTHENTICATION.code) {
            return ReRealNameVerificationReason()
        }
        else if (code == UdpApiStatusCode.RECAPTCHA_CHALLENGE_ACCOUNT.code) {
            // Here extraInfo is passed by name as the request token, so it cannot be mixed up with
            // the message.
            return RecaptchaChallengeAccountReason(requestToken = extraInfo, message = message)
        }
        else if (PaymentApiStatusCode.PAYMENT_BLOCK.range.contains(code)) {
            return PaymentBlockReason(message, code)
        }
        else if (PaymentApiStatusCode.REPAYMENT.range.contains(code)) {
            return RepaymentReason(message, code)
        }
        else if (PaymentApiStatusCode.FORBIDDEN_PLACE_ORDER.range.contains(code)) {
            return ForbiddenPlaceOrderReason(message, code)
        }
        else if (PaymentApiStatusCode.PAY_MINIMUM_AGE.range.contains(code)) {
            return MinimumAgeLimitReason(message, code)
        }
        else if (PaymentApiStatusCode.PAY_SINGLE_TIME_REACH_MAX.range.contains(code)) {
            return SingleTimeMaxLimitReason(message, code)
        }
        else if (PaymentApiStatusCode.PAY_WILL_REACH_MAX.range.contains(code)) {
            // This is the only payment reason that also takes extraInfo, placed between the
            // message and the code.
            return WillReachMaxLimitReason(message, extraInfo, code)
        }
        else if (PaymentApiStatusCode.PAY_REACHED_MAX.range.contains(code)) {
            return ReachedMaxLimitReason(message, code)
        }
        else if (PaymentApiStatusCode.PAY_NO_REAL_NAME_AUTHENTICATION.range.contains(code)) {
            return NoRealNameAuthenticationReason(message, code)
        }
            else {
            // Unmapped codes, including the default 0 unless a listed code equals it, return this
            // same error unchanged.
            return this
        }
    }
}
