package cn.torsavio.albedor.reasons

/**
 * 防沉迷拦截。[age] 为相关的年龄。
 */
class MaxTimeAntiAddictionReason(
    message: String = "根据国家政策规定，您的账号已被纳入防沉迷体系，您的游戏时长已达上限或当前时段禁止登录游戏。",
    val age: Int = 0
) : AntiAddictionReason(message)
