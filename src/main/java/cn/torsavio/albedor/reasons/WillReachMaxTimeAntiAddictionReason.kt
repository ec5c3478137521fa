package cn.torsavio.albedor.reasons

/**
 * 防沉迷提醒：游戏时长即将达到上限。
 */
class WillReachMaxTimeAntiAddictionReason(
    message: String = "根据国家政策规定，您的账号已被纳入防沉迷体系，您的账号即将下线，请合理安排游戏时间。"
) : AntiAddictionReason(message)
