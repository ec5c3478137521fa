package cn.torsavio.albedor.reasons

/**
 * 提供的凭证与存储记录不匹配。
 */
class CredentialMismatchReason(message: String = "") : Throwable(message)
