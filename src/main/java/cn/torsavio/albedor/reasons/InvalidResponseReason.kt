package cn.torsavio.albedor.reasons

/**
 * 请求被服务器接受，但返回的内容无效。
 */
class InvalidResponseReason(message: String = "Invalid response") : Throwable(message)
