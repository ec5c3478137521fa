package cn.torsavio.albedor.reasons

/**
 * 玩家已申请注销。
 */
class PlayerAppliedDeregisterReason(message: String = "") : Throwable(message)
