package cn.torsavio.albedor.reasons

/**
 * 刷新令牌已失效。
 */
class RefreshTokenInvalidReason(message: String = "") : Throwable(message)
