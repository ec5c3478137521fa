package cn.torsavio.albedor.reasons

/**
 * 服务器返回的数据不符合预期。
 */
class BadResponseReason(message: String = "") : Throwable(message)
