package cn.torsavio.albedor.reasons

/**
 * 防沉迷拦截的抽象基类，所有防沉迷相关异常均继承此类。
 */
abstract class AntiAddictionReason(message: String = "") : Throwable(message)
