package cn.torsavio.albedor.reasons

/**
 * 用户主动取消。
 */
class UserCancelledReason : Throwable()
