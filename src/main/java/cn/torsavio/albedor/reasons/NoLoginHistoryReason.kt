package cn.torsavio.albedor.reasons

/**
 * 未找到已存储的登录记录。
 */
class NoLoginHistoryReason : Throwable()
