package cn.torsavio.albedor.reasons

/**
 * 登录凭证已过期。
 */
class CredentialExpiredReason(message: String = "") : Throwable(message)
