package cn.torsavio.albedor.reasons

/**
 * 玩家账户已存在，无法重复创建。
 */
class PlayerAlreadyExistReason(message: String = "") : Throwable(message)
