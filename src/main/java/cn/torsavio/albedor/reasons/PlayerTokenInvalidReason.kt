package cn.torsavio.albedor.reasons

/**
 * 玩家身份令牌无效。
 */
class PlayerTokenInvalidReason(message: String = "") : Throwable(message)
