package cn.torsavio.albedor.reasons

/**
 * 请求无任何返回值。
 */
class NoResponseReason(message: String = "") : Throwable(message)
