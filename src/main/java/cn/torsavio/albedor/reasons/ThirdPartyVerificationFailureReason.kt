package cn.torsavio.albedor.reasons

/**
 * 第三方平台账号校验失败。
 */
class ThirdPartyVerificationFailureReason(message: String = "") : Throwable(message)
