package cn.torsavio.albedor.reasons

/**
 * 玩家账户已被注销。
 */
class PlayerDeregisteredReason(message: String = "") : Throwable(message)
