package cn.torsavio.albedor.reasons

/**
 * UUID 不一致。
 */
class UuidNonidenticalReason(message: String = "") : Throwable(message)
